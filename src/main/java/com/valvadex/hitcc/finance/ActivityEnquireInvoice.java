/*
 * Lets a signed-in user filter invoices by venue, payment status and an optional working-date
 * range, then shows the matching invoices in a paged pull-to-refresh list where tapping a row
 * opens a detail screen. Tapping the venue or status row posts a request. Its reply fills a list
 * and opens a dimmed drop-down popup, and the picked values are kept in fields that the invoice
 * search later sends. Every request reports back through postCallback, which routes on the numeric
 * request code, so each code must stay distinct. The page field is shared by the refresh listener,
 * the search button and the callback: the callback clears the rows on page 0, appends later pages
 * and steps the page back when a request fails.
 */
package com.valvadex.hitcc.finance;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjInvoiceData;
import com.valvadex.hitcc.job.model.ObjectPayStatus;
import com.valvadex.hitcc.job.model.ObjectVenue;
import com.valvadex.hitcc.job.util.Constants;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.joborder.PopListAdapter;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.MyToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements InterfaceJSONPost so HttpUtils can deliver replies to postCallback, and
 * View.OnClickListener so one switch on the view id handles every criteria row and button.
 */
@SuppressLint("NewApi")
public class ActivityEnquireInvoice extends BaseActivity implements
        InterfaceJSONPost, View.OnClickListener

