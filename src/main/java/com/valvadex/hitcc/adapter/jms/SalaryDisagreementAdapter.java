package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.View;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.RowAdapter;
import com.valvadex.hitcc.model.MiscModel;

import java.util.List;

/**
 * Salary Disagreement 列表适配器: staff name and NRIC, the reason given, and the date it was made.
 */
public class SalaryDisagreementAdapter extends RowAdapter<MiscModel> {

    public SalaryDisagreementAdapter(Context context, List<MiscModel> datas) {
        super(context, R.layout.item_amend_attendance_list, datas);
    }

    /**
     * 追加数据并刷新 (the caller hands in each further page, as with SelectStaffHorizontalAdapter)
     */
    public void setObjects(List<MiscModel> objects) {
        addObjects(objects);
    }

    @Override
    protected void bind(View row, MiscModel model) {
        row.findViewById(R.id.btn_select_staff).setVisibility(View.GONE);
        setText(row, R.id.tv_staff_info, model.getDisplay_name() + " (" + model.getUen_no() + ")");
        setText(row, R.id.tv_confirm_job_order, model.getDisagree_reason());
        setText(row, R.id.tv_confirm_date, date(model.getDate_created()));
    }
}
