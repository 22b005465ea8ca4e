/*
 * Lists the coworkers tied to one work order in a pull-to-refresh list and pages them from a web
 * API eight rows at a time. It also filters the loaded rows by name when Enter is pressed and
 * sends a friend invitation from a per-row dialog. A caller sets the order id through the static
 * JobPartner before the screen starts, and onCreate then loads page 0. Pull gestures drive
 * getJobPartner, and postCallback fills the shared data list behind the adapter from each reply.
 * Opening a row's dialog records that row's views in activity fields, so getCallBack can mark that
 * row when the invite GET returns.
 */
package com.valvadex.hitcc.job.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjPartner;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;
import com.makeramen.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的同事页面
 */
@SuppressLint("ValidFragment")
public class ActivityJobPartner extends BaseActivity implements View.OnClickListener, GetCallBack, InterfaceJSONPost {

    /**
     * Decodes each partner's staffimage string into a Bitmap in getView.
     */
    GlobalFunctions functions = new GlobalFunctions();
    /**
     * Supplies USER_ID for the invitation URL.
     */
    GlobalVariables vars = new GlobalVariables();

    private ProgressDialog preDialog;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Backing list shared with the adapter built in initView; postCallback clears it for page 0
     * and appends every later page to it.
     */
    private List<ObjPartner> data = new ArrayList<ObjPartner>();
    // 搜索
    private EditText searchFriends;
    // 上拉下拉
    int page;
    /**
     * Holds the last p_has_next_page value from the server; it starts true, so a pull-up is
     * allowed before the first reply arrives.
     */
    boolean hasNext = true;
    /**
     * Reads id, token and username from the "identity" preferences; it is created in initView, so
     * nothing may read it before onCreate reaches initView.
     */
    GlobalSharedPreferences mPrefID;
    private AdapterMyPartner adapterMyPartner;
    // 进度条
    boolean hasShowDialog = true;
    // 当前邀请对应的行视图
    TextView addPartnerText;
    /**
     * Together with addPartnerText and addPartner, these point at the row whose dialog was opened
     * last: ListenerInvite's constructor writes them and getCallBack greys out that row when an
     * invite succeeds.
     */
    TextView addPartnerImg;
    LinearLayout addPartner;
    // 工作订单ID
    private static String orderId;
    /**
     * Must be called before the activity starts; orderId is static, so the value stays until the
     * next call and is sent as order_details_id by every page request.
     */
    public static void JobPartner(String orderDaetailId) {
        orderId = orderDaetailId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        // 设置actionBar
        setTitle(R.string.titleWorkPartner);
        setContentView(R.layout.com_job_partner);
        // initView must run first because it creates mPrefID, which getJobPartner reads, and the
        // adapter that the reply handler notifies.
        initView();
        // 获取自己同事
        page = 0;
        getJobPartner(page);
    }

    /**
     * 获取同事列表
     *
     * @param page 页码
     */
    private void getJobPartner(int page) {
        // Request body for one page: the order, the caller's id and token from preferences, a
        // zero-based page index and a fixed page size of 8 rows.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("order_details_id", orderId);
            jObj.put("staffId", mPrefID.getString("id", ""));
            jObj.put("access_token", mPrefID.getString("token", ""));
            jObj.put("p_page_index", page);
            jObj.put("p_maximum_rows", 8);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The footer's refreshing text is used as the loading label; the reply's MyPartnerData
        // array is parsed by postCallback.
        HttpUtils.doPostJson(this,
                getString(R.string.pull_to_refresh_footer_refreshing_label),
                "http://jobs.example:10008/HiTCC_WebApi/api/GetMyPartnerData", jObj.toString(), 0, this);
    }