{
    private TextView btnserach;//搜索按钮
    private LinearLayout headerLayout;//大头部
    private PullToRefreshListView invoiceListView;
    private RelativeLayout search_headerLayout;//搜索条件头
    /**
     * Overlay laid over the invoice list; the expand and collapse clicks in onClick drive its
     * visibility and alpha.
     */
    private View list_view_view;
    private RelativeLayout shousuoLayout;//搜索收起按钮
    private RelativeLayout venueLayout;//场所选择
    private RelativeLayout payStatusLayout;//支付状态
    private RelativeLayout workFromLayout;//起始时间选择
    private RelativeLayout workToLayout;//结束时间选择
    private View popVenueViewlayout;//场所弹出框布局
    private View popStatusViewlayout;//状态弹出框布局
    /**
     * The activity window's attributes, captured once in onCreate; both popups lower its alpha to
     * dim the screen, and their dismiss listeners set it back to 1.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Shared by both popups: each show replaces it, and picking an item dismisses it and sets it
     * to null.
     */
    private PopupWindow popupWindow;
    private ListView popVenueListview;//场所列表
    private ListView popStatusListView;//状态列表
    private TextView tvVenueName;//场所名
    private TextView tvPayStatusCode;//状态名
    private TextView tvWorkFromTime;//起始时间
    private TextView tvWorkToTime;//结束时间
    private ProgressDialog pDialog;

    private EnquireInvoicePaymentAdapter statusAdapter;//Payment Status适配器
    private PopListAdapter vencuAdapter;//Venue Name适配器
    private EquireInvoiceAdapter equireInvoiceAdapter;//发票list适配器
    GlobalFunctions functions = new GlobalFunctions();
    GlobalVariables vars = new GlobalVariables();
    /**
     * Backing list of equireInvoiceAdapter; it is changed in place and then followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<ObjInvoiceData> objInvoiceData = new ArrayList<ObjInvoiceData>();
    private List<ObjectVenue> objectVenues = new ArrayList<ObjectVenue>();
    private List<ObjectPayStatus> objectPayStatus = new ArrayList<ObjectPayStatus>();
    private Calendar c = null;
    /**
     * Empty until a venue is picked; the search button refuses to run while it is empty.
     */
    private String venueName = "";//venue名
    private String venueId = "";//venueid
    private String payStatus = "";//状态名
    /**
     * The code sent as payment_Status, while payStatus holds only the display text; empty means no
     * status picked yet.
     */
    private String payStatusCode = "";//状态码
    /**
     * Copied from the date labels only when search is pressed, so they stay null until the first
     * search; an empty string means no bound.
     */
    private String workingFrom_Date;//起始时间
    private String workingTo_Date;//结束时间
    /**
     * Set by the first accepted search; collapsing the criteria panel checks it to decide whether
     * the overlay stays over the list.
     */
    private boolean flag = false;//判断是否点击过提交

    GlobalSharedPreferences mPref;
    /**
     * Initial date for the next picker dialog; both date dialogs overwrite these before opening.
     */
    int v_day, v_month, v_year;
    int DATE_DIALOG_Theme = 3;
    /**
     * Request codes are echoed back to postCallback and decide which branch parses the reply.
     */
    int CODE_INVOICE = 1;
    /**
     * Zero-based page index sent as page_index; each page holds up to 8 invoices.
     */
    int page = 0;
    /**
     * Taken from has_next_page in the last reply that carried rows; a footer pull only asks for
     * more while it is true.
     */
    boolean hasNext = true;
    int CODE_GetVenuesName = 4;
    int CODE_GetPayStatus = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquire_invoice);
        setTitle(getResources().getString(R.string.titleInvoice));
        // Credentials are copied into Constants here, before any request, because every request
        // body reads user_id and access_token from Constants.
        mPref = new GlobalSharedPreferences(this, "identity");
        getGlobalSharedPreferences();
        // Captured before any popup opens, since both popups change its alpha.
        lp = getWindow().getAttributes();
        // init must run first: initControls uses the list and overlay views that init looks up.
        init();
        initControls();
    }

    // init layout  控件初始化
    private void init()
    {
        search_headerLayout = (RelativeLayout) findViewById(R.id.search_header);
        shousuoLayout = (RelativeLayout) findViewById(R.id.shousuo);
        headerLayout = (LinearLayout) findViewById(R.id.header);
        venueLayout = (RelativeLayout) findViewById(R.id.venceLayout);
        payStatusLayout = (RelativeLayout) findViewById(R.id.statusLayout);
        workFromLayout = (RelativeLayout) findViewById(R.id.workFromLayout);
        workToLayout = (RelativeLayout) findViewById(R.id.workToLayout);

        tvVenueName = (TextView) findViewById(R.id.venceName);
        tvPayStatusCode = (TextView) findViewById(R.id.payStatus);
        tvWorkFromTime = (TextView) findViewById(R.id.workFromTime);
        tvWorkToTime = (TextView) findViewById(R.id.workToTime);

        btnserach = (TextView) findViewById(R.id.btn_search);
        list_view_view = findViewById(R.id.list_view_view);

        invoiceListView = (PullToRefreshListView) findViewById(R.id.invoice_listview);

        // 设置点击事件
        venueLayout.setOnClickListener(this);
        // All rows and buttons share this activity as their listener and are told apart by id in
        // onClick.
        payStatusLayout.setOnClickListener(this);
        workFromLayout.setOnClickListener(this);
        workToLayout.setOnClickListener(this);
        btnserach.setOnClickListener(this);
        search_headerLayout.setOnClickListener(this);
        shousuoLayout.setOnClickListener(this);
    }

    // init data  加载数据
    private void initControls()
    {
        //弹出框布局加载
        popVenueViewlayout = getLayoutInflater().inflate(R.layout.pop_item, null);
        // Each popup gets its own inflated copy of the same layout, so the venue and status lists
        // keep separate adapters and item listeners.
        popVenueListview = (ListView) popVenueViewlayout.findViewById(R.id.pop_listview);

        popStatusViewlayout = getLayoutInflater().inflate(R.layout.pop_item, null);
        popStatusListView = (ListView) popStatusViewlayout.findViewById(R.id.pop_listview);

        //清单列表上拉下拉刷新
        invoiceListView.setMode(PullToRefreshBase.Mode.BOTH);
        invoiceListView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        invoiceListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        invoiceListView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
        invoiceListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_footer_pull_label));
        invoiceListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_to_refresh_footer_refreshing_label));
        invoiceListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_footer_label));
        // The adapter wraps objInvoiceData itself, so postCallback only has to change that list
        // and notify.
        equireInvoiceAdapter = new EquireInvoiceAdapter(this, objInvoiceData);
        invoiceListView.setAdapter(equireInvoiceAdapter);
        invoiceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // 加载用时
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (refreshView.isHeaderShown()) {
                                        // A header pull resets paging so postCallback replaces the
                                        // current rows instead of appending.
                                        page = 0;
                                        search(page, false);
                                    } else if (hasNext) {
                                        // The page is raised before the request; if the reply is
                                        // empty or fails to parse, postCallback steps it back, so
                                        // the next footer pull retries the same page.
                                        search(++page, false);
                                    } else {
                                        // No further pages: only stop the refresh animation,
                                        // without sending a request.
                                        invoiceListView.onRefreshComplete();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        // item 点击事件
        invoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its header ahead of the rows, so tapped positions
                // are shifted by one: position 1 reads objInvoiceData index 0.
                Intent intent = new Intent(ActivityEnquireInvoice.this, EquireInvoiceDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("decimal_Point", objInvoiceData.get((position - 1)).getDecimal_Point());
                bundle.putString("invoice_No", objInvoiceData.get((position - 1)).getInvoice_No());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The empty listener makes the overlay clickable, so while it is visible it absorbs taps
        // meant for the list beneath.
        list_view_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    //显示场所弹出框
    private void showVenuePopWindow() {
        // A fresh adapter on each show makes the popup reflect the venue list just rebuilt by
        // postCallback.
        vencuAdapter = new PopListAdapter(this, objectVenues);
        popVenueListview.setAdapter(vencuAdapter);

        popupWindow = new PopupWindow(ActivityEnquireInvoice.this);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popVenueViewlayout);

        // 设置半透明
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        popupWindow.showAsDropDown(venueLayout, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        popVenueListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {

                // The label shows the name, and venueId is what search sends as venue_id; the name
                // is also written to the static Constants.venue_name and then to venueName, which
                // marks the venue as chosen.
                tvVenueName.setText(objectVenues.get(position).getVenue_Name());
                tvVenueName.setTextColor(Color.parseColor("#444444"));
                venueId = objectVenues.get(position).getVenue_id();
                Constants.venue_name = objectVenues.get(position).getVenue_Name();
                venueName = Constants.venue_name;
                popupWindow.dismiss();
                popupWindow = null;

            }
        });
    }

    //显示状态弹出框
    private void showStatusPopWindow() {
        // Same popup setup as the venue popup, anchored under the status row and backed by
        // objectPayStatus.
        statusAdapter = new EnquireInvoicePaymentAdapter(this, objectPayStatus);
        popStatusListView.setAdapter(statusAdapter);

        popupWindow = new PopupWindow(ActivityEnquireInvoice.this);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popStatusViewlayout);

        // 设置半透明
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        popupWindow.showAsDropDown(payStatusLayout, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        popStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {

                // The label and payStatus hold the display text, while payStatusCode is the value
                // search sends.
                tvPayStatusCode.setText(objectPayStatus.get(position).getPaymentStatus());
                tvPayStatusCode.setTextColor(Color.parseColor("#444444"));
                payStatus = objectPayStatus.get(position).getPaymentStatus();
                payStatusCode = objectPayStatus.get(position).getPaymentStatusCode();

                popupWindow.dismiss();
                popupWindow = null;

            }
        });
    }

    //起始时间选择
    private void showFromDateDialog(){
        // The picker opens on today when no date is chosen yet, and otherwise on the date already
        // in the label.
        c = Calendar.getInstance();
        if ("".equals(tvWorkFromTime.getText().toString())) {
            v_year = c.get(Calendar.YEAR);
            v_month = c.get(Calendar.MONTH);
            v_day = c.get(Calendar.DAY_OF_MONTH);

        } else {
            // The label is written as year-month-day; the month is reduced by one because
            // DatePicker months are zero-based, so "09" becomes 8.
            String a[] = tvWorkFromTime.getText().toString().split("-");
            v_year = Integer.valueOf(a[0]);
            v_month = Integer.valueOf(a[1]) - 1;
            v_day = Integer.valueOf(a[2]);
        }

        MyDatePickerDialog dpDialog = new MyDatePickerDialog(this, DATE_DIALOG_Theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int month, int dayOfMonth) {
                // The month and day are zero-padded: month index 8 and day 5 give "09" and "05".
                // Padding keeps compareDate's joined digits eight long, so their numeric order
                // matches date order.
                String mday = "" + dayOfMonth;
                String smonth;
                if (month + 1 < 10) {
                    smonth = "0" + (month + 1);
                } else {
                    smonth = "" + (month + 1);
                }
                if (dayOfMonth < 10) {
                    mday = "0" + dayOfMonth;
                }
                tvWorkFromTime.setText(year + "-" + smonth + "-" + mday);
                tvWorkFromTime.setTextColor(Color.parseColor("#444444"));
            }
        }, v_year, v_month, v_day);

        // FLAG_ALT_FOCUSABLE_IM keeps the date dialog from interacting with the soft keyboard.
        dpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dpDialog.show();
    }

    //结束时间选择
    private void showToDateDialog(){
        // Works like the From dialog but reads and writes the To label.
        c = Calendar.getInstance();
        if ("".equals(tvWorkToTime.getText().toString())) {
            v_year = c.get(Calendar.YEAR);
            v_month = c.get(Calendar.MONTH);
            v_day = c.get(Calendar.DAY_OF_MONTH);

        } else {

            String a[] = tvWorkToTime.getText().toString().split("-");

            v_year = Integer.valueOf(a[0]);
            v_month = Integer.valueOf(a[1]) - 1;
            v_day = Integer.valueOf(a[2]);
        }
        MyDatePickerDialog dpDialog = new MyDatePickerDialog(this, DATE_DIALOG_Theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int month, int dayOfMonth) {
                String mday = "" + dayOfMonth;
                String smonth;
                if (month + 1 < 10) {
                    smonth = "0" + (month + 1);
                } else {
                    smonth = "" + (month + 1);
                }
                if (dayOfMonth < 10) {
                    mday = "0" + dayOfMonth;
                }
                tvWorkToTime.setText(year + "-" + smonth + "-" + mday);
                tvWorkToTime.setTextColor(Color.parseColor("#444444"));
            }
        }, v_year, v_month, v_day);

        dpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dpDialog.show();
    }

    /**
     * 查询
     */
    private void search(int page, boolean showDialog)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", Constants.user_id);
            jsonObject.put("access_token", Constants.access_token);
            jsonObject.put("venue_id", venueId);
            jsonObject.put("payment_Status", payStatusCode);
            // Before the first search both dates are null, and JSONObject.put with a null value
            // leaves the key out; after a search, an empty label sends an empty string.
            jsonObject.put("workingFrom_Date", workingFrom_Date);
            jsonObject.put("workingTo_Date", workingTo_Date);
            jsonObject.put("page_index", page);
            jsonObject.put("maximum_rows", 8);

            // With a dialog, HttpUtils is given the loading title; refreshes pass null instead.
            if (showDialog) {
                HttpUtils.doPostJson(this, getResources()
                                .getString(R.string.dialogLoadingTitle),
                        "http://jms.example:10008/App_WebApi/api/GetInvoiceBySearch", jsonObject.toString(),
                        CODE_INVOICE, this);
            } else {
                HttpUtils.doPostJson(this, null,
                        "http://jms.example:10008/App_WebApi/api/GetInvoiceBySearch", jsonObject.toString(),
                        CODE_INVOICE, this);
            }
        } catch (Exception e) {
            // Any exception here is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 比较时间
     */
    private boolean compareDate()
    {
        String[] froms = workingFrom_Date.split("-");
        String fromTime = froms[0] + froms[1] + froms[2];
        String[] tos = workingTo_Date.split("-");
        String toTime = tos[0] + tos[1] + tos[2];
        return (Integer.parseInt(toTime) - Integer.parseInt(fromTime)) >= 0;
    }

    /**
     * 获取场所名字
     */
    private void GetVenuesName(int code) {
        // Sends the credentials plus isFinance. The code argument only decides which postCallback
        // branch reads the reply, so this one request serves both the venue row and the status
        // row.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("user_id", Constants.user_id);
            jObj.put("access_token", Constants.access_token);
            // isFinance is false only for customer type "COP" and true for any other value,
            // including an empty one.
            if (Constants.customer_type.equals("COP")) {
                jObj.put("isFinance", false);
            } else {
                jObj.put("isFinance", true);
            }

            HttpUtils.doPostJson(
                    this,
                    getResources().getString(
                            R.string.dialogLoadingTitle),
                    "http://jms.example:10008/App_WebApi/api/GetVenuesName",
                    jObj.toString(), code, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method gets preferences from mPref,and set to Constants.class
     */
    private void getGlobalSharedPreferences(){
        // Missing keys default to empty strings, so requests go out with empty credentials instead
        // of failing here.
        Constants.user_id = mPref.getString("id", "");
        Constants.access_token = mPref.getString("token", "");
        Constants.author = mPref.getString("username", "");
        Constants.customer_type = mPref.getString("type", "");
    }

    @Override
    public void postCallback(int code, String result)
    {

        if (pDialog != null) {
            pDialog.dismiss();
        }
        // Stops the refresh animation for every reply, whatever its code or outcome.
        invoiceListView.onRefreshComplete();
        System.out.println("result is " + result);
        // An empty result is treated as a connection failure in the else branch.
        if (!"".equals(result)) {
            try {
                // JSON数据解析
                JSONObject jsonObject = new JSONObject(result);
                ArrayList<ObjInvoiceData> listdata;
                // 判断执行任务
                if (code == CODE_INVOICE) {
                    // 判断执行状态
                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {

                        // A missing or null invoice list ends the handling without any message.
                        if (!jsonObject.isNull("viewInvoiceDataList")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("viewInvoiceDataList");

                            if (jsonArray.length() > 0) {
                                // Rows are parsed into a temporary list first, so a malformed row
                                // throws before objInvoiceData is touched.
                                listdata = new ArrayList<ObjInvoiceData>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ObjInvoiceData data = new ObjInvoiceData();

                                    JSONObject object = jsonArray.getJSONObject(i);
                                    data.setInvoice_No(object.getString("invoice_No"));
                                    data.setDecimal_Point(object.getInt("decimal_Point"));
                                    data.setInvoice_Date(object.getString("invoice_Date"));
                                    data.setVenue_Name(object.getString("venue_Name"));
                                    data.setInvoice_Amount(object.getString("invoice_Amount"));
                                    data.setPayment_Status(object.getString("payment_Status"));
                                    listdata.add(data);
                                }

                                // Page 0 replaces the rows and later pages append: with 8 rows per
                                // page, page 2 adds rows 17 to 24.
                                if (page == 0) {
                                    objInvoiceData.clear();
                                }
                                objInvoiceData.addAll(listdata);
                                equireInvoiceAdapter.notifyDataSetChanged();
                                // hasNext is updated only when rows arrived.
                                hasNext = jsonObject.getBoolean("has_next_page");
                            } else if (page == 0) {
                                // An empty first page reports No data; an empty later page leaves
                                // the list as it is.
                                Toast.makeText(this, "No data", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (jsonObject.getString("message").equals("Token is wrong!")) {
                            // The token message is handed to tokenWrong; any other failure message
                            // is shown as a toast.
                            tokenWrong(jsonObject.getString("message"));
                        } else {
                            MyToast.showToast(this, jsonObject.getString("message"));
                        }
                    }
                } else if (code == CODE_GetVenuesName) {
                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                        if (!jsonObject.isNull("venueNamesData")) {
                            // The list is cleared only when the reply carries venues, so a failed
                            // reply keeps the previous ones; the reply's customer_id is stored in
                            // Constants.
                            objectVenues.clear();
                            Constants.customer_id = jsonObject
                                    .getString("customer_id");
                            JSONArray jArr = jsonObject
                                    .getJSONArray("venueNamesData");

                            for (int i = 0; i < jArr.length(); i++) {
                                ObjectVenue obj = new ObjectVenue();
                                JSONObject jComp = jArr.getJSONObject(i);
                                obj.setVenue_id(jComp.getString("venue_id"));
                                obj.setVenue_Name(jComp.getString("venue_Name"));
                                objectVenues.add(obj);
                            }
                            // The popup opens only when at least one venue arrived.
                            if (objectVenues.size() > 0){
                                showVenuePopWindow();
                            }
                        }
                    } else {
                        if (jsonObject.getString("message").equals("Token is wrong!")) {
                            tokenWrong(jsonObject.getString("message"));
                        } else {
                            MyToast.showToast(this, jsonObject.getString("message"));
                        }

                    }

                } else if (code == CODE_GetPayStatus) {
                    if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
                        if (!jsonObject.isNull("paymentStatusData")) {
                            // Rebuilt from paymentStatusData each time, and the popup opens only
                            // if it is non-empty.
                            objectPayStatus.clear();
                            JSONArray jArr = jsonObject.getJSONArray("paymentStatusData");
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jComp = jArr.getJSONObject(i);
                                ObjectPayStatus obj = new ObjectPayStatus();
                                obj.setPaymentStatus(jComp.getString("paymentStatus"));
                                obj.setPaymentStatusCode(jComp.getString("paymentStatusCode"));
                                objectPayStatus.add(obj);
                            }
                            if (objectPayStatus.size() > 0){
                                showStatusPopWindow();
                            }

                        }
                    } else {
                        if (jsonObject.getString("message").equals("Token is wrong!")) {
                            tokenWrong(jsonObject.getString("message"));
                        } else {
                            MyToast.showToast(this, jsonObject.getString("message"));
                        }

                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                // A parse failure on a later invoice page undoes the page increment; page 0 is
                // never lowered.
                if (code == CODE_INVOICE && page > 0) {
                    page--;
                }
            }
        } else {
            // Same rollback for an empty reply, followed by the connection-failure toast.
            if (code == CODE_INVOICE && page > 0) {
                page--;
            }
            Toast.makeText(this, getString(R.string.connect_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击venue名弹出框
            case R.id.venceLayout:
                GetVenuesName(CODE_GetVenuesName);
                break;
            // 点击状态弹出框
            case R.id.statusLayout:
                // The status row posts the same request as the venue row but with
                // CODE_GetPayStatus, so postCallback reads the reply in the payment-status branch,
                // which looks for paymentStatusData.
                GetVenuesName(CODE_GetPayStatus);
                break;
            // 点击起始时间弹出框
            case R.id.workFromLayout:
                showFromDateDialog();
                break;
            // 点击结束时间弹出框
            case R.id.workToLayout:
                showToDateDialog();
                break;
            // 检索
            case R.id.btn_search:
                // Dates are read at press time, then checked in order: venue, then status, then
                // date order, which is checked only when both dates are given.
                workingFrom_Date = tvWorkFromTime.getText().toString();
                workingTo_Date = tvWorkToTime.getText().toString();
                if (venueName.equals("")) {
                    Toast.makeText(ActivityEnquireInvoice.this, "please select venue name", Toast.LENGTH_LONG).show();
                } else if (payStatusCode.equals("")) {
                    Toast.makeText(ActivityEnquireInvoice.this, "please select pay status", Toast.LENGTH_LONG).show();
                } else if (!workingFrom_Date.equals("") && !workingTo_Date.equals("") && !compareDate()) {
                    Toast.makeText(ActivityEnquireInvoice.this, "Working From Date can\u2019t be later than Working To Date", Toast.LENGTH_LONG).show();
                } else {
                    flag = true;
                    // Old rows are cleared at once so they are not shown while the first page
                    // loads.
                    objInvoiceData.clear();
                    equireInvoiceAdapter.notifyDataSetChanged();
                    search(0, true);
                    // The field is reset after the request so postCallback treats the reply as
                    // page 0, and the next footer pull asks for page 1.
                    page = 0;
                    // The criteria panel collapses to its header, and the overlay is hidden so the
                    // results can be tapped.
                    headerLayout.setVisibility(View.GONE);
                    search_headerLayout.setVisibility(View.VISIBLE);
                    list_view_view.setVisibility(View.GONE);
                }
                break;
            // 收起条件
            case R.id.shousuo:
                headerLayout.setVisibility(View.GONE);
                search_headerLayout.setVisibility(View.VISIBLE);
                // Before any search the overlay stays visible at alpha 0, unseen but still
                // absorbing taps on the empty list; after a search it is removed.
                if (flag) {
                    list_view_view.setVisibility(View.GONE);
                } else {
                    list_view_view.setVisibility(View.VISIBLE);
                    list_view_view.setAlpha((float) 0.0);
                }

                break;
            // 展开条件
            case R.id.search_header:
                search_headerLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                list_view_view.setVisibility(View.VISIBLE);
                // Expanding the criteria shows the overlay at 0.6 alpha, dimming the list and
                // blocking taps on it while criteria are edited.
                list_view_view.setAlpha((float) 0.6);

                break;

        }
    }
}
