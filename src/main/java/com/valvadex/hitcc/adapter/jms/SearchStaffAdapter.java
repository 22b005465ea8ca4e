/*
 * Lists StaffModel search results in item_search_staff_list rows, with an optional CheckBox per
 * row whose state is written into the model's isCheck flag. getView reuses rows through a
 * ViewHolder, and initializeViews fills them. Staff with book_from "1" get a highlight colour and
 * a white arrow; all others get the background and arrow their row had when it was first inflated.
 * When showCb is true, the box is shown, and tapping the arrow or the confirm area opens
 * SelectStaffDetailActivity with the model. getObjects returns the adapter's own list, including
 * the flags the boxes have written.
 */
package com.valvadex.hitcc.adapter.jms;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.jms.SelectStaffDetailActivity;
import com.valvadex.hitcc.model.StaffModel;

import java.util.List;

public class SearchStaffAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<StaffModel> objects;
    /**
     * Read only while rows are being bound. setShowCb does not refresh the list, so a change
     * appears after the next notifyDataSetChanged or rebind.
     */
    private boolean showCb=false;

    public SearchStaffAdapter(Context context, List<StaffModel> datas) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        objects = datas;
    }

    public boolean isShowCb() {
        return showCb;
    }
    public void setShowCb(boolean showCb) {
        this.showCb = showCb;
    }

    public void setObjects(List<StaffModel> objects) {
        this.objects = objects;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list, which must already be set.
     */
    public void addObjects(List<StaffModel> objects) {
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    public List<StaffModel> getObjects() {
        return objects;
    }

    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    public StaffModel getItem(int position) {
        return objects.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_search_staff_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(int position, ViewHolder holder) {
        final StaffModel model = getItem(position);
        // getBook_from must not be null here, because equals is called on its result.
        if(model.getBook_from().equals("1")){
            holder.mSearchStaffLayout.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.search_staff_item_bg)));
            holder.ivDetail.setImageResource(R.drawable.icon_arrow_white);
        }else{
            // Both branches set the background and the arrow because rows are recycled. Without
            // restoring the defaults saved in the ViewHolder, a row that once showed a highlighted
            // staff member would keep that look for the next one.
            holder.mSearchStaffLayout.setBackgroundDrawable(holder.defaultBg);
            holder.ivDetail.setImageDrawable(holder.defaultArrow);
        }
        holder.tvStaffName.setText(model.getDisplay_name());
        holder.tvJobNricFin.setText(model.getUen_no());
        holder.tvMobileNo.setText(model.getMobile_no());
        // This listener is attached before the setChecked call at the end of the method, so a
        // recycled box that changes state writes the new model's own value back. For example, a
        // box left checked that meets a model flagged "0" fires with false and stores "0" again. A
        // checked box meeting a null flag stores "0".
        holder.cbChose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    model.setIsCheck("1");
                }else{
                    model.setIsCheck("0");
                }
            }
        });
        if(showCb){
            holder.cbChose.setVisibility(View.VISIBLE);
            holder.ivDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SelectStaffDetailActivity.class).putExtra("StaffModel", model));
                }
            });
            holder.linConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SelectStaffDetailActivity.class).putExtra("StaffModel", model));
                }
            });
        }else{
            holder.cbChose.setVisibility(View.GONE);
        }
        holder.cbChose.setChecked("1".equals(model.getIsCheck()));
    }

    protected class ViewHolder {
        private CheckBox cbChose;
        private LinearLayout linConfirm;
        private TextView tvStaffName;
        private TextView tvJobNricFin;
        private TextView tvMobileNo;
        private ImageView ivDetail;
        private LinearLayout mSearchStaffLayout;
        /**
         * The background and arrow drawables captured from the freshly inflated row; they are used
         * to undo the highlight when the row is rebound.
         */
        private Drawable defaultBg;
        private Drawable defaultArrow;

        public ViewHolder(View view) {
            cbChose = (CheckBox) view.findViewById(R.id.cb_chose);
            linConfirm = (LinearLayout) view.findViewById(R.id.lin_confirm);
            tvStaffName = (TextView) view.findViewById(R.id.tv_staff_name);
            tvJobNricFin = (TextView) view.findViewById(R.id.tv_job_nric_fin);
            tvMobileNo = (TextView) view.findViewById(R.id.tv_mobile_no);
            ivDetail = (ImageView) view.findViewById(R.id.iv_detail);
            mSearchStaffLayout = (LinearLayout) view.findViewById(R.id.ll_item_search_staff);
            defaultBg = mSearchStaffLayout.getBackground();
            defaultArrow = ivDetail.getDrawable();
        }
    }

}
