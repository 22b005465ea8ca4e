/*
 * Shows the step-count ranking and lets the user praise an entry. getView binds each RankModel to
 * a reused row with avatar, steps, praise count, rank and nickname. Rows not yet praised get a
 * click listener that posts a praise request through HttpUtils, with this adapter as the callback.
 * When the server answers OK for CODE_PRAISE, onSuccess marks the matching entry as praised,
 * raises its count locally and redraws, so the list updates without reloading. Error replies and
 * network failures are shown as toasts.
 */
package com.valvadex.hitcc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.diigiiwings.tccproject.R;
import com.valvadex.hitcc.model.RankModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 步数排行列表
 */
public class WalkRankingAdapter extends BaseAdapter implements HttpUtils.HttpCallBack {

    private List<RankModel> objects;
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Request code passed to HttpUtils.doPost; onSuccess switches on it to recognise a praise
     * reply.
     */
    public static final int CODE_PRAISE = 2;

    public WalkRankingAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        objects = new ArrayList<>();
    }

    /**
     * Replaces the list by reference; addData later appends to this same object, so pass an empty
     * list rather than null.
     */
    public void setData(List<RankModel> data) {
        this.objects = data;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     * @param data
     */
    public void addData(List<RankModel> data) {
        // Appends in place, so the list last handed to setData is itself modified.
        this.objects.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public RankModel getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.item_walk_ranking_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(int position, ViewHolder holder) {
        final RankModel rankModel = objects.get(position);
        // The avatar link in the model is a path that is appended to the backend base address;
        // display options come from GlobalFunctions.options5.
        ImageLoader.getInstance().displayImage("http://backend.example:10008/HiTCC_Backend" + rankModel.getAvatar_link(),
                holder.ivHeadImg, GlobalFunctions.options5);
        // Appending "" turns each number into a string; an int passed straight to setText would be
        // read as a resource id.
        holder.tvWalkNum.setText(rankModel.getStep_count()+"");
        holder.tvWalkHaveZan.setText(rankModel.getPraise_count()+"");
        holder.tvRankingNum.setText(rankModel.getRank_no()+"");
        holder.tvWalkName.setText(rankModel.getNick_name());
        // is_praised is 1 once this user has praised the entry; any other value shows the empty
        // icon and sets the click listener.
        if (rankModel.getIs_praised() == 1) {// 已经点赞
            holder.ivHaveZan.setImageResource(R.drawable.zan_selt_icon);
            holder.linZan.setClickable(false);
        } else {// 没有点赞
            holder.ivHaveZan.setImageResource(R.drawable.zan_icon);
            // The listener captures this row's rankModel through the final local, so a tap praises
            // the entry the row was last bound to.
            holder.linZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    praiseMovementsteps(rankModel.getMovement_step_id());
                }
            });
        }
    }

    /**
     * 点赞
     */
    private void praiseMovementsteps(String movement_step_id) {
        // Sends login id, token and user id as separate fields, plus praisedata holding JSON with
        // the step id, e.g. {"movement_step_id":"42"}. The reply reaches onSuccess tagged
        // CODE_PRAISE; a JSON error here is only printed.
        try {
            JSONObject jo = new JSONObject();
            jo.put("movement_step_id", movement_step_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("login_id", GlobalVariables.LOGIN_ID);
            hashMap.put("access_token", GlobalVariables.LOGIN_TOKEN);
            hashMap.put("user_id", GlobalVariables.USER_ID);
            hashMap.put("praisedata", jo.toString());
            HttpUtils.doPost(context, null, "http://backend.example:10008/HiTCC_Backend/MovementManagement/praise_movementsteps.aspx?",
                    hashMap, CODE_PRAISE, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据
     *
     * @param id
     */
    private void updataData(String id) {
        // Marks every entry whose step id matches, not just the first, and adds one to its count,
        // e.g. praise_count 5 becomes 6. The id in the server reply must equal the one stored in
        // the model for anything to change.
        for (RankModel rankModel : objects) {
            if (id.equals(rankModel.getMovement_step_id())) {
                rankModel.setIs_praised(1);
                rankModel.setPraise_count(rankModel.getPraise_count() + 1);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            // Success needs a status field equal to OK, ignoring case. Otherwise the description
            // is shown, or the raw reply text when there is no description. A reply that is not
            // JSON is caught and only printed.
            if (jObj.has("status") && jObj.getString("status").equalsIgnoreCase("OK")) {
                if (jObj.getString("status").equalsIgnoreCase("OK")) {// 返回正常数据
                    switch (requestCode){
                        case CODE_PRAISE:// 点赞
                            // If the reply lacks movement_step_id, the list stays unchanged even
                            // though the praise succeeded.
                            if (jObj.has("movement_step_id")) {
                                updataData(jObj.getString("movement_step_id"));
                            }

                            break;
                    }
                }
            } else {
                if (jObj.has("description")) {
                    MyToast.showToast(context, jObj.getString("description"));
                } else {
                    MyToast.showToast(context, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the message is shown; the row stays unpraised and can be tapped again.
     */
    @Override
    public void onFailure(int requestCode, int status, String msg) {
        MyToast.showToast(context, msg);
    }

    protected class ViewHolder {
        private ImageView ivHeadImg, ivHaveZan;
        private TextView tvWalkNum, tvWalkHaveZan, tvRankingNum, tvWalkName;
        private LinearLayout linZan;

        public ViewHolder(View view) {
            tvRankingNum = (TextView) view.findViewById(R.id.tv_ranking_num);
            ivHeadImg = (ImageView) view.findViewById(R.id.iv_head_img);
            tvWalkNum = (TextView) view.findViewById(R.id.tv_walk_num);
            ivHaveZan = (ImageView) view.findViewById(R.id.iv_have_zan);
            tvWalkHaveZan = (TextView) view.findViewById(R.id.tv_walk_have_zan);
            tvWalkName = (TextView) view.findViewById(R.id.tv_walk_name);
            linZan = (LinearLayout) view.findViewById(R.id.lin_zan);
        }
    }
}