    /**
     * Handles both pull directions: after a 500 ms pause on a worker thread it switches back to
     * the UI thread, since getJobPartner and the list views must be used there. Pull-down reloads
     * page 0. Pull-up asks for page+1 only while hasNext is true; otherwise it shows last_page and
     * ends the refresh animation itself, because no reply will come to end it.
     */
    private class OnRresh implements PullToRefreshBase.OnRefreshListener<ListView> {
        @Override
        public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 判断上拉还是下拉
                                if (refreshView.isHeaderShown()) {
                                    hasShowDialog = false;
                                    page = 0;
                                    getJobPartner(page);
                                } else {
                                    if (hasNext) {
                                        // page is incremented before the request, and postCallback
                                        // steps it back if the request fails; e.g. a failed load
                                        // of page 3 leaves page at 2, so the next pull-up asks for
                                        // page 3 again.
                                        getJobPartner(++page);
                                    } else {
                                        Toast.makeText(ActivityJobPartner.this,
                                                getString(R.string.last_page), Toast.LENGTH_SHORT).show();
                                        pullToRefreshListView.onRefreshComplete();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * 1.初始化view
     */
    private void initView() {
        mPrefID = new GlobalSharedPreferences(this, "identity");

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.jobList);
        // BOTH enables pull-down (header) and pull-up (footer); in getLoadingLayoutProxy, (true,
        // false) selects the header labels and (false, true) the footer labels.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getLoadingLayoutProxy(true, false)
                .setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        pullToRefreshListView.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel(
                        getString(R.string.pull_to_refresh_refreshing_label));
        pullToRefreshListView.getLoadingLayoutProxy(true, false)
                .setReleaseLabel(
                        getString(R.string.pull_to_refresh_release_label));
        pullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setPullLabel(
                        getString(R.string.pull_to_refresh_footer_pull_label));
        pullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        getString(R.string.pull_to_refresh_footer_refreshing_label));
        pullToRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(
                        getString(R.string.pull_to_refresh_footer_label));
        pullToRefreshListView.setOnRefreshListener(new OnRresh());// 添加刷新监听事件
        // The adapter wraps the same data list object, so appending to data and calling
        // notifyDataSetChanged is enough to show new rows.
        adapterMyPartner = new AdapterMyPartner(this, data);
        pullToRefreshListView.setAdapter(adapterMyPartner);
        // 搜索
        searchFriends = (EditText) findViewById(R.id.searchFriends);
        // Search runs on the Enter key through onKeyListener, not on each keystroke.
        searchFriends.setOnKeyListener(onKeyListener);
    }

    /**
     * 我的同事适配器
     *
     */
    public class AdapterMyPartner extends ArrayAdapter<ObjPartner> {

        /**
         * Rows come from alPartner, which starts as the list passed in (data or a search result)
         * and is rebound to data on each notifyDataSetChanged.
         */
        List<ObjPartner> alPartner;
        Context context;

