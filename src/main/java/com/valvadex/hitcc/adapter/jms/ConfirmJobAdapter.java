package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.OrderModel;
import com.valvadex.hitcc.util.StringUtil;

import java.util.List;

/**
 * Confirm Job Order 列表适配器: each row shows the order number and its start - end date and time.
 */
public class ConfirmJobAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * 数据源 (kept by reference, as the caller's list)
     */
    private List<OrderModel> objects;

    public ConfirmJobAdapter(Context context, List<OrderModel> datas) {
        layoutInflater = LayoutInflater.from(context);
        this.objects = datas;
    }

    /**
     * 追加数据并刷新
     */
    public void addObjects(List<OrderModel> objects) {
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public OrderModel getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_enquire_job, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        OrderModel model = getItem(position);
        holder.tvConfirmJobOrder.setText(model.getOrder_no());
        holder.tvConfirmDate.setText(dateTime(model.getReq_start_date(), model.getReq_start_time())
                + " - " + dateTime(model.getReq_end_date(), model.getReq_end_time()));
        return convertView;
    }

    /**
     * A midnight time in the formatted date is replaced by the separate time, as in the other lists.
     */
    private String dateTime(String date, String time) {
        if (date == null) {
            return "";
        }
        String str = StringUtil.changeDateStr2(date);
        if (str.contains("00:00:00") && time != null) {
            str = str.replace("00:00:00", time);
        }
        return str;
    }

    protected class ViewHolder {
        private TextView tvConfirmJobOrder;
        private TextView tvConfirmDate;

        public ViewHolder(View view) {
            tvConfirmJobOrder = (TextView) view.findViewById(R.id.tv_confirm_job_order);
            tvConfirmDate = (TextView) view.findViewById(R.id.tv_confirm_date);
        }
    }
}
