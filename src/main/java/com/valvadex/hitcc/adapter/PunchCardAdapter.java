/*
 * Feeds Punch records to an Android list, one row per record built from the item_comp_record
 * layout. Callers replace the whole list with setObjects, which triggers a redraw. getView then
 * reuses row views and has initializeViews fill each one, either as a no-record placeholder or
 * with the clock-in and clock-out tags and times.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.Punch;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡记录
 */
public class PunchCardAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, but setObjects may still store null, and getCount then reports zero
     * rows.
     */
    private List<Punch> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;

    public PunchCardAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself, so later edits to that list appear only after another
     * notifyDataSetChanged.
     */
    public void setObjects(List<Punch> objects) {
        this.objects = objects;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Punch getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a record across setObjects calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row already carries its ViewHolder in its tag, so inflating and findViewById
        // run only for rows created fresh.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.item_comp_record, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(Punch object, ViewHolder holder) {
        // A punch_in of exactly "no" shows the placeholder and hides the detail block. Both
        // branches set both visibilities because a reused row keeps whatever the previous record
        // left. getPunch_in must not be null here.
        if (object.getPunch_in().equals("no")) {
            holder.lv_nodata.setVisibility(View.VISIBLE);
            holder.linIn.setVisibility(View.GONE);
        } else {
            holder.lv_nodata.setVisibility(View.GONE);
            holder.linIn.setVisibility(View.VISIBLE);
            holder.tvPunchInTag.setText(object.getPunch_in());
            holder.tvPunchIn.setText(object.getPunch_in_time());
            holder.tvPunchOutTag.setText(object.getPunch_out());
            holder.tvPunchOut.setText(object.getPunch_out_time());
        }
    }

    //    保存item中的组件
    protected class ViewHolder {
        private TextView tvPunchInTag, tvPunchIn, tvPunchOutTag,tvPunchOut;
        private LinearLayout lv_nodata,linIn,linOut;

        public ViewHolder(View view) {
            tvPunchInTag = (TextView) view.findViewById(R.id.tv_punch_in_tag);
            tvPunchIn = (TextView) view.findViewById(R.id.tv_punch_in);
            tvPunchOutTag = (TextView) view.findViewById(R.id.tv_punch_out_tag);
            tvPunchOut = (TextView) view.findViewById(R.id.tv_punch_out);
            lv_nodata = (LinearLayout) view.findViewById(R.id.lv_nodata);
            linIn = (LinearLayout) view.findViewById(R.id.lin_in);
        }
    }
}