        public AdapterMyPartner(Context context, List<ObjPartner> objects) {
            super(context, 0, 0, objects);
            this.alPartner = objects;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh row is inflated on every call and convertView is ignored, so each row gets
            // its own views and a click listener bound to this position's partner.
            View v = inflater.inflate(R.layout.com_job_partner_item, null);
            ImageView headImg = (ImageView) v.findViewById(R.id.headImg);
            TextView headName = (TextView) v.findViewById(R.id.headName);
            final TextView addPartnerText = (TextView) v.findViewById(R.id.addPartnerText);
            final TextView addPartnerImg = (TextView) v.findViewById(R.id.addPartnerImg);
            final LinearLayout addPartner = (LinearLayout) v.findViewById(R.id.addPartner);
            final ObjPartner objPartner = alPartner.get(position);
            final Bitmap bitmap = functions.stringtoBitmap(objPartner.getStaffimage());
            if (objPartner != null) {
                // The nickname is shown unless it is null, empty or the text "null", which is what
                // org.json's getString returns for a JSON null; in those cases the staff name is
                // shown.
                if (objPartner.getStaffnickname() == null
                        || objPartner.getStaffnickname().equals("null")
                        || objPartner.getStaffnickname().equals("")) {
                    headName.setText(objPartner.getStaffname());
                } else {
                    headName.setText(objPartner.getStaffnickname());
                }
                headImg.setImageBitmap(bitmap);
            }

            // 添加朋友
            addPartner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's own views are passed along so that the invite result can change
                    // exactly this row.
                    displayDialog(objPartner, addPartnerText, addPartnerImg, addPartner, bitmap);

                }
            });
            return v;
        }

        @Override
        public int getCount() {
            // Counts alPartner rather than the superclass's list, so the size follows whichever
            // list alPartner currently holds.
            return alPartner.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Runs after the superclass notification and rebinds to the full data list, so an
            // adapter that search built over a filtered list shows all loaded rows again on its
            // next getCount or getView.
            alPartner = data;
        }

    }

    /**
     * Builds a cancelable confirm dialog with the row's picture and the same nickname-or-name rule
     * as getView. Creating the ListenerInvite here already points the activity's row fields at
     * this row, even if the user then cancels.
     */
    public void displayDialog(ObjPartner obj, TextView addPartnerText, TextView addPartnerImg, LinearLayout addPartner, Bitmap bitmap) {
        final Dialog d = new Dialog(this, R.style.CustomDialogTheme);
        d.setCancelable(true);
        d.setContentView(R.layout.custom_dialog);
        RoundedImageView img = (RoundedImageView) d.findViewById(R.id.dialogImage);
        TextView name = (TextView) d.findViewById(R.id.dialogName);
        Button btnAdd = (Button) d.findViewById(R.id.dialogBtnAdd);
        Button btnCancel = (Button) d.findViewById(R.id.dialogBtnCancel);
        // A null bitmap leaves the layout's default image in place.
        if (bitmap != null) {
            img.setImageBitmap(bitmap);
        }
        if (obj.getStaffnickname() == null
                || obj.getStaffnickname().equals("null")
                || obj.getStaffnickname().equals("")) {
            name.setText(obj.getStaffname());
        } else {
            name.setText(obj.getStaffnickname());
        }
        // 点击添加按钮
        btnAdd.setOnClickListener(new ListenerInvite(obj, d, addPartnerText, addPartnerImg, addPartner));
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                d.dismiss();

            }
        });

        d.show();
    }

    /**
     * 请求的回调方法
     */
    @Override
    public void postCallback(int resultCode, String result) {
        // Handles every page reply. On success it merges the rows, ends the refresh and stores
        // hasNext. On a non-200 status, a JSON error or an empty result it moves page back by one
        // (never below 0), so the same page is requested next time, and it ends the refresh
        // animation. An empty result string is treated as a connection failure.
        hasShowDialog = false;
        if (!result.equals("")) {

            try {
                System.out.println(result);
                JSONObject jsonObject = new JSONObject(result);
                if (HttpResponseStatus.isSuccess(jsonObject) == 200) {
                    JSONArray array = jsonObject
                            .getJSONArray("MyPartnerData");
                    List<ObjPartner> list = new ArrayList<ObjPartner>();
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            ObjPartner objPartner = new ObjPartner();
                            JSONObject jComp = array.getJSONObject(i);
                            objPartner.setStaffnickname(jComp
                                    .getString("NICK_NAME"));
                            objPartner.setStaffname(jComp
                                    .getString("staffname"));
                            objPartner.setStaffid(jComp.getString("staffid"));
                            objPartner.setStaffimage(jComp
                                    .getString("staffimage"));
                            list.add(objPartner);
                        }
                    }
                    // Page 0 is a full reload, so old rows are dropped first; the no_data toast
                    // appears only when page 0 comes back with zero rows, while an empty later
                    // page just adds nothing.
                    if (page == 0) {// page=0,刷新
                        data.clear();
                        if (list.size() == 0) {
                            Toast.makeText(this,
                                    getString(R.string.no_data),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    data.addAll(list);

                    // 更新列表显示
                    pullToRefreshListView.onRefreshComplete();
                    adapterMyPartner.notifyDataSetChanged();

                    // Read after the list is updated; it decides whether the next pull-up requests
                    // another page.
                    hasNext = jsonObject.getBoolean("p_has_next_page");

                } else {
                    if (page > 0) {
                        page--;
                    }
                    pullToRefreshListView.onRefreshComplete();
                    if (HttpResponseStatus.isSuccess(jsonObject) == 401) {
                        // Status 401 means the token was rejected, and the case is passed to
                        // tokenWrong.
                        tokenWrong("");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (page > 0) {
                    page--;
                }
                pullToRefreshListView.onRefreshComplete();
                Toast.makeText(this, R.string.dialogErrorInvalidData,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (page > 0) {
                page--;
            }
            pullToRefreshListView.onRefreshComplete();
            Toast.makeText(this,
                    getString(R.string.connect_fail), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 邀请好友
     */
    public class ListenerInvite implements View.OnClickListener {
        ObjPartner obj; // 用户信息对象

        Dialog d;

        /**
         * Runs when the dialog is built, not on click: it stores the row views in the activity
         * fields that getCallBack updates, so the row marked is the one from the most recently
         * opened dialog.
         */
        public ListenerInvite(ObjPartner obj, Dialog d, TextView addPartnerText, TextView addPartnerImg, LinearLayout addPartner) {
            this.obj = obj;
            this.d = d;
            ActivityJobPartner.this.addPartnerText = addPartnerText;
            ActivityJobPartner.this.addPartnerImg = addPartnerImg;
            ActivityJobPartner.this.addPartner = addPartner;
        }

        @Override
        public void onClick(View v) {
            // Both sender_id and login_id take the stored username, while receiver_id is the
            // partner's staffid.
            String senderId = mPrefID.getString("username", "");
            String receiverId = obj.getStaffid();
            // 自己的username
            String loginId = mPrefID.getString("username", "");

            // Values from preferences and from the partner are URL-encoded; user_id is appended as
            // is and receiver_email is left empty.
            String url = "http://jobs.example:10008/HiTCC_Backend/ContactManagement/invite_friend.aspx" + "?sender_id="
                    + encodeQueryValue(senderId) + "&receiver_id=" + encodeQueryValue(receiverId)
                    + "&login_id=" + encodeQueryValue(loginId) + "&access_token="
                    + encodeQueryValue(mPrefID.getString("token", ""))
                    + "&user_id=" + vars.USER_ID + "&receiver_email=";
            // The dialog closes before the GET starts, so the reply shows only through
            // getCallBack.
            d.dismiss();
            HttpUtils.doGet(ActivityJobPartner.this, getResources().getString(R.string.dialogLoadingNormal), url, null, 0, ActivityJobPartner.this);
        }
    }

    /**
     * Encodes a query value as UTF-8, e.g. "a b" becomes "a+b". String.valueOf turns null into the
     * text "null" before encoding, and on an encoding error the unencoded text is returned.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Handles the invite reply. A status of "OK" in any letter case greys the stored row's label,
     * hides its add icon, stops further clicks on it and shows description; any other status is
     * shown as text. A reply that is not JSON or lacks the keys, including an empty string, ends
     * in the add_friend_failure toast.
     */
    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            if (jObj.getString("status").equalsIgnoreCase("OK")) {
                addPartnerText.setTextColor(getResources().getColor(R.color.hinit));
                addPartnerImg.setVisibility(View.GONE);
                addPartner.setClickable(false);
                Toast.makeText(this, jObj.getString("description"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, jObj.getString("status"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.add_friend_failure), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 监听输入框的内容变化
     */
    public class ListenerTextChanged implements TextWatcher {

        Button btnClear;

        /**
         * Shows btnClear only while the watched text is non-empty.
         */
        public ListenerTextChanged(Button btnClear) {
            this.btnClear = btnClear;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() <= 0) {
                btnClear.setVisibility(View.GONE);
            } else {
                btnClear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before,
                                      int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Matches a case-insensitive substring of staffname only, over the rows loaded so far; e.g.
     * "AN" matches "Daniel", and an empty query matches every row. The result goes into a new
     * adapter that also replaces adapterMyPartner, so later page replies notify that adapter.
     */
    private void search(String name) {
        List<ObjPartner> list = new ArrayList<ObjPartner>();
        for (ObjPartner partner : data) {
            if (partner.getStaffname().toLowerCase().indexOf(name.toLowerCase()) != -1) {
                list.add(partner);
            }
        }
        if (list.size() == 0) {
            Toast.makeText(this, getString(R.string.Not_found), Toast.LENGTH_SHORT).show();
        }
        adapterMyPartner = new AdapterMyPartner(this, list);
        pullToRefreshListView.setAdapter(adapterMyPartner);
    }

    // 搜索按钮点击事件处理，不用写button事件，直接点击enter的时候隐藏软件盘再进行搜索
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 如果是enter键
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 隐藏软键盘
                InputMethodManager inputMethodManager =
                        (InputMethodManager) ActivityJobPartner.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        ActivityJobPartner.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                search(searchFriends.getText().toString());
            }
            // Returning false also leaves the key event to the EditText's normal handling.
            return false;
        }
    };

}
