package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.MiscModel;
import com.valvadex.hitcc.util.StringUtil;

import java.util.List;

/**
 * Salary Disagreement 列表适配器: staff name and NRIC, the reason given, and the date it was made.
 */
public class SalaryDisagreementAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * 数据源
     */
    private List<MiscModel> objects;

    public SalaryDisagreementAdapter(Context context, List<MiscModel> datas) {
        layoutInflater = LayoutInflater.from(context);
        this.objects = datas;
    }

    /**
     * 追加数据并刷新 (the caller hands in each further page, as with SelectStaffHorizontalAdapter)
     */
    public void setObjects(List<MiscModel> objects) {
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public MiscModel getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_amend_attendance_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        MiscModel model = getItem(position);
        holder.tvStaffInfo.setText(model.getDisplay_name() + " (" + model.getUen_no() + ")");
        holder.tvConfirmJobOrder.setText(model.getDisagree_reason());
        holder.tvConfirmDate.setText(model.getDate_created() == null ? "" : StringUtil.changeDateStr2(model.getDate_created()));
        return convertView;
    }

    protected class ViewHolder {
        private TextView tvStaffInfo;
        private TextView tvConfirmJobOrder;
        private TextView tvConfirmDate;

        public ViewHolder(View view) {
            tvStaffInfo = (TextView) view.findViewById(R.id.tv_staff_info);
            tvConfirmJobOrder = (TextView) view.findViewById(R.id.tv_confirm_job_order);
            tvConfirmDate = (TextView) view.findViewById(R.id.tv_confirm_date);
            ((Button) view.findViewById(R.id.btn_select_staff)).setVisibility(View.GONE);
        }
    }
}
