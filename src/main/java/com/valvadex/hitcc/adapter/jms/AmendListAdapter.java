package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.AttendanceListModel;
import com.valvadex.hitcc.util.StringUtil;

import java.util.List;

/**
 * Amend Attendance 列表适配器: each row shows an attendance list's number and its working dates.
 */
public class AmendListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * 数据源 (kept by reference, as the caller's list)
     */
    private List<AttendanceListModel> objects;

    public AmendListAdapter(Context context, List<AttendanceListModel> datas) {
        layoutInflater = LayoutInflater.from(context);
        this.objects = datas;
    }

    /**
     * 追加数据并刷新
     */
    public void addObjects(List<AttendanceListModel> objects) {
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public AttendanceListModel getItem(int position) {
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
        AttendanceListModel model = getItem(position);
        holder.tvConfirmJobOrder.setText(model.getList_number());
        holder.tvConfirmDate.setText(date(model.getStart_working_date()) + " - " + date(model.getEnd_working_date()));
        return convertView;
    }

    private String date(String date) {
        return date == null ? "" : StringUtil.changeDateStr2(date);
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
