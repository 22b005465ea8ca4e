package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.RewardModel;

import java.util.List;

/**
 * 积分来源明细: one row per reward, with what it was for, when, and the points.
 */
public class SourceDetailsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * 数据源 (kept by reference, as the caller's list)
     */
    private List<RewardModel> objects;

    public SourceDetailsAdapter(Context context, List<RewardModel> datas) {
        layoutInflater = LayoutInflater.from(context);
        this.objects = datas;
    }

    /**
     * 追加数据并刷新
     */
    public void addObjects(List<RewardModel> objects) {
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public RewardModel getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.x_item_source_details, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        RewardModel model = getItem(position);
        holder.tvDescription.setText(model.getDescription());
        holder.tvDate.setText(model.getCreate_date());
        holder.tvPoint.setText(model.getReward_point());
        return convertView;
    }

    protected class ViewHolder {
        private TextView tvDescription;
        private TextView tvDate;
        private TextView tvPoint;

        public ViewHolder(View view) {
            tvDescription = (TextView) view.findViewById(R.id.tv_reward_description);
            tvDate = (TextView) view.findViewById(R.id.tv_reward_date);
            tvPoint = (TextView) view.findViewById(R.id.tv_reward_point);
        }
    }
}
