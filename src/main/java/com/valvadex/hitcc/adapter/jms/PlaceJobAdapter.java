/*
 * Holds the job lines being placed, newest first, each shown as required count and a start–end
 * date and time range. addObjects inserts at the top, updateObjects replaces an entry found by
 * order_details_id and moves it to the top, and deleteObjects removes by equality; each asks the
 * list to redraw. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.OrderDetailModel;
import com.valvadex.hitcc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单职位列表 Adapter
 */
public class PlaceJobAdapter extends BaseAdapter {

    private Context context;
    //构造函数里初始化
    //获取LayoutInflater（在Adapter 中不能直接获取到 所以从context中获取）
    private LayoutInflater layoutInflater;
    private List<OrderDetailModel> objects;

    /**
     * 参数context为上下文
     */
    public PlaceJobAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Starts empty and no method replaces it, so it is never null here.
        objects = new ArrayList<>();
    }

    /**
     * 在列表顶部添加一条数据并刷新
     */
    public void addObjects(OrderDetailModel objects) {
        // Index 0 puts the newest entry first.
        this.objects.add(0, objects);
        notifyDataSetChanged();
    }

    public void updateObjects(OrderDetailModel updateModel) {
        for (OrderDetailModel temp : objects) {
            // Matched by id, not by equals; e.g. an edited copy with the same id replaces the old
            // entry and appears at the top.
            if (temp.getOrder_details_id().equals(updateModel.getOrder_details_id())) {
                objects.remove(temp);
                addObjects(updateModel);
                // The loop must stop right after removing from the list it is iterating, or the
                // for-each iterator throws ConcurrentModificationException on its next step. If no
                // id matches, the list is unchanged and the given model is not added.
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void deleteObjects(OrderDetailModel Model) {
        // Uses OrderDetailModel's equals; a model not in the list leaves it unchanged.
        if (objects.contains(Model)) {
            objects.remove(Model);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取数量
     */
    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public OrderDetailModel getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 所有的操作都在该方法中
     * 获取每个item的内容 刷新列表数据（在列表变化的时候会调用 在ListView每次在显示的时候都会调用该方法，每次都不应该做过多的逻辑操作）
     *
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_place_job_order, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * 初始化
     */
    private void initializeViews(int position, ViewHolder holder) {
        OrderDetailModel model = getItem(position);
        holder.tvJobNum.setText("" + model.getReq_count());
        // Each date is formatted by StringUtil.changeDateStr2 and followed by its separate time
        // field, with start and end joined by " - ".
        holder.tvJobData.setText(StringUtil.changeDateStr2(model.getReq_start_date()) + " " + model.getReq_start_time() + " - " + StringUtil.changeDateStr2(model.getReq_end_date()) + " " + model.getReq_end_time());
    }


    /**
     * 缓存item中的子控件，避免getView多次执行时重复查找
     */
    protected class ViewHolder {
        private TextView tvJobCustomerName;
        private TextView tvJobNum;
        private TextView tvJobData;
        //提取子控件 避免多次执行 findViewById
        public ViewHolder(View view) {
            tvJobCustomerName = (TextView) view.findViewById(R.id.tv_job_customer_name);
            tvJobNum = (TextView) view.findViewById(R.id.tv_job_num);
            tvJobData = (TextView) view.findViewById(R.id.tv_job_data);
        }
    }

}
