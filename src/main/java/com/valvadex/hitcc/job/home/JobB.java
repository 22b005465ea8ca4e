/*
 * Shows the logged-in staff member's payment records as a scrolling list, with one row layout that
 * changes per payment type. onCreate binds the views and posts the user id and token as JSON, and
 * the reply comes back through postCallback. postCallback parses the reply into Wallet objects
 * with Gson and hands them to MYAdpter, whose constructor stores them in the activity's data
 * field; getCount, getItem and getView all read that field. A "NOT" reply saying the token is
 * wrong goes to tokenWrong, which clears the stored session and returns to the login screen; other
 * failures show the no-data panel.
 */
package com.valvadex.hitcc.job.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.HttpConnectService;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.Wallet;
import com.valvadex.hitcc.job.util.MyListview;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and as the receiver of the payment request's
 * JSON reply.
 */
public class JobB extends Activity implements InterfaceJSONPost, View.OnClickListener {

    private MyListview lv;
    private RelativeLayout rl_back;

    private HttpConnectService service;
    /**
     * Holds the list the adapter reads; MYAdpter's constructor assigns it, so it stays null until
     * the first successful reply.
     */
    private List<Wallet> data;
    private GlobalVariables vars;
    private Gson gson;
    private MyListview lv_adjust;
    private View view_x2, view_x3;
    private LinearLayout lv_nodata;
    private TextView tv_nodata;

