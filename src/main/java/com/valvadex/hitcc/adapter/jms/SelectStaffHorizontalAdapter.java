/*
 * Shows AttendanceModel records as item_select_staff_list rows, giving the staff member, order,
 * customer, venue, stage, net hours and the working start and end. getView reuses rows through a
 * ViewHolder held in the tag, and initializeViews copies the model's fields into the text views.
 * setObjects appends the given records to the current list and refreshes, so it extends the list
 * rather than replacing it.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.StringUtil;

import java.util.List;

public class SelectStaffHorizontalAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is kept by reference, so setObjects adds to that same list, which must be
     * non-null; only getCount tolerates null.
     */
    private List<AttendanceModel> objects;

    public SelectStaffHorizontalAdapter(Context context, List<AttendanceModel> datas) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = datas;
    }

    public void setObjects(List<AttendanceModel> data) {
        this.objects.addAll(data);
        notifyDataSetChanged();
    }

    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    public AttendanceModel getItem(int position) {
        return objects.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A layout is inflated only when no recycled row is offered, and its ViewHolder is kept in the
     * tag so the view lookups run once per row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_select_staff_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(int position, ViewHolder holder) {
        // While GlobalVariables.TCC_MODE is 3, the venue view is hidden; its text is still set
        // below but is not shown.
        if(GlobalVariables.TCC_MODE == 3){
            holder.tvVenue.setVisibility(View.GONE);
        }
        AttendanceModel model = getItem(position);
        holder.tvStaffName.setText(model.getStaff_name());
        holder.tvEmployeeNo.setText(model.getEmployee_no());
        holder.tvNricFin.setText(model.getUen_no());
        holder.tvAttendanceListNo.setText(model.getList_number());
        holder.tvJobOrderNo.setText(model.getOrder_no());
        holder.tvCustomerName.setText(model.getCustomer_name());
        holder.tvVenue.setText(model.getVenue_name());
        holder.tvStage.setText(model.getStage());
        holder.tvNetHours.setText(model.getNet_hours());
        // If the converted working start date contains 00:00:00, that text is replaced by the
        // working start time, so a time of 09:00 shows in its place; strings without it are shown
        // as converted. The end date below uses the same rule with the end time.
        String StartStr=StringUtil.changeDateStr2(model.getWorking_start_date());
        if(StartStr.contains("00:00:00")){
            StartStr=StartStr.replace("00:00:00",model.getWorking_start_time());
        }
        holder.tvStartDate.setText(StartStr);
        String EndStr=StringUtil.changeDateStr2(model.getWorking_end_date());
        if(EndStr.contains("00:00:00")){
            EndStr=EndStr.replace("00:00:00",model.getWorking_end_time());
        }
        holder.tcEndDate.setText(EndStr);
    }

    protected class ViewHolder {
        private TextView tvStaffName;
        private TextView tvNricFin;
        private TextView tvAttendanceListNo;
        private TextView tvJobOrderNo;
        private TextView tvCustomerName;
        private TextView tvVenue;
        private TextView tvStartDate;
        private TextView tcEndDate;
        private TextView tvNetHours;
        private TextView tvStage;
        private TextView tvEmployeeNo;

        public ViewHolder(View view) {
            tvStaffName = (TextView) view.findViewById(R.id.tv_staff_name);
            tvNricFin = (TextView) view.findViewById(R.id.tv_nric_fin);
            tvAttendanceListNo = (TextView) view.findViewById(R.id.tv_attendance_list_no);
            tvJobOrderNo = (TextView) view.findViewById(R.id.tv_job_order_no_);
            tvCustomerName = (TextView) view.findViewById(R.id.tv_customer_name);
            tvVenue = (TextView) view.findViewById(R.id.tv_venue);
            tvStartDate = (TextView) view.findViewById(R.id.tv_start_date);
            tcEndDate = (TextView) view.findViewById(R.id.tc_end_date);
            tvNetHours = (TextView) view.findViewById(R.id.tv_net_hours);
            tvStage = (TextView) view.findViewById(R.id.tv_stage);
            tvEmployeeNo = (TextView) view.findViewById(R.id.tv_employee_no);
        }
    }

}
