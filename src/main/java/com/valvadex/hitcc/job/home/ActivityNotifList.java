/*
 * Shows the job notification list, stored in a local database through JobDBAdapter and synced with
 * a backend over HTTP. onCreate loads the stored rows into alNotif, and AdapterNotif wraps that
 * same list, so every filter step clears and refills it and then calls notifyDataSetChanged. Three
 * inputs decide what is shown: the All or Favourite tab (isFav), the type chosen in the popup list
 * (objSpinner), and whether the result is empty, in which case a single placeholder row with ID
 * NO_DATA is added. Fetches, deletes and status changes go through HttpUtils and return to
 * getCallBack or postCallback, keyed by request codes, and pull-to-refresh reruns the fetch.
 */
package com.valvadex.hitcc.job.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.diigiiwings.tccproject.R;
import com.haarman.listviewanimations.ArrayAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.ActivityManager;
import com.valvadex.hitcc.LoginActivity;
import com.valvadex.hitcc.adapter.DBAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjNotif;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.job.util.XListView;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.XmppConnectionManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh listener and as the receiver of both GET and POST replies, so one
 * instance handles every request it starts.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ActivityNotifList extends Activity implements XListView.IXListViewListener,
        GetCallBack, InterfaceJSONPost {
    GlobalFunctions functions = new GlobalFunctions();
    XListView list;
    // Shared database handle that is replaced before most uses; getNotif and postCallback open
    // whichever instance was last assigned here, so it must already be set before they run, which
    // onCreate does.
    JobDBAdapter db;
    PullToRefreshListView pullToRefreshListView;
    LinearLayout layoutDelete;
    Button btnDeleteCancel;
    Button btnDeleteConfirm;
    Button btnAll;
    Button btnFav;
    Button editButton;
    AdapterNotif adapter;
    GlobalVariables vars = new GlobalVariables();
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss");
    SimpleDateFormat output = new SimpleDateFormat("dd MMM, HH:mm");
    // True while the list is in the mark-for-delete mode toggled by ListenerDelete;
    // changeBackground reads it to pick row backgrounds.
    boolean isDelete = false;
    // True in Favourite mode: onCreate and onResume click the matching tab from it, getCallBack
    // ignores server data while it is set, and ListenerFav removes un-starred rows only in this
    // mode.
    boolean isFav = false;
    // Cleared in onDestroy so that late HTTP replies leave the list and the database alone.
    boolean isActive = true;
    // Backing list of AdapterNotif, which holds this same list, so it must be changed in place and
    // never reassigned.
    ArrayList<ObjNotif> alNotif = new ArrayList<ObjNotif>();
    ArrayList<ObjNotif> alPending = new ArrayList<ObjNotif>();// 离线操作要存入数据的集合
    private ImageView arrows;// 箭头实例化
    private RelativeLayout spinnerlay;
    private ImageView notifImg;
    private TextView notifText;

    /**
     * 通知类型图标
     */
    @SuppressLint("ValidFragment")
    int[] img = { R.drawable.job_notification_0, R.drawable.job_notification_1,
            R.drawable.job_notification_2, R.drawable.job_notification_3,
            R.drawable.job_notification_4, R.drawable.job_notification_5,
            R.drawable.job_notification_6, R.drawable.job_notification_7,
            R.drawable.job_notification_8, R.drawable.job_notification_0 };

    private ListView popuList;// 弹出框列表
    private ArrayList<ObjSpinner> objSpinners;
    private AdapterPopuWindows adapterPopuWindows;
    // Currently selected filter. Its default type of -1 means all types, and that is what the
    // first tab click in onCreate sees, because the popup entries are built only after that click.
    ObjSpinner objSpinner = new ObjSpinner();

    // Request codes passed to HttpUtils and handed back to the callbacks; a CODE_DELETE reply
    // makes postCallback fetch the list again.
    final int CODE_DELETE = 1;
    final int CODE_UPDATE_READ = 2;
    // Fallback company value used when the identity preferences hold none.
    final int DEFAULT_COMPANY = 2;
    final int CODE_GETALL = 3;
    final String DEFAULT_ID = "S0000000X";
    final boolean isTesting = false;
    // Stage of the two-click delete: false while the button reads Edit, true once every row shows
    // a checkbox and the button reads Delete.
    boolean waitDel = false;
    boolean ischeck = false;

    public ActivityNotifList() {
        super();

    }

    // Sets the mode that onCreate and onResume read to choose which tab to click.
    public ActivityNotifList(boolean isFav) {
        super();
        this.isFav = isFav;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
        }
    };

    // Order matters here: views are bound, the stored rows are read and trimmed by initFav before
    // the adapter is attached, then a tab is clicked to fill the list, and only after that is the
    // popup filter list built.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_notif_list);
        isActive = true;
        this.list = (XListView) findViewById(R.id.notifList);
        this.layoutDelete = (LinearLayout) findViewById(R.id.layoutDelete);
        this.btnDeleteCancel = (Button) findViewById(R.id.btnDeleteCancel);
        this.btnDeleteConfirm = (Button) findViewById(R.id.btnDeleteConfirm);
        this.editButton = (Button) findViewById(R.id.editBtn);
        alNotif.clear();
        db = new JobDBAdapter(this);
        db.open();
        db.pushNotifDelete("job");
        // Starting rows come straight from the database; initFav then trims them to favourites
        // when isFav is set.
        alNotif.addAll(db.getNotif());
        db.close();
        initFav();
        this.adapter = new AdapterNotif(this, this.alNotif);
        this.list.setAdapter(this.adapter);
        this.list.setPullLoadEnable(true);
        this.list.setXListViewListener(this);

        this.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Second click: each row that is checked (readyDel 2) gets status d and goes to
                // delNotifies, which removes it locally and posts the delete.
                if (waitDel) {// 多选删除：Edit-->删除，--->删除
                    ArrayList<ObjNotif> delList = new ArrayList<ObjNotif>();
                    for (ObjNotif obj : alNotif) {
                        if (obj.getReadyDel() == 2) {
                            obj.setStatus("d");
                            delList.add(obj);
                        }
                    }
                    editButton.setText(R.string.Edit);
                    // 提交服务器
                    delNotifies(delList);
                    waitDel = false;
                } else {
                    // First click: every row gets readyDel 1, which makes AdapterNotif hide the
                    // star and show an unchecked box in its place.
                    if (null != alNotif) {
                        for (ObjNotif obj : alNotif) {
                            obj.setReadyDel(1);
                            adapter.notifyDataSetChanged();
                            editButton.setText(R.string.delete);
                        }
                    }
                    waitDel = true;
                }
            }
        });
        // Back area closes the screen; the database handle is only opened and closed on the way
        // out.
        RelativeLayout left = (RelativeLayout) findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                db = new JobDBAdapter(ActivityNotifList.this);
                db.open();
                db.close();
                finish();
            }
        });

        this.btnAll = (Button) findViewById(R.id.notifBtnAll);
        this.btnFav = (Button) findViewById(R.id.notifBtnFav);
        // 全部
        this.btnAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // All 按钮
                // All tab: rereads every stored row and applies the current filter. Type -1 keeps
                // all rows, a type from 1 to 8 keeps only matching rows, and type 0 shows only the
                // NO_DATA placeholder; any empty result also gets the placeholder.
                btnFav.setEnabled(true);
                btnAll.setEnabled(false);
                alNotif.clear();
                ArrayList<ObjNotif> alNotifs = new ArrayList<ObjNotif>();
                isFav = false;
                alNotif.clear();
                db = new JobDBAdapter(ActivityNotifList.this);
                db.open();
                alNotifs.addAll(db.getNotif());
                db.close();

                // For example, with filter type 3 and stored rows of types 3, 5 and 3, two rows
                // remain.
                if (objSpinner.getType() != 0) {
                    if (objSpinner.getType() == -1) {
                        alNotif.addAll(alNotifs);
                    } else {
                        for (ObjNotif notif : alNotifs) {
                            if (notif.getType() == objSpinner.getType()) {
                                alNotif.add(notif);
                            }
                        }
                    }

                    if (alNotif.size() <= 0) {// 当数据为空的时候
                        ObjNotif obj = new ObjNotif();
                        obj.setID("NO_DATA");
                        alNotif.add(obj);
                    }
                } else {
                    ObjNotif obj = new ObjNotif();
                    obj.setID("NO_DATA");
                    alNotif.add(obj);
                }

                adapter.notifyDataSetChanged();
            }
        });

        // 喜欢
        this.btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // favo 按钮
                // Favourite tab: the same filtering as the All tab, but over the rows returned by
                // getNotifByFar("y"); type 0 likewise yields only the placeholder.
                btnFav.setEnabled(false);
                btnAll.setEnabled(true);
                isFav = true;
                alNotif.clear();
                ArrayList<ObjNotif> alNotifs = new ArrayList<ObjNotif>();
                db = new JobDBAdapter(ActivityNotifList.this);
                db.open();
                alNotifs.addAll(db.getNotifByFar("y"));
                db.close();
                // 喜欢情况下的筛选
                if (objSpinner.getType() == 0) {
                    ObjNotif obj = new ObjNotif();
                    obj.setID("NO_DATA");
                    alNotif.add(obj);

                } else if (objSpinner.getType() == -1) { // 喜欢情况下显示所有
                    alNotif.addAll(alNotifs);

                } else {
                    for (ObjNotif notif : alNotifs) { // 筛选情况
                        if (notif.getType() == objSpinner.getType()) {
                            alNotif.add(notif);
                        }
                    }
                }

                if (alNotif.size() <= 0) {// 当数据为空的时候
                    ObjNotif obj = new ObjNotif();
                    obj.setID("NO_DATA");
                    alNotif.add(obj);
                }
                adapter.notifyDataSetChanged();

            }
        });
        // On the first run objSpinner still has type -1, so this click lists every stored row of
        // the chosen tab.
        if (!isFav) {
            this.btnAll.performClick();
        } else {
            this.btnFav.performClick();
        }
        /**
         * 显示消失的弹出框
         */

        arrows = (ImageView) findViewById(R.id.arrows);

        objSpinners = new ArrayList<ObjSpinner>();
        // 从string-array中获取数组数据
        String[] stringArray = getResources().getStringArray(R.array.notifications);
        // Builds the ten popup entries from the notifications string array, which must hold at
        // least ten items. Entry 0 gets type -1 (all), entry 9 gets type 0, and entries 1 to 8
        // keep their index as their type.
        for (int i = 0; i < 10; i++) {
            ObjSpinner spinner = new ObjSpinner();
            // 因为第一个是all所以特殊处理
            if (i == 0) {
                spinner.setType(i - 1);
            } else if (i == 9) {
                spinner.setType(0);
            } else {
                spinner.setType(i);
            }
            spinner.setName(stringArray[i]);
            objSpinners.add(spinner);
        }
        // 显示所有消息用到
        objSpinner.setType(-1);
        objSpinner.setName(stringArray[0]);
        spinnerlay = (RelativeLayout) findViewById(R.id.spinnerlay);
        arrows = (ImageView) findViewById(R.id.arrows);
        notifImg = (ImageView) findViewById(R.id.notifImg);
        notifText = (TextView) findViewById(R.id.notifText);
        // 弹出框ListView

        popuList = (ListView) findViewById(R.id.popuList);
        // 创建适配器对象

        adapterPopuWindows = new AdapterPopuWindows(this, objSpinners);
        // 默认隐藏
        popuList.setVisibility(View.GONE);
        // 添加适配器
        popuList.setAdapter(adapterPopuWindows);
        // 弹出框点击事件
        spinnerlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the popup list and flips the arrow between down and up.
                if (popuList.getVisibility() == View.VISIBLE) {
                    popuList.setVisibility(View.GONE);
                    arrows.setBackgroundResource(R.drawable.down_triangle);
                } else {
                    popuList.setVisibility(View.VISIBLE);
                    arrows.setBackgroundResource(R.drawable.up_triangle);
                }
            }
        });
        // 弹出框适配器的点击事件
        popuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Choosing an entry makes it the active filter, rereads the rows of the current
                // tab and refills alNotif.
                objSpinner = objSpinners.get(arg2);
                ArrayList<ObjNotif> alNotifs = new ArrayList<ObjNotif>();
                alNotif.clear();
                db = new JobDBAdapter(ActivityNotifList.this);
                db.open();
                if (!isFav) {
                    alNotifs.addAll(db.getNotif());
                } else {
                    alNotifs.addAll(db.getNotifByFar("y"));
                }
                db.close();

                // Type -1 or 1 to 8 is filtered as in the tab handlers, and the header icon
                // becomes img[0] for all types or img[type] otherwise; for example, type 4 shows
                // job_notification_4.
                if (objSpinner.getType() != 0) {
                    if (objSpinner.getType() == -1) {
                        alNotif.addAll(alNotifs);
                    } else {
                        for (ObjNotif notif : alNotifs) {
                            if (notif.getType() == objSpinner.getType()) {
                                alNotif.add(notif);
                            }
                        }
                    }

                    if (alNotif.size() <= 0) {// 当数据为空的时候
                        ObjNotif obj = new ObjNotif();
                        obj.setID("NO_DATA");
                        alNotif.add(obj);
                    }

                    adapter.notifyDataSetChanged();
                    if (objSpinner.getType() == -1) {
                        notifImg.setBackgroundResource(img[0]);
                    } else {
                        notifImg.setBackgroundResource(img[objSpinner.getType()]);
                    }
                } else {

                    // Type 0: the header takes the last icon, and every row of the tab is shown
                    // unfiltered, or the placeholder when there are none.
                    notifImg.setBackgroundResource(img[img.length - 1]); // 取得默认图片
                    if (alNotifs.size() <= 0) {// 当数据为空的时候
                        ObjNotif obj = new ObjNotif();
                        obj.setID("NO_DATA");
                        alNotif.add(obj);
                    } else {
                        alNotif.addAll(alNotifs);
                    }
                    adapter.notifyDataSetChanged();

                }

                // The header label follows the chosen entry, and the popup closes with the arrow
                // pointing down.
                notifText.setText(objSpinner.getName());
                arrows.setBackgroundResource(R.drawable.down_triangle);
                popuList.setVisibility(View.GONE);

            }
        });
        // Only All mode asks the server; Favourite mode shows stored rows only.
        if (!isFav) {
            getNotif();
        }
    }

    // Deletes the given rows locally and then posts all their IDs with status d in one request;
    // the CODE_DELETE reply makes postCallback fetch the list again.
    public void delNotifies(ArrayList<ObjNotif> objs) {
        GlobalVariables vars = new GlobalVariables();
        // Login, company and token come from the identity preferences; missing values become empty
        // strings or DEFAULT_COMPANY.
        GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(this, "identity");
        String loginID = mPrefs.getString("username", "");
        int company = mPrefs.getInt("company", DEFAULT_COMPANY);
        String access_token = mPrefs.getString("token", "");
        StringBuffer stringBuffer = new StringBuffer();
        if (null != objs) {
            for (ObjNotif tempobj : objs) {
                stringBuffer.append(tempobj.getID() + ",");
                System.out.println("id " + tempobj.getID());
            }
        }
        String ids = "";
        // Drops the trailing comma: IDs 12 and 15 build "12,15," and end as "12,15". An empty
        // input leaves ids empty.
        if (stringBuffer.length() > 1) {
            ids = stringBuffer.substring(0, stringBuffer.length() - 1);
        }

        String url = "http://jms.notify.example:10008/App_Backend/SettingManagement/notification_update.aspx?login_id="
                + loginID + "&company=" + company + "&notification_id=" + ids + "&status=d" + "&access_token="
                + access_token + "&user_id=" + GlobalVariables.USER_ID;
        // Rows with status d are removed locally before the request is sent, so they stay gone
        // whatever the server replies.
        JobDBAdapter db = new JobDBAdapter(this);
        db.open();
        for (ObjNotif tempobj : objs) {
            if (tempobj.getStatus().equalsIgnoreCase("d")) {
                db.deleteNotif(tempobj);
            }
        }
        db.close();

        HttpUtils.doPostJson(ActivityNotifList.this, null, url, null, CODE_DELETE, this);
    }

    // Each return to the screen clicks the active tab again, which rereads the database under the
    // current filter, and sets the edit button back to Edit.
    protected void onResume() {
        super.onResume();
        alNotif.clear();
        db = new JobDBAdapter(this);
        if (!isFav) {
            this.btnAll.performClick();
        } else {
            this.btnFav.performClick();
        }

        this.editButton.setText(R.string.Edit);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the reply handlers from touching the list once the screen is gone.
        isActive = false;
    }

    // Called when delete mode ends so that old marks do not carry into the next session.
    public void resetDeleteMarks() {// 设置当前ltv的所有删除项为false
        for (ObjNotif notif : alNotif) {
            notif.setDelete(false);
        }
    }

    // In Favourite mode, removes rows whose fav flag is not y. The index steps back after each
    // removal so that the row shifted into that slot is checked too; for example, flags y, n, n, y
    // leave two rows.
    public void initFav() {
        if (isFav) {
            for (int a = 0; a < alNotif.size(); a++) {
                if (!alNotif.get(a).getFav().equalsIgnoreCase("y")) {
                    alNotif.remove(a);
                    a--;
                }
            }
        }
    }

    // Picks a row background. In delete mode a marked row uses the read style and an unmarked row
    // the unread style, with the delete indicator shown. Otherwise status n uses the unread style,
    // any other status the read style, and the indicator is hidden.
    public void changeBackground(View v, int index) {
        RelativeLayout layoutHolder = (RelativeLayout) v.findViewById(R.id.layoutListItem);
        View viewDelete = (View) v.findViewById(R.id.view2);

        ObjNotif obj = alNotif.get(index);
        if (isDelete) {
            if (obj.getDelete()) {
                layoutHolder.setBackgroundResource(R.drawable.item_list_read_xml);
            } else {
                layoutHolder.setBackgroundResource(R.drawable.item_list_unread_xml);
            }
            viewDelete.setVisibility(View.VISIBLE);
        } else {
            if (obj.getStatus().equalsIgnoreCase("n")) {
                layoutHolder.setBackgroundResource(R.drawable.item_list_unread_xml);
            } else {
                layoutHolder.setBackgroundResource(R.drawable.item_list_read_xml);
            }
            viewDelete.setVisibility(View.INVISIBLE);
        }
    }

    // Saves one row's status locally, deleting the row when the status is d, and then posts that
    // status. It is sent with request code 0, so a reply containing Updated makes postCallback
    // clear the pending table.
    public void updateStatus(ObjNotif obj) { // 提交状态
        GlobalVariables vars = new GlobalVariables();
        GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(this, "identity");
        String loginID = mPrefs.getString("username", "");
        int company = mPrefs.getInt("company", DEFAULT_COMPANY);
        String access_token = mPrefs.getString("token", "");
        String notifID = obj.getID();
        String status = obj.getStatus();

        String url = "http://jms.notify.example:10008/App_Backend/SettingManagement/notification_update.aspx?login_id="
                + loginID + "&company=" + company + "&notification_id=" + notifID + "&status=" + status
                + "&access_token=" + access_token + "&user_id=" + GlobalVariables.USER_ID;
        JobDBAdapter db = new JobDBAdapter(this);
        db.open();
        if (obj.getStatus().equalsIgnoreCase("d")) {
            db.deleteNotif(obj);
        } else {
            db.updateNotifStatus(obj);
        }
        db.close();

        HttpUtils.doPostJson(ActivityNotifList.this, null, url, null, 0, this);
    }

    // Reads the pending rows into alPending and then requests the full list; the reply arrives in
    // getCallBack with CODE_GETALL. It reopens the shared db field, which must already be set.
    public void getNotif() {// 获取所有notification
        db.open();
        alPending.clear();
        alPending = db.getPending();// 获取数据库数据
        db.close();

        GlobalSharedPreferences mPrefs = new GlobalSharedPreferences(this, "identity");
        String loginID = mPrefs.getString("username", "");// 获取SharedPreferences保存数据
        int company = mPrefs.getInt("company", DEFAULT_COMPANY);
        String access_token = mPrefs.getString("token", "");

        String url = "http://jms.notify.example:10008/App_Backend/SettingManagement/notification_get.aspx?login_id="
                + loginID + "&company=" + company + "&access_token=" + access_token
                + "&user_id=" + GlobalVariables.USER_ID;
        HttpUtils.doGet(ActivityNotifList.this, null, url, null, CODE_GETALL, this);
    }

    // Handles the list fetch. A null or empty reply only shows a connection toast. Otherwise, and
    // only while the screen is active, in All mode and with a reply other than an empty array, the
    // JSON is synced into the database and alNotif is rebuilt from it. The refresh indicators are
    // stopped on every path.
    public void getCallBack(int resultCode, String result) {
        if (null == result || result.equals("")) {
            Toast.makeText(this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
            onLoad();
            return;
        }

        if (isActive && !result.isEmpty() && !result.equals("[]") && !isFav) {// 判断是否在当前界面及返回参数是否为空
            JobDBAdapter db = new JobDBAdapter(this);
            db.open();
            try {
                ObjNotif obj = new ObjNotif();
                ArrayList<ObjNotif> alTemp = new ArrayList<ObjNotif>();
                JSONObject jObjA = new JSONObject(result);
                // Status OK carries notification_logs; status FAIL carries a description, and the
                // wrong-token message forces a logout.
                String statusOk = jObjA.getString("status");
                if (statusOk.equalsIgnoreCase("OK")) {
                    JSONArray jArr = jObjA.getJSONArray("notification_logs");
                    // Clearing the list and resetting the filter to the all entry means the check
                    // inside the loop holds for every record, so each record that is not deleted
                    // gets stored.
                    alNotif.clear();
                    objSpinner = objSpinners.get(0);
                    // Server dates use this pattern, which differs from the display pattern the
                    // adapter uses.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                    int length = jArr == null ? 0 : jArr.length();
                    // An empty log array wipes every stored notification.
                    if (length == 0) {
                        db.deleteAllNotif();
                    }
                    for (int a = 0; a < length; a++) {
                        JSONObject jObj = jArr.getJSONObject(a);
                        // Records with status d are removed from the database by ID alone.
                        if (jObj.getString("status").equalsIgnoreCase("d")) {
                            obj = new ObjNotif();
                            obj.setID(jObj.getString("notification_id"));
                            db.deleteNotif(obj);
                        } else {
                            if (objSpinner.getType() == -1 && alNotif.isEmpty()) {
                                obj = new ObjNotif();
                                obj.setID(jObj.getString("notification_id"));
                                obj.setContent(jObj.getString("notification_content"));
                                obj.setStatus(jObj.getString("status"));
                                obj.setTime(sdf.parse(jObj.getString("date_created")).getTime());

                                // 类型为空时归为9
                                if (jObj.get("notification_type").equals(null)) {
                                    obj.setType(9);
                                } else {
                                    obj.setType(jObj.getInt("notification_type"));
                                }

                                // Rows already stored go through updateFav; new rows start with
                                // fav set to n and are inserted.
                                if (db.isHasFav(obj.getID())) {
                                    db.updateFav(obj);
                                } else {
                                    obj.setFav("n");
                                    db.insertNotif(obj);
                                }
                            }
                            // The full table is reread after each record, so alTemp ends as the
                            // database content after the last record.
                            alTemp = db.getNotif();
                        }
                    }
                    // With no records, alTemp is still the new empty list and receives only the
                    // placeholder.
                    if (jArr.length() <= 0) {// 当数据为空的时候
                        obj = new ObjNotif();
                        obj.setID("NO_DATA");
                        alTemp.add(obj);
                    }
                    alNotif.addAll(alTemp);
                    if (!alNotif.isEmpty()) {// 当数组数据不为空时
                        // Sorted newest first by CustomComparator; then the header resets to the
                        // all icon and label.
                        Collections.sort(alNotif, new CustomComparator());
                        notifImg.setBackgroundResource(img[0]);
                        notifText.setText(getString(R.string.notification));
                        this.adapter.notifyDataSetChanged();
                    }

                } else if (statusOk.equalsIgnoreCase("FAIL")) {
                    String message = jObjA.getString("description");
                    if (message.equalsIgnoreCase("Your token is wrong!")) {
                        tokenWrong(message);
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any parse or database error leaves the list as far as it had got, redraws it and
                // shows an invalid-data toast.
                e.printStackTrace();
                this.adapter.notifyDataSetChanged();
                Toast.makeText(this, R.string.dialogErrorInvalidData, Toast.LENGTH_SHORT).show();
            }
            db.close();
        }
        onLoad();
    }

    // Logs the user out: clears the token, type and password in the identity preferences, resets
    // the login globals, disconnects XMPP, removes the stored user and friends, stops the push
    // service, opens the login screen and finishes every tracked activity.
    protected void tokenWrong(String message) {
        MyToast.showToast(this, getResources().getString(R.string.token_error));
        SharedPreferences preferences = getSharedPreferences("identity", MODE_PRIVATE);
        preferences.edit().putString("token", "").putString("type", "")
                .putString("company_user_pwd", "").commit();
        GlobalVariables.IS_RUNNING = false;
        GlobalVariables.LOGIN_USER_PWD = null;
        XmppConnectionManager.getInstance().disconnect();
        GlobalVariables.LOGIN_USER_PWD = "";

        DBAdapter db = new DBAdapter(this);
        db.open();
        db.deleteUser();
        db.friendsDeleteAllByLoginId();
        PushManager.stopWork(this);
        Intent intent = new Intent(ActivityNotifList.this, LoginActivity.class);
        startActivity(intent);
        ActivityManager.finishAll();
    }

    // Toggles delete-mark mode and the bar that goes with it; leaving the mode clears every row's
    // mark before the list is redrawn.
    public class ListenerDelete implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            isDelete = !isDelete;
            if (isDelete) {
                layoutDelete.setVisibility(View.VISIBLE);
            } else {
                layoutDelete.setVisibility(View.INVISIBLE);
            }
            if (!isDelete) {
                resetDeleteMarks();
            }
            adapter.notifyDataSetChanged();
        }

    }

    // Bound to each row by AdapterNotif with that row's item, position and star button. A click
    // flips fav between n and y and updates the star; in Favourite mode the un-starred row at that
    // position is also removed. The new flag is then saved to the database.
    public class ListenerFav implements View.OnClickListener {
        ObjNotif obj;
        int position;
        Button btnFav;

        public ListenerFav(ObjNotif obj, int position, Button btnFav) {
            this.obj = obj;
            this.position = position;
            this.btnFav = btnFav;
        }

        @Override
        public void onClick(View v) {
            if (obj.getFav().equalsIgnoreCase("n")) {
                obj.setFav("y");
                btnFav.setBackgroundResource(R.drawable.collec_selected);
            } else {
                obj.setFav("n");
                btnFav.setBackgroundResource(R.drawable.collect);
                if (isFav) {
                    alNotif.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
            JobDBAdapter db = new JobDBAdapter(ActivityNotifList.this);
            db.open();
            db.updateNotifFav(obj);
            db.close();
        }
    }

    // Row taps. The list reports positions one higher than alNotif indexes, hence arg2 - 1.
    // Placeholders do nothing. In delete mode a tap flips the row's mark; otherwise a welcome
    // greeting or type 9 opens the intro screen, and any other row opens the detail screen and is
    // marked read (n becomes y). The status is then saved and posted through updateStatus.
    public class ListenerItemClick implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            ObjNotif obj = alNotif.get(arg2 - 1);
            popuList.setVisibility(View.GONE);
            if (obj.getID().equalsIgnoreCase("NO_DATA")) {
                return;
            }

            if (isDelete) {
                obj.setDelete(!alNotif.get(arg2 - 1).getDelete());
            } else {
                if (obj.getContent().contains("Welcome to Sample Group") || obj.getType() == 9) { // 当信息为新用户问候时，进入介绍界面
                    Intent intent = new Intent(ActivityNotifList.this, WelIntroActivity.class);
                    startActivity(intent);
                } else {
                    // The detail screen receives the item through a static setter rather than
                    // through the intent.
                    ActivityNotifDetails.setObj(obj);
                    Intent intent = new Intent(ActivityNotifList.this, ActivityNotifDetails.class);
                    startActivity(intent);

                    if (obj.getStatus().equalsIgnoreCase("n")) {
                        obj.setStatus("y");
                    }
                }
            }

            updateStatus(obj);// 服务器处理
        }
    }

    // Handles replies to deletes and status updates. Empty replies only show a toast. While the
    // screen is active, a delete reply triggers a fresh fetch, and a reply with any other code
    // except CODE_UPDATE_READ that contains Updated clears the pending table.
    public void postCallback(int resultCode, String result) {
        if (null == result || result.equals("")) {
             Toast.makeText(this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
            return;
        }
        if (isActive) {
            if (resultCode == CODE_DELETE) {
                getNotif();
            } else if (resultCode != CODE_UPDATE_READ && result.contains("Updated")) {
                db.open();
                db.deleteAllPending();
                db.close();
            }
        }
    }

    // Sorts by time, descending: times 200 and 100 compare as -1, so 200 comes first, and equal
    // times give 0.
    public class CustomComparator implements Comparator<ObjNotif> {
        @Override
        public int compare(ObjNotif object1, ObjNotif object2) {
            return object1.getTime() > object2.getTime() ? -1
                    : (object1.getTime() < object2.getTime() ? 1 : 0);
        }
    }

    // Renders the rows of alNotif. It holds the activity's own list, so clearing and refilling
    // alNotif and then calling notifyDataSetChanged is all that a refresh needs.
    @SuppressLint("SimpleDateFormat")
    public class AdapterNotif extends ArrayAdapter<ObjNotif> {
        private LayoutInflater inflater;
        List<ObjNotif> listMsg = new ArrayList<ObjNotif>();
        SimpleDateFormat sdf;

        public AdapterNotif(Context context, List<ObjNotif> objects) {
            super(objects);
            sdf = new SimpleDateFormat("dd MMM, HH:mm");
            this.inflater = LayoutInflater.from(context);
            this.listMsg = objects;
        }

        @SuppressWarnings({ "deprecation", "unused" })
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, so listeners and visibility are set fresh
            // and no recycled state carries over.
            convertView = inflater.inflate(R.layout.com_notif_item, null);
            final ObjNotif obj = listMsg.get(position);

            ImageView notifImg = (ImageView) convertView.findViewById(R.id.notifItemTexImg);
            TextView textContent = (TextView) convertView.findViewById(R.id.notifItemTextContent);
            TextView textTime = (TextView) convertView.findViewById(R.id.notifItemTextTime);

            Button btnFav = (Button) convertView.findViewById(R.id.notifItemBtnFav);

            final Button rightBtn = (Button) convertView.findViewById(R.id.notifItemBtnOpen);

            LinearLayout lv_nodata = (LinearLayout) convertView.findViewById(R.id.lv_nodata);

            View view1 = convertView.findViewById(R.id.view1);
            View view2 = convertView.findViewById(R.id.view2);

            Button notifItemBtnFav = (Button) convertView.findViewById(R.id.notifItemBtnFav);
            Button notifItemBtnOpen = (Button) convertView.findViewById(R.id.notifItemBtnOpen);
            LinearLayout linearLayout1 = (LinearLayout) convertView
                    .findViewById(R.id.linearLayout1);

            // Placeholder row: only the empty-state layout stays visible, and the icon, text,
            // buttons and dividers are hidden.
            if (obj.getID().equalsIgnoreCase("NO_DATA")) {// 当数据为空时
                lv_nodata.setVisibility(View.VISIBLE);

                notifItemBtnFav.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                notifItemBtnOpen.setVisibility(View.GONE);
                linearLayout1.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
                btnFav.setVisibility(View.GONE);
                notifImg.setVisibility(View.GONE);
                textContent.setVisibility(View.GONE);
            } else {
                // The list click listener is set again each time a real row is rendered; when only
                // placeholders are shown, it is not set here.
                list.setOnItemClickListener(new ListenerItemClick());
                // Types 0 to 8 index img directly, and type 9 takes the last entry; the type must
                // lie between 0 and 9 to index the ten icons.
                if (obj.getType() != 9) {
                    notifImg.setBackgroundResource(img[obj.getType()]);
                } else {
                    notifImg.setBackgroundResource(img[img.length - 1]);
                }

                textContent.setText(obj.getContent());
                // The stored time is in epoch milliseconds, shown as day, short month name and
                // time.
                textTime.setText(sdf.format(new Date(obj.getTime())));

                btnFav.setOnClickListener(new ListenerFav(obj, position, btnFav));

                // A null or n flag shows the empty star; any other value shows the selected star.
                if (obj.getFav() == null || obj.getFav().equalsIgnoreCase("n")) {
                    btnFav.setBackgroundResource(R.drawable.collect);
                } else {
                    btnFav.setBackgroundResource(R.drawable.collec_selected);
                }

                // readyDel 1 means the row is in the first stage of the Edit delete: the star
                // hides, and the right button becomes a checkbox that toggles readyDel between 1
                // and 2. The rows left at 2 are the ones the second Edit click deletes.
                if (obj.getReadyDel() == 1) {
                    btnFav.setVisibility(View.INVISIBLE);
                    rightBtn.setBackgroundResource(R.drawable.file_checkoff);
                    rightBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (obj.getReadyDel() == 2) {
                                rightBtn.setBackgroundResource(R.drawable.file_checkoff);
                                obj.setReadyDel(1);
                                ischeck = false;
                            } else {
                                rightBtn.setBackgroundResource(R.drawable.file_checkon);
                                obj.setReadyDel(2);
                                ischeck = true;
                            }
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public int getCount() {
            int count = listMsg.size();
            return count;
        }
    }

    // Popup filter entry: type -1 means all types and 1 to 8 a single notification type, while 0,
    // the last entry, shows only the placeholder in the tab handlers and every row unfiltered in
    // the popup handler.
    public class ObjSpinner {
        String name;
        int type = -1;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    // Renders the popup filter entries from objSpinners. Type -1 uses the last icon and other
    // types index img by type, so the last entry (type 0) gets img[0].
    class AdapterPopuWindows extends ArrayAdapter<ObjSpinner> {
        ArrayList<ObjSpinner> objSpinner = new ArrayList<ObjSpinner>();
        private LayoutInflater inflater;

        public AdapterPopuWindows(Context context, ArrayList<ObjSpinner> objSpinner) {
            super(objSpinner);
            this.inflater = LayoutInflater.from(context);
            this.objSpinner = objSpinner;

        }

        @Override
        public int getCount() {
            return objSpinner.size();
        }

        @Override
        public ObjSpinner getItem(int position) {
            return objSpinner.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.com_notif_spinner_item, null);

            ObjSpinner objNotify = objSpinner.get(position);

            ImageView notifImg = (ImageView) convertView.findViewById(R.id.spinner_img);
            TextView textContent = (TextView) convertView.findViewById(R.id.spinner_txt);

            if (objNotify.getType() != -1) {

                notifImg.setBackgroundResource(img[objNotify.getType()]);
            } else {
                notifImg.setBackgroundResource(img[img.length - 1]); // 取得默认图片
            }

            textContent.setText(objNotify.getName());
            return convertView;
        }

    }

    // Pulling down reruns the server fetch; getCallBack stops the indicator when the reply
    // arrives.
    @Override
    public void onRefresh() {
        getNotif();
    }

    @Override
    public void onLoadMore() {

    }

    // 停止刷新
    private void onLoad() {
        // Called at the end of every fetch reply so that neither pull indicator keeps spinning.
        list.stopRefresh();
        list.stopLoadMore();
    }
}