    /**
     * postCallback dismisses this dialog only when it is non-null.
     */
    private ProgressDialog preDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call has
        // to stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.job_completeb);
        // vars has to exist before getdata runs, because getdata reads the login user id and token
        // through it.
        vars = new GlobalVariables();
        initview();
        service = new HttpConnectService();
        getdata();
    }

    private void initview() {
        lv = (MyListview) findViewById(R.id.lv_wallet);
        rl_back = (RelativeLayout) findViewById(R.id.left);
        rl_back.setOnClickListener(this);
        view_x2 = (View)findViewById(R.id.view_x2);
        view_x3 = (View)findViewById(R.id.view_x3);
        lv_nodata = (LinearLayout)findViewById(R.id.lv_nodata);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
    }
    //请求数据
    private void getdata() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", vars.LOGIN_USER_ID);
            jsonObject.put("access_token", vars.LOGIN_TOKEN);


        } catch (JSONException e) {

            e.printStackTrace();
        }
        String loadingText = getString(R.string.pull_to_refresh_footer_refreshing_label);
        String post2FriendUrl = "http://service.example:10008/HiTCC_WebApi/api/ShowStaffPaymentAmount";



        // Passes caseid 0, but postCallback never reads caseid, so every reply is treated as this
        // payment request.
        HttpUtils.doPostJson(JobB.this, loadingText, post2FriendUrl, jsonObject.toString(), 0, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left://返回
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void postCallback(int caseid, String result) {
        // Handles three outcomes. Status "OK" (exact match) fills the list. Status "NOT" (any
        // case) either logs out on a wrong token or shows the server message. Malformed JSON shows
        // the default empty-list text. Any other status changes nothing on screen.
        gson = new Gson();
        if (preDialog != null) {
            preDialog.dismiss();
        }
        JSONObject json;
        try {
            json = new JSONObject(result);
            if (json.getString("status").equals("OK")) {
                String array = json.getString("staffPaymentDetailsReturnData");
                // The server can send the list field as the literal text null, and getString
                // returns that as "null". Swapping it for "[]" makes Gson return an empty list
                // instead of null, so the size check below cannot throw.
                if (array.equals("null")) {
                    array = "[]";
                }
                // Parses into a local list that shadows the data field; the field is only set when
                // MYAdpter is built from this list.
                List<Wallet> data = gson.fromJson(array, new TypeToken<List<Wallet>>() {
                }.getType());
                // An empty list hides the two divider views and shows the no-data panel with the
                // jobB text. The adapter is still attached below, so it reports zero rows.
                if (data.size() > 0) {
                }else{
                    view_x3.setVisibility(View.GONE);
                    view_x2.setVisibility(View.GONE);
                    lv_nodata.setVisibility(View.VISIBLE);
                    tv_nodata.setText(R.string.jobB);
                }
                MYAdpter adpter = new MYAdpter(data);
                lv.setAdapter(adpter);
            }else if(json.getString("status").equalsIgnoreCase("NOT")){
                String message = json.getString("message");
                // The message match ignores case, so "token is wrong!" also triggers the logout;
                // any other message is shown as the empty-state text.
                if(message.equalsIgnoreCase("Token is wrong!")){
                    /**
                     * 清除用户数据跳转到登录界面
                     */
                    tokenWrong("Token is wrong!");
                }
                else{
                    view_x3.setVisibility(View.GONE);
                    view_x2.setVisibility(View.GONE);
                    lv_nodata.setVisibility(View.VISIBLE);
                    tv_nodata.setText(message);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            view_x3.setVisibility(View.GONE);
            view_x2.setVisibility(View.GONE);
            lv_nodata.setVisibility(View.VISIBLE);
            tv_nodata.setText(R.string.jobB);
        }


    }
    // token 失效
    protected void tokenWrong(String message) {

        MyToast.showToast(this, getResources().getString(
                R.string.token_error));
        // 则清空此用户的token值
        SharedPreferences preferences = getSharedPreferences(
                "identity", 0);
        // The blank values are written synchronously with commit, so they are already saved before
        // the login screen starts.
        preferences.edit().putString("token", "")
                .putString("type", "")
                .putString("company_user_pwd", "")
                .commit();
        GlobalVariables.IS_RUNNING = false;
        GlobalVariables.LOGIN_USER_PWD = null;
        // 并执行xmpp.disconnect();
        XmppConnectionManager.getInstance().disconnect();
        GlobalVariables.LOGIN_USER_PWD = "";
        DBAdapter db = new DBAdapter(this);
        db.open();
        db.deleteUser();// 删除此用户的数据
        db.friendsDeleteAllByLoginId();
        PushManager.stopWork(this);

        Intent mIntent = new Intent(this, LoginActivity.class);
        startActivity(mIntent);
        ActivityManager.finishAll();

    }

    //list适配器
    class MYAdpter extends BaseAdapter{

        private LayoutInflater inflater;
        public MYAdpter(List<Wallet> data2) {
            data = data2;
            inflater = LayoutInflater.from(JobB.this);
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Builds the holder only when a row is inflated fresh; recycled rows reuse the holder
            // from the tag, so every branch below has to set visibility for each section it
            // depends on.
            if (view == null) {
                view = inflater.inflate(R.layout.activity_item_complete, null);
                holder = new ViewHolder();
                holder.total = (TextView) view.findViewById(R.id.total);
                holder.tv_rws = (TextView) view.findViewById(R.id.tv_rws);
                holder.site = (TextView) view.findViewById(R.id.tv_site);
                holder.reason = (TextView) view.findViewById(R.id.tv_reason);
                holder.cpf = (TextView) view.findViewById(R.id.tv_money);
                holder.tiaozheng = (TextView) view.findViewById(R.id.tv_tiaozheng);
                holder.rl_adjust = (RelativeLayout) view.findViewById(R.id.rl_adjust);
                holder.rl_CPF = (RelativeLayout) view.findViewById(R.id.rl_CPF);
                holder.rl_site = (RelativeLayout) view.findViewById(R.id.rl_site);
                holder.rl_total = (RelativeLayout) view.findViewById(R.id.rl_total);
                holder.rl_work = (RelativeLayout) view
                        .findViewById(R.id.rl_work);

                holder.tvWorkingRate = (TextView)view.findViewById(R.id.tv_working_rate_list);
                holder.tvBreakTime = (TextView)view.findViewById(R.id.tv_break_time);
                holder.rl_working_rate_list = (RelativeLayout)view.findViewById(R.id.rl_working_rate_list);
                holder.ivShowWorkingRate = (ImageView)view.findViewById(R.id.iv_show_text);
                holder.ivShowBraekTimeText = (ImageView)view.findViewById(R.id.iv_show_break_time_text);
                holder.rl_break_time = (RelativeLayout)view.findViewById(R.id.rl_break_time);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            Wallet wa = data.get(i);

            // Compares the type before checking it for null, so a record with a null payment type
            // would throw here. An unrecognised type matches no branch, and the row keeps the
            // visibility and text left over from its last use.
            if (wa.getPayment_type().equals("Attendance")) {
                holder.rl_site.setVisibility(View.VISIBLE);
                holder.rl_work.setVisibility(View.VISIBLE);
                holder.rl_total.setVisibility(View.VISIBLE);
                holder.rl_adjust.setVisibility(View.GONE);
                holder.rl_CPF.setVisibility(View.GONE);
                holder.site.setText(wa.getCustomer_name());
                holder.total.setText("$"+wa.getStaff_amount());
                holder.tv_rws.setText(wa.getWorking_date());


                // Both expandable sections start collapsed: the header rows are visible and their
                // text views are hidden until the row is tapped.
                holder.rl_working_rate_list.setVisibility(View.VISIBLE);
                holder.tvWorkingRate.setVisibility(View.GONE);

                holder.tvBreakTime.setVisibility(View.GONE);

                holder.rl_break_time.setVisibility(View.VISIBLE);

                // An empty or missing break time hides the whole break section. Otherwise each
                // comma-separated entry goes on its own line; for example,
                // "12:00-12:30,15:00-15:15" shows as two lines. A value with no comma is shown
                // unchanged.
                if(wa.getBreak_time() == null ||wa.getBreak_time().equals("")){
                    holder.rl_break_time.setVisibility(View.GONE);
                }else{
                    String[] breakTime = wa.getBreak_time().split(",");
                    StringBuffer sbbt = new StringBuffer();
                    if(breakTime.length>1){
                        int Length = breakTime.length;
                        sbbt.append(breakTime[0]);
                        for(int j = 1 ; j<Length ; j++){
                            sbbt.append("\n"+breakTime[j]);
                        }
                    }else{
                        sbbt.append(wa.getBreak_time());
                    }



                    holder.tvBreakTime.setText(sbbt.toString());
                }
                // Joins the working-rate entries with newlines, one per line. An empty array hides
                // the section; a null array would throw on the length check.
                if(wa.getWorking_rate_list().length>0){
                    int Length = wa.getWorking_rate_list().length;
                    StringBuffer sb = new StringBuffer();
                    sb.append(wa.getWorking_rate_list()[0]);
                    if(wa.getWorking_rate_list().length>1){
                        for(int j = 1;j < Length;j++){
                            sb.append("\n"+wa.getWorking_rate_list()[j]);
                        }
                    }
                    holder.tvWorkingRate.setText(sb.toString());
                }else{
                    holder.rl_working_rate_list.setVisibility(View.GONE);
                }
                // The anonymous listeners need a final reference to the holder. Each call replaces
                // the listener, so a recycled row always toggles its own views.
                final ViewHolder finalHolder = holder;
                holder.rl_working_rate_list.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a header toggles its detail text. Expanding sets the icon_arrow
                        // image and the contact_bg background; collapsing restores icon_arrow_s
                        // and white.
                        if(finalHolder.tvWorkingRate.getVisibility() == View.VISIBLE){
                            finalHolder.tvWorkingRate.setVisibility(View.GONE);
                            finalHolder.ivShowWorkingRate.setImageResource(R.drawable.icon_arrow_s);
                            finalHolder.rl_working_rate_list.setBackgroundResource(R.color.white);
                        }else{
                            finalHolder.tvWorkingRate.setVisibility(View.VISIBLE);
                            finalHolder.ivShowWorkingRate.setImageResource(R.drawable.icon_arrow);
                            finalHolder.rl_working_rate_list.setBackgroundResource(R.color.contact_bg);
                        }
                    }
                });
                holder.rl_break_time.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(finalHolder.tvBreakTime.getVisibility() == View.VISIBLE){
                            finalHolder.tvBreakTime.setVisibility(View.GONE);
                            finalHolder.ivShowBraekTimeText.setImageResource(R.drawable.icon_arrow_s);
                            finalHolder.rl_break_time.setBackgroundResource(R.color.white);
                        }else{
                            finalHolder.tvBreakTime.setVisibility(View.VISIBLE);
                            finalHolder.ivShowBraekTimeText.setImageResource(R.drawable.icon_arrow);
                            finalHolder.rl_break_time.setBackgroundResource(R.color.contact_bg);
                        }
                    }
                });

            }else if(wa.getPayment_type().equals("CPF")){
                holder.rl_site.setVisibility(View.GONE);
                holder.rl_work.setVisibility(View.GONE);
                holder.rl_total.setVisibility(View.GONE);
                holder.rl_adjust.setVisibility(View.GONE);
                holder.rl_CPF.setVisibility(View.VISIBLE);
                holder.rl_working_rate_list.setVisibility(View.GONE);
                holder.rl_break_time.setVisibility(View.GONE);
                holder.cpf.setText(wa.getCpf_amount());

            }else if(wa.getPayment_type().equals("MISC")) {
                holder.rl_site.setVisibility(View.GONE);
                holder.rl_work.setVisibility(View.GONE);
                holder.rl_total.setVisibility(View.GONE);
                holder.rl_CPF.setVisibility(View.GONE);
                holder.rl_working_rate_list.setVisibility(View.GONE);
                holder.rl_break_time.setVisibility(View.GONE);
                holder.rl_adjust.setVisibility(View.VISIBLE);
                holder.reason.setText(wa.getMisc_name());
                holder.tiaozheng.setText("$"+wa.getMisc_amount());

            }
            return view;
        }
    }
    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView total;
        TextView site;
        TextView tv_rws;
        TextView reason;
        TextView cpf;
        TextView tiaozheng;
        RelativeLayout rl_site;
        RelativeLayout rl_work;
        RelativeLayout rl_total;
        RelativeLayout rl_adjust;
        RelativeLayout rl_CPF;

        TextView tvWorkingRate;
        TextView tvBreakTime;
        RelativeLayout rl_working_rate_list;
        ImageView ivShowWorkingRate;
        ImageView ivShowBraekTimeText;
        RelativeLayout rl_break_time;
    }
    /**
     * Parses both times as HH:mm and returns date1 minus date2 in whole hours. The difference in
     * milliseconds is split into days, hours and minutes, then hours are added to minutes/60 using
     * long division. For example, "09:30" and "08:00" give 5,400,000 ms, so 0 days, 1 hour and 30
     * minutes, and the result is 1. If date1 is earlier than date2 the result is negative.
     */
    public Long math(String date1,String date2){
        SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
        long between=0;
        long day1;
        long hour1=0;
        long min1=0;
        try {
            Date begin=dfs.parse(date1);
            Date end = dfs.parse(date2);
            between = (begin.getTime()-end.getTime());
            day1=between/(24*3600*1000);
            hour1=(between-day1*24*3600*1000)/(3600*1000);
            min1=(between-day1*24*3600*1000-hour1*3600*1000)/(60*1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  min1/60+hour1;
    }

}
