/*
 * Binds a list of ProcessOrderModel records to item_process_job rows that show the order number,
 * the requested period and three counts. getView reuses a recycled row through the ViewHolder kept
 * in its tag, and initializeViews fills it. Tapping the request area opens
 * ProcessJobListItemActivity with the model as an extra. Tapping the staff area posts a message
 * with what 5 and the model as obj to the handler the owner supplied, so the owner decides what
 * follows. setObjects replaces the list and addObjects appends to it, and both refresh the view.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.jms.ProcessJobListItemActivity;
import com.valvadex.hitcc.model.ProcessOrderModel;
import com.valvadex.hitcc.util.StringUtil;

import java.util.List;

public class ProcessJobAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is held by reference, not copied. getCount treats null as 0, but
     * addObjects appends to this same list in place, so it must be non-null there.
     */
    private List<ProcessOrderModel> objects;
    private Handler handler;

    public ProcessJobAdapter(Context context, List<ProcessOrderModel> datas, Handler handler) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        objects = datas;
        this.handler = handler;
    }

    public void setObjects(List<ProcessOrderModel> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    public void addObjects(List<ProcessOrderModel> objects) {
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    public ProcessOrderModel getItem(int position) {
        return objects.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is inflated only when no recycled view is offered; a recycled row already carries its
     * ViewHolder in the tag, so the findViewById lookups run once per row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_process_job, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(int position, ViewHolder holder) {
        final ProcessOrderModel model = getItem(position);
        // Listeners are set again on every bind so that the final model they capture belongs to
        // the row's current position, not to whatever a recycled view showed before.
        holder.reLoanRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ProcessJobListItemActivity.class)
                        .putExtra("ProcessOrderModel", model));
            }
        });
        holder.linChoseStaff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = model;
                handler.sendMessage(message);
            }
        });
        holder.tvJobOrderNo.setText(model.getOrder_no());
        // When the converted start date contains the midnight text 00:00:00, that text is swapped
        // for the request start time, so a start time of 08:30 appears in its place; otherwise the
        // string is shown as converted. The end date below follows the same rule with the end
        // time.
        String StartStr=StringUtil.changeDateStr2(model.getReq_start_date());
        if(StartStr.contains("00:00:00")){
            StartStr=StartStr.replace("00:00:00",model.getReq_start_time());
        }
        String EndStr=StringUtil.changeDateStr2(model.getReq_end_date());
        if(EndStr.contains("00:00:00")){
            EndStr=EndStr.replace("00:00:00",model.getReq_end_time());
        }
        holder.tvJobOrderTime.setText(StartStr+" - "+EndStr);
        // Each count is joined with an empty string so that setText receives text; passing the
        // bare int would make setText treat it as a resource id.
        holder.tvRNum.setText(model.getReq_count() + "");
        holder.tvCNum.setText(model.getConfirmed_count() + "");
        holder.tvPNum.setText(model.getTotal_arranged_staffs() + "");
    }

    protected class ViewHolder {

        private TextView tvJobOrderNo;
        private TextView tvJobOrderTime;
        private TextView tvRNum;
        private TextView tvCNum;
        private TextView tvPNum;
        private RelativeLayout reLoanRequest;
        private LinearLayout linChoseStaff;

        public ViewHolder(View view) {
            tvJobOrderNo = (TextView) view.findViewById(R.id.tv_job_order_no);
            tvJobOrderTime = (TextView) view.findViewById(R.id.tv_job_order_time);
            tvRNum = (TextView) view.findViewById(R.id.tv_r_num);
            tvCNum = (TextView) view.findViewById(R.id.tv_c_num);
            tvPNum = (TextView) view.findViewById(R.id.tv_p_num);
            reLoanRequest = (RelativeLayout) view.findViewById(R.id.re_loan_request);
            linChoseStaff = (LinearLayout) view.findViewById(R.id.lin_chose_staff);
        }
    }

}
