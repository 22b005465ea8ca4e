package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.util.StringUtil;

import java.util.List;

/**
 * Review Job Order (no-show) 列表适配器: staff, order number, review result (checked_option) and
 * working dates per row. Same row as Amend Attendance, without its select-staff button (a row click
 * opens the review detail).
 */
public class ReviewNoShowAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * 数据源 (kept by reference, as the caller's list)
     */
    private List<AttendanceModel> objects;

    public ReviewNoShowAdapter(Context context, List<AttendanceModel> datas) {
        layoutInflater = LayoutInflater.from(context);
        this.objects = datas;
    }

    /**
     * 追加数据并刷新
     */
    public void addObjects(List<AttendanceModel> objects) {
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public AttendanceModel getItem(int position) {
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
        AttendanceModel model = getItem(position);
        holder.tvStaffInfo.setText(model.getDisplay_name());
        holder.tvConfirmJobOrder.setText(model.getOrder_no());
        holder.tvStatus.setText(model.getChecked_option());
        holder.tvConfirmDate.setText(date(model.getWorking_start_date()) + " - " + date(model.getWorking_end_date()));
        return convertView;
    }

    private String date(String date) {
        return date == null ? "" : StringUtil.changeDateStr2(date);
    }

    protected class ViewHolder {
        private TextView tvStaffInfo;
        private TextView tvConfirmJobOrder;
        private TextView tvStatus;
        private TextView tvConfirmDate;

        public ViewHolder(View view) {
            tvStaffInfo = (TextView) view.findViewById(R.id.tv_staff_info);
            tvConfirmJobOrder = (TextView) view.findViewById(R.id.tv_confirm_job_order);
            tvStatus = (TextView) view.findViewById(R.id.tv_company);
            tvConfirmDate = (TextView) view.findViewById(R.id.tv_confirm_date);
            ((Button) view.findViewById(R.id.btn_select_staff)).setVisibility(View.GONE);
        }
    }
}
