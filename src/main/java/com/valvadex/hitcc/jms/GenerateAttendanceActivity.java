/*
 * Lets an operator pick a customer, a venue (outside TCC mode 3) and a date range, load pending
 * attendance records page by page, tick rows and submit the ticked ones to create an attendance
 * list number. Clicks in the list header drive the flow. The customer and venue rows fill a shared
 * spinner popup, search resets to page 0 and calls getdata, and the generate button posts the
 * ticked rows. Replies arrive through getCallBack for GET requests and postCallback for the JSON
 * POST, told apart by the request-code constants. pageIndex, the chosen customer and venue models
 * and PopFlag are the state these callbacks share.
 */
package com.valvadex.hitcc.jms;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.GenerateAttendanceAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.model.CustomerModel;
import com.valvadex.hitcc.model.VenueModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.DialogHelp;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;
import com.valvadex.hitcc.view.PullToRefreshView;
import com.valvadex.hitcc.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenerateAttendanceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        SpinerPopWindow.OnSpinnerPopItemClickListener,GetCallBack,InterfaceJSONPost {

    /**
     * Request codes passed to HttpUtils and echoed back to getCallBack or postCallback, where a
     * switch on them decides how the reply is parsed; each must stay distinct.
     */
    private static final int GetPendingAttendanceListCODE = 1;
    private static final int GetCustomerListCODE = 2;
    private static final int GetVenueListByOperatorIdCODE = 3;
    private static final int CreateAttendanceListNoCode = 4;

    private ListView listView;
    private PullToRefreshView mPullToRefreshView;
    private View headView;
    /**
     * Labels for whichever spinner popup is showing, customer names or venue names; a popup
     * position indexes both this list and the model list it was built from.
     */
    private List<String> CusNamelist;
    private List<CustomerModel> mCustomerModelList;
    private List<VenueModel> mVenueModelList;

    private GenerateAttendanceAdapter mAdapter;
    private List<AttendanceModel> mDatas;

    private TextView tvCuetomerNameTag,tvSelectCustomer,startDateText,endDateText;
    private LinearLayout date;
    private RelativeLayout startDate,endDate;
    private Button btnSearch,btnGenerate;
    private CheckBox cbChose;

    private SpinerPopWindow mSpinerPopWindow;

    /**
     * Decides which model list a popup selection indexes and which header view the popup anchors
     * to; set in onClick before the data is fetched.
     */
    private int PopFlag;// 1 = customer, 2 = venue

    private CustomerModel mCustomerModel;
    private VenueModel mVenueModel;

    private Gson gson;
    /**
     * Rows requested per page; a page shorter than this turns off load-more in setListView.
     */
    private static final int pageSize = 10 ;
    private MyDatePickerDialog dialog = null;
    private Calendar c = null;

    /**
     * Zero-based page sent as page_index; a header refresh resets it to 0, a footer pull raises it
     * by one, and a failed or refused load lowers it again so the next pull asks for the same
     * page.
     */
    private int pageIndex = 0;

    /**
     * Only builds the views; no records load until search is pressed, because getdata first needs
     * a chosen customer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_refresh_listview);
        setTitle(R.string.generate_attendance_list);
        initView();
    }

    private void initView() {

        listView = (ListView) findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        headView = View.inflate(this,R.layout.item_generate_header,null);
        tvCuetomerNameTag = (TextView) headView.findViewById(R.id.tv_york_hotel);
        tvSelectCustomer = (TextView) headView.findViewById(R.id.tv_select_customer);
        date = (LinearLayout) headView.findViewById(R.id.date);
        startDate = (RelativeLayout) headView.findViewById(R.id.start_date);
        startDateText = (TextView) headView.findViewById(R.id.start_date_text);
        endDate =(RelativeLayout) headView.findViewById(R.id.end_date);
        endDateText = (TextView) headView.findViewById(R.id.end_date_text);
        btnSearch = (Button)headView.findViewById(R.id.btn_search);
        cbChose =(CheckBox)headView.findViewById(R.id.cb_chose);
        btnGenerate = (Button)headView.findViewById(R.id.btn_generate);

        // The header holds every filter control and scrolls with the list, so it is added before
        // the adapter is set.
        listView.addHeaderView(headView);

        headView.findViewById(R.id.re_york_hotel).setOnClickListener(this);
        headView.findViewById(R.id.re_select_customer).setOnClickListener(this);
        headView.findViewById(R.id.re_send_notify).setOnClickListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnGenerate.setOnClickListener(this);
        mDatas = new ArrayList<AttendanceModel>();
        mAdapter = new GenerateAttendanceAdapter(this, mDatas);
        listView.setAdapter(mAdapter);

        // In mode 3 no venue is needed, so the venue row and its divider are hidden; getdata and
        // getCustomerData skip their venue and operator parameters in the same mode.
        if (GlobalVariables.TCC_MODE == 3) {
            headView.findViewById(R.id.re_select_customer).setVisibility(View.GONE);
            headView.findViewById(R.id.line_select_venue).setVisibility(View.GONE);
        } else {
            headView.findViewById(R.id.re_select_customer).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.line_select_venue).setVisibility(View.VISIBLE);
        }

        // Both pulls start disabled; setListView enables pull-to-refresh after the first page
        // arrives and enables load-more only when a page comes back full.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        gson = new Gson();
        // Default range runs from today to the date given by StringUtil.getAfterWeek; getdata
        // falls back to the same values when a field converts to empty.
        startDateText.setText(StringUtil.getNowTime());
        endDateText.setText(StringUtil.getAfterWeek());

        // Starts from the customer list cached in GlobalVariables, so getCustomerData can open the
        // popup without a network call when that cache is non-empty.
        mCustomerModelList = GlobalVariables.mCustomerModelList;
    }

    /**
     * Checks the selection, builds the query and starts the GET; the reply is handled in
     * getCallBack under GetPendingAttendanceListCODE.
     */
    private void getdata() {

        if (mCustomerModel==null || mCustomerModel.getCustomer_id() == null || "".equals(mCustomerModel.getCustomer_id())) {
            MyToast.showToast(getResources().getString(R.string.please_choose_customer_name_first));
            // A footer pull has already raised pageIndex, so it is lowered here when the request
            // is not sent; otherwise the next pull would skip a page.
            if (pageIndex > 0) pageIndex--;
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("customer_id",mCustomerModel.getCustomer_id());
        if(GlobalVariables.TCC_MODE != 3) {
            if (mVenueModel == null || mVenueModel.getVenue_id() == null || "".equals(mVenueModel.getVenue_id())) {
                MyToast.showToast(getResources().getString(R.string.please_chose_venue));
                if (pageIndex > 0) pageIndex--;
                return;
            }
            params.put("venue_id", mVenueModel.getVenue_id());
        }

        // The field holds dd/MM/yyyy text from the date picker, and StringUtil.changeDateStr
        // converts it into the value sent to the server.
        String start_date = StringUtil.changeDateStr(startDateText.getText().toString().trim());
        if ("".equals(start_date)) {
            start_date = StringUtil.getNowTime();
        }
        params.put("start_date",start_date);

        String end_date = StringUtil.changeDateStr(endDateText.getText().toString().trim());
        if ("".equals(end_date)) {
            end_date = StringUtil.getAfterWeek();
        }
        params.put("end_date",end_date);
        params.put("page_index", pageIndex + "");
        params.put("page_size", pageSize + "");

        String url;
        // Mode 3 uses a separate endpoint; mode 2 and every other mode share the same one.
        if (GlobalVariables.TCC_MODE == 3) {
            url = "http://api.service.example:10008/HiTCC_WebApi/api/attendance_mp/GetPendingAttendanceList?";
        }else if (GlobalVariables.TCC_MODE == 2) {
            url = "http://api.service.example:10008/HiTCC_WebApi/api/attendance/GetPendingAttendanceList";
        }else {
            url = "http://api.service.example:10008/HiTCC_WebApi/api/attendance/GetPendingAttendanceList";
        }
        HttpUtils.doGet(this, getResources().getString(R.string.loading),url,params,GetPendingAttendanceListCODE,this);

    }

    /**
     * mDatas holds only the page just parsed, so dataSize is that page's row count. With pageSize
     * 10, a page of 10 keeps load-more on and a page of 7 turns it off.
     */
    private void setListView() {

        int dataSize = mDatas == null ? 0 : mDatas.size();
        if (dataSize < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        }

        if (dataSize < pageSize) {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        } else {
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }

        // Page 0 replaces the whole adapter, which drops rows and tick marks from the previous
        // search; later pages append through addObjects, so the adapter accumulates every loaded
        // page.
        if (pageIndex == 0) {
            mAdapter = new GenerateAttendanceAdapter(this,mDatas);
            listView.setAdapter(mAdapter);
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.setEnablePullTorefresh(true);
        } else {
            mAdapter.addObjects(mDatas);
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date:
                c = Calendar.getInstance();//获取日期
                // The text is read back as day/month/year split on "/", so the dialog opens on the
                // date already shown; with empty text it opens on today.
                if (IsNullUtils.isNull(startDateText.getText().toString())) {
                    v_year = c.get(Calendar.YEAR);  //获取年月日
                    v_month = c.get(Calendar. MONTH);
                    v_day = c.get(Calendar.DAY_OF_MONTH);
                } else {
                    String[] a = startDateText.getText().toString().split("/");
                    v_year = Integer.valueOf(a[2]);
                    // Calendar months count from 0, so the month part of the text is lowered by
                    // one before going to the picker.
                    v_month = Integer.valueOf(a[1]) - 1;       //Calendar.MONTH 是从0开始
                    v_day = Integer.valueOf(a[0]);
                }

                dialog = new MyDatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month,int dayOfMonth) {
                        String m ;
                        if(month + 1 < 10){
                            m = "0" + (month + 1);
                        }else{
                            m = (month + 1) +"";
                        }
                        if(dayOfMonth < 10){
                            startDateText.setText("0"+ dayOfMonth + "/" +m + "/"+ year);
                        }else{
                            startDateText.setText(dayOfMonth + "/" +m + "/"+ year);
                        }
                        startDateText.setTextColor(Color.BLACK);
                    }
                }, v_year, v_month, v_day);// 创建一个DatePickerDialog对话框实例，并将它显示出来
                // FLAG_ALT_FOCUSABLE_IM keeps the dialog window from acting as a target for the
                // soft keyboard.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.show();
                break;
            // Same as the start-date case but reads and writes endDateText; both cases share the
            // v_year, v_month and v_day fields.
            case R.id.end_date:
                c = Calendar.getInstance();//获取日期
                if (IsNullUtils.isNull(endDateText.getText().toString())) {
                    v_year = c.get(Calendar.YEAR);  //获取年月日
                    v_month = c.get(Calendar. MONTH);
                    v_day = c.get(Calendar.DAY_OF_MONTH);
                } else {
                    String[] a = endDateText.getText().toString().split("/");
                    v_year = Integer.valueOf(a[2]);
                    v_month = Integer.valueOf(a[1]) - 1;       //Calendar.MONTH 是从0开始
                    v_day = Integer.valueOf(a[0]);
                }

                dialog = new MyDatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month,int dayOfMonth) {
                        String m ;
                        if(month + 1 < 10){
                            m = "0" + (month + 1);
                        }else{
                            m = (month + 1) +"";
                        }
                        if(dayOfMonth < 10){
                            endDateText.setText("0"+ dayOfMonth + "/" +m + "/"+ year);
                        }else{
                            endDateText.setText(dayOfMonth + "/" +m + "/"+ year);
                        }
                        endDateText.setTextColor(Color.BLACK);
                    }
                }, v_year, v_month, v_day);// 创建一个DatePickerDialog对话框实例，并将它显示出来
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.show();
                break;
            // Search is a header refresh: back to page 0 and a new query with the current filters.
            case R.id.btn_search:
                onHeaderRefresh(mPullToRefreshView);
                break;
            case R.id.re_york_hotel:
                PopFlag = 1;
                getCustomerData();
                break;
            // The re_select_customer row opens the venue list, and the chosen venue name is shown
            // in tvSelectCustomer.
            case R.id.re_select_customer:
                PopFlag = 2;
                getVenueData();
                break;
            // Tapping the whole notify row toggles the checkbox, whose state becomes
            // send_notification in CreateAttendanceListNo.
            case R.id.re_send_notify:
                cbChose.performClick();
                break;
            case R.id.btn_generate:
                CreateAttendanceListNo();
                break;
            default:
                break;
        }
    }

    /**
     * Collects every row whose isCheck is "1" from the adapter, across all loaded pages, and posts
     * them as a JSON array. The reply goes to postCallback under CreateAttendanceListNoCode.
     */
    private void CreateAttendanceListNo() {
        try {
            List<AttendanceModel> allData = mAdapter.getObjects();
            List<AttendanceModel> choseData =  new ArrayList<AttendanceModel>();
            int dataSize = allData == null ? 0 : allData.size();
            if (dataSize < 1) {
                MyToast.showToast(getResources().getString(R.string.jms_no_data));
                return;
            } else {
                for (int i = 0; i < dataSize; i++) {
                    AttendanceModel tempModel = allData.get(i);
                    if ("1".equals(tempModel.getIsCheck())) {
                        choseData.add(tempModel);
                    }
                }
            }
            // When rows are loaded but none is ticked, the same no-data toast is shown and nothing
            // is sent.
            if (choseData.size()<1) {
                MyToast.showToast(getResources().getString(R.string.jms_no_data));
                return;
            }
            JSONObject jo = new JSONObject();
            // Gson serialises the model list to a JSON string, which is parsed into a JSONArray so
            // it nests as an array and not as a quoted string.
            jo.put("attendance_list", new JSONArray(gson.toJson(choseData)));
            jo.put("send_notification",cbChose.isChecked() ? "1" : "0");
            String url;
            if (GlobalVariables.TCC_MODE == 3) {
                url = "http://api.service.example:10008/HiTCC_WebApi/api/attendance_mp/CreateAttendanceListNo";
            } else {
                url = "http://api.service.example:10008/HiTCC_WebApi/api/attendance/CreateAttendanceListNo";
            }
            HttpUtils.doPostJson(this, getResources().getString(R.string.loading),url,
                    jo.toString(),CreateAttendanceListNoCode,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty cached list opens the popup at once; otherwise the list is fetched, and
     * getCallBack stores it both here and in GlobalVariables before opening the popup.
     */
    private void getCustomerData() {
        if (mCustomerModelList != null && mCustomerModelList.size() > 0) {
            setCustomerModelList();
        } else {
            if (GlobalVariables.TCC_MODE == 3) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("company_code","3");
                HttpUtils.doGet(this, getResources().getString(R.string.loading),
                        "http://api.service.example:10008/HiTCC_WebApi/api/customer/GetManpowerCustomerList",
                        params, GetCustomerListCODE,this);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("operator_id", GlobalVariables.LOGIN_USER_ID);
                params.put("company_code","3");
                HttpUtils.doGet(this, getResources().getString(R.string.loading),
                        "http://api.service.example:10008/HiTCC_WebApi/api/customer/GetCustomerListByOperatorId?",
                        params, GetCustomerListCODE,this);
            }
        }
    }

    /**
     * A venue list depends on the customer, so nothing is fetched until a customer with a
     * non-empty id is chosen; the reply is handled under GetVenueListByOperatorIdCODE.
     */
    private void getVenueData() {
        if (mCustomerModel==null || mCustomerModel.getCustomer_id() == null || "".equals(mCustomerModel.getCustomer_id())) {
            MyToast.showToast(getResources().getString(R.string.please_choose_customer_name_first));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operator_id",GlobalVariables.LOGIN_USER_ID);
        params.put("company_code","3");
        params.put("customer_id",mCustomerModel.getCustomer_id());
        HttpUtils.doGet(this, getResources().getString(R.string.loading),
                "http://api.service.example:10008/HiTCC_WebApi/api/customer/GetVenueListByOperatorId?",
                params, GetVenueListByOperatorIdCODE,this);
    }

    /**
     * A new popup is built for each opening because CusNamelist may now hold customer or venue
     * names; PopFlag 2 anchors it under the venue field, any other value under the customer field.
     */
    private void showSpinnerPop(){
        mSpinerPopWindow = new SpinerPopWindow(this, CusNamelist);
        mSpinerPopWindow.setOnItemSelectListener(this);
        mSpinerPopWindow.showAsDropDown(PopFlag == 2 ? tvSelectCustomer : tvCuetomerNameTag);
    }

    /**
     * pos indexes CusNamelist, which was built in the same order as the model list PopFlag
     * selects, so the same position picks the matching model.
     */
    @Override
    public void onSpinnerPopItemClick(int pos) {
        if(CusNamelist != null && CusNamelist.size() > 0){
            if(PopFlag == 2){
                mVenueModel = mVenueModelList.get(pos);
                tvSelectCustomer.setText(mVenueModel.getVenue_name());
            }else {
                // A new customer clears the venue text and replaces mVenueModel with a new
                // VenueModel, so the venue chosen for the previous customer is no longer used.
                mCustomerModel = mCustomerModelList.get(pos);
                tvCuetomerNameTag.setText(mCustomerModel.getCustomer_name());
                tvSelectCustomer.setText("");
                mVenueModel = new VenueModel();
            }
        }else{
            Toast.makeText(this, "选择错误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Raises the page before loading; getdata and getCallBack lower it again if the load is not
     * sent or fails.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex ++;
        getdata();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        getdata();
    }
    /**
     * Kept in a field so the button listener can dismiss the dialog that builder.show() returns.
     */
    private Dialog mDialog;
    /**
     * Shows the server's success message, then reloads page 0, which rebuilds the adapter and
     * clears the tick marks.
     */
    private void generateSucces(String msg) {
        AlertDialog.Builder builder = DialogHelp.getMessageDialog(this,msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        mDialog = builder.show();
        onHeaderRefresh(mPullToRefreshView);
    }
    /**
     * Rebuilds the popup labels from the customer models in the same order, then shows the popup;
     * an empty or null list only shows the no-data toast.
     */
    private void setCustomerModelList() {
        int customSize = mCustomerModelList == null ? 0 : mCustomerModelList.size();
        if (customSize < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        } else {
            CusNamelist = new ArrayList<String>();
            for (int i = 0; i < customSize; i++) {
                CusNamelist.add(mCustomerModelList.get(i).getCustomer_name());
            }
            showSpinnerPop();
        }
    }
    /**
     * Venue counterpart of setCustomerModelList; it reuses CusNamelist, so the labels match venue
     * positions while PopFlag is 2.
     */
    private void setVenueModelList() {
        int venueSize = mVenueModelList == null ? 0 : mVenueModelList.size();
        if (venueSize < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        } else {
            CusNamelist = new ArrayList<>();
            for (int i = 0; i < venueSize; i++) {
                CusNamelist.add(mVenueModelList.get(i).getVenue_name());
            }
            showSpinnerPop();
        }
    }

    /**
     * Handles every GET reply. A reply without a status field, or with status 200, counts as
     * success and is routed by request code; any other status logs the body and toasts its
     * message, or the raw text if no message is present.
     */
    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            JSONObject Jo = new JSONObject(result);
            if (!Jo.has("status") || Jo.getInt("status") == 200) {
                switch (resultCode) {
                    case GetPendingAttendanceListCODE:
                        try {
                            // Rows are read from data.attendance_list. A missing key or bad JSON
                            // falls into the catch below, which lowers the page, ends both refresh
                            // indicators and toasts no-data.
                            String order_list =  Jo.getJSONObject("data").get("attendance_list").toString();
                            mDatas = gson.fromJson(order_list,new TypeToken<List<AttendanceModel>>(){}.getType());
                            setListView();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pageIndex > 0) pageIndex--;
                            mPullToRefreshView.onHeaderRefreshComplete();
                            mPullToRefreshView.onFooterRefreshComplete();
                            MyToast.showToast(getResources().getString(R.string.jms_no_data));
                        }
                        break;
                    case GetCustomerListCODE:
                        mCustomerModelList = gson.fromJson(Jo.get("data").toString(), new TypeToken<List<CustomerModel>>(){}.getType());
                        // Caching the list in GlobalVariables lets a later getCustomerData skip
                        // the request.
                        GlobalVariables.mCustomerModelList = mCustomerModelList;
                        setCustomerModelList();
                        break;
                    case GetVenueListByOperatorIdCODE:
                        mVenueModelList = gson.fromJson(Jo.get("data").toString(), new TypeToken<List<VenueModel>>(){}.getType());
                        setVenueModelList();
                        break;
                }
            } else {
                Log.e("result",result);
                // Only the attendance request changes pageIndex, so only its failures lower it;
                // customer and venue failures leave paging alone.
                if (resultCode == GetPendingAttendanceListCODE && pageIndex > 0) pageIndex--;
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                }else {
                    MyToast.showToast(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the reply is not valid JSON; for the attendance request the page
            // is lowered so a retry asks for the same page.
            if (resultCode == GetPendingAttendanceListCODE && pageIndex > 0) pageIndex--;
        }
    }

    /**
     * Handles the JSON POST reply with the same status rule as getCallBack; on success the data
     * field holds the new attendance list number, which is put into the success message.
     */
    @Override
    public void postCallback(int resultCode, String result) {
        try {
            JSONObject Jo = new JSONObject(result);
            if (!Jo.has("status") || Jo.getInt("status") == 200) {
                switch (resultCode) {
                    case CreateAttendanceListNoCode:
                        String attendanceNo = Jo.getString("data");
                        generateSucces(getResources().getString(R.string.generated_successfully,attendanceNo));
                        break;
                }
            } else {
                Log.e("result",result);
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                }else {
                    MyToast.showToast(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initial date for the picker, filled in onClick just before a dialog is built; the month is
     * zero-based, as Calendar expects.
     */
    int v_day,v_month,v_year;
}
