/*
 * Turns a list of VenueModel records into checkable popup rows and keeps each model's isCheck flag
 * ("1" or "0") in step with its row's CheckBox. A tap anywhere on a row clicks the box. Each real
 * state change updates the model, sends an empty message 1 (checked) or 2 (unchecked) to the first
 * handler, and sends a message with the same what and the venue name to the second handler.
 * setCheckAll writes the flag into every model and then refreshes, so each row's box is rebound
 * from those flags.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.VenueModel;

import java.util.List;

public class ReviewSpinnerPopAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Must not be null, because getCount and setCheckAll use it directly.
     */
    private List<VenueModel> objects;
    private Handler handler;
    private Handler handler2;
    private boolean isCheckAll = false;

    public ReviewSpinnerPopAdapter(Context context, List<VenueModel> datas, Handler handler, Handler handler2) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        objects = datas;
        this.handler = handler;
        this.handler2 = handler2;
    }

    /**
     * The flags are written before notifyDataSetChanged, so each visible box changes when its row
     * is rebound; rows that are off screen pick up the new flag the next time they are shown.
     */
    public void setCheckAll(boolean b) {
        this.isCheckAll = b;
        for (VenueModel model : objects) {
            model.setIsCheck(isCheckAll ? "1" : "0");
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return objects.size();
    }

    public VenueModel getItem(int position) {
        return objects.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_review_spinner_pop, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(int position, final ViewHolder holder) {
        final VenueModel ChoseItem = getItem(position);
        if (isCheckAll) {

        }
        holder.tvReviewName.setText(ChoseItem.getVenue_name());
        holder.reMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and fires its listener, so tapping the row has the
                // same effect as tapping the box.
                holder.checkboxReview.performClick();
            }
        });
        // When a recycled holder moves to a different venue, the old listener is removed before
        // setChecked. This keeps the old venue's listener from firing, which would flip the
        // previous model and send messages naming it. The box then takes the new venue's flag
        // without sending any message.
        if (holder.boundItem != ChoseItem) {
            holder.boundItem = ChoseItem;
            holder.checkboxReview.setOnCheckedChangeListener(null);
            holder.checkboxReview.setChecked("1".equals(ChoseItem.getIsCheck()));
        }
        holder.checkboxReview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Message message = Message.obtain();
                message.obj = ChoseItem.getVenue_name();
                if (isChecked) {
                    ChoseItem.setIsCheck("1");
                    handler.sendEmptyMessage(1);
                    message.what = 1;
                } else {
                    ChoseItem.setIsCheck("0");
                    handler.sendEmptyMessage(2);
                    message.what = 2;
                }
                handler2.sendMessage(message);
            }
        });
        // The listener is attached first, so a rebind of the same venue that changes the box state
        // also sends the 1/2 messages for this venue.
        holder.checkboxReview.setChecked("1".equals(ChoseItem.getIsCheck()));
    }

    protected class ViewHolder {

        private Space spinnerSpce;
        private TextView tvReviewName;
        private CheckBox checkboxReview;
        private RelativeLayout reMainView;
        /**
         * The venue this row was last bound to, compared by reference to tell a rebind of the same
         * venue apart from a move to a new one.
         */
        private VenueModel boundItem;

        public ViewHolder(View view) {
            spinnerSpce = (Space) view.findViewById(R.id.spinner_spce);
            tvReviewName = (TextView) view.findViewById(R.id.tv_review_name);
            checkboxReview = (CheckBox) view.findViewById(R.id.checkbox_review);
            reMainView = (RelativeLayout) view.findViewById(R.id.lin_review_spinner_main);
        }
    }

}
