package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.View;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.adapter.RowAdapter;
import com.valvadex.hitcc.model.AttendanceModel;

import java.util.List;

/**
 * Review Job Order (no-show) 列表适配器: staff, order number, review result (checked_option) and
 * working dates per row. Same row as Amend Attendance, without its select-staff button (a row click
 * opens the review detail).
 */
public class ReviewNoShowAdapter extends RowAdapter<AttendanceModel> {

    public ReviewNoShowAdapter(Context context, List<AttendanceModel> datas) {
        super(context, R.layout.item_amend_attendance_list, datas);
    }

    @Override
    protected void bind(View row, AttendanceModel model) {
        row.findViewById(R.id.btn_select_staff).setVisibility(View.GONE);
        setText(row, R.id.tv_staff_info, model.getDisplay_name());
        setText(row, R.id.tv_confirm_job_order, model.getOrder_no());
        setText(row, R.id.tv_company, model.getChecked_option());
        setText(row, R.id.tv_confirm_date, date(model.getWorking_start_date()) + " - " + date(model.getWorking_end_date()));
    }
}
