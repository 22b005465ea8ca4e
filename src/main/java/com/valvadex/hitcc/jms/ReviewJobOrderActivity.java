/*
 * Shows a paged list of attendance records from a no-show review web API, with filters held in a
 * list header: a multi-select venue list or a single customer (chosen by
 * GlobalVariables.TCC_MODE), a review status, a staff name and a date range. Header taps open date
 * pickers or drop-down pop-ups. Venue ticks arrive as Handler messages and other picks through
 * onSpinnerPopItemClick, and both write into header views that getdata reads back. Each request
 * goes through HttpUtils.doGet with a request code and returns to getCallBack, which parses the
 * JSON and routes by that code. A header refresh sets pageIndex to 0 and replaces the adapter; a
 * footer refresh increments it and appends; cancelLoad rolls the increment back when a load fails.
 */
package com.valvadex.hitcc.jms;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.adapter.jms.ReviewNoShowAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.model.AttendanceModel;
import com.valvadex.hitcc.model.CustomerModel;
import com.valvadex.hitcc.model.VenueModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalFunctions;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.util.MyToast;
import com.valvadex.hitcc.util.StringUtil;
import com.valvadex.hitcc.view.PullToRefreshView;
import com.valvadex.hitcc.view.ReviewSpinerPopWindow;
import com.valvadex.hitcc.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Function: reviewJobOrder
 */
public class ReviewJobOrderActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        SpinerPopWindow.OnSpinnerPopItemClickListener, GetCallBack {

    private View headView;
    private TextView tvCuetomerNameTag, tvSelectCustomer, tvCustomerName;
    private PullToRefreshView mPullToRefreshView;
    private ListView listView;
    /**
     * Rows of the latest page only, as parsed from the list response; setListView either builds a
     * fresh adapter from it or appends it.
     */
    private List<AttendanceModel> mDatas;
    /**
     * Venues from the operator venue request; their isCheck flags, not the header label, decide
     * which venue ids getdata sends. Stays null until that request succeeds.
     */
    private List<VenueModel> mVenueModelList;
    private SpinerPopWindow mSpinerPopWindow;
    private ReviewSpinerPopWindow mReviewSpinerPopWindow;
    private ReviewNoShowAdapter mAdapter;
    private TextView startDateText, endDateText;
    private RelativeLayout startDate, endDate;
    /**
     * True until the venue list has been fetched once; afterwards venue taps reuse mVenueModelList
     * instead of sending the request again.
     */
    private boolean isFirst;
    int v_day, v_month, v_year;
    private MyDatePickerDialog dialog = null;
    private Calendar c = null;
    private static final int GETNOSHOWCASECODE = 1;
    /**
     * DetailReviewResult shares the value 3 with GetVenueListByOperatorIdCODE, but it is only
     * matched in onActivityResult, while the request codes are only matched in getCallBack, so the
     * two never meet in one switch.
     */
    private static final int DetailReviewResult = 3;
    public static final int GetVenueListByOperatorIdCODE = 3;
    private static final int GetCustomerListCODE = 6;
    /**
     * Rows per page; a response with fewer rows than this marks the last page in setListView.
     */
    private static final int pageSize = 10;
    /**
     * Zero-based page sent as page_index; reset by onHeaderRefresh and advanced by onFooterRefresh
     * before its request.
     */
    private int pageIndex = 0;
    /**
     * 1 anchors the single-choice pop-up at the customer name and makes a pick select from
     * mCustomerModelList; 2 anchors it at the status field and makes a pick set the status text.
     */
    private int PopFlag;
    private List<String> choseList;
    /**
     * Labels shown by the single-choice pop-up; onSpinnerPopItemClick reads the picked position
     * from this list.
     */
    private List<String> CusNamelist;
    /**
     * Customer chosen in mode 3; getdata will not query until it holds a non-empty customer id.
     */
    private CustomerModel mCustomerModel;
    /**
     * Starts as the list cached in GlobalVariables and is replaced, and written back there, when
     * the customer list is fetched.
     */
    private List<CustomerModel> mCustomerModelList;
    private EditText etStaffName;
    private Gson gson;
    private LinearLayout date;
    private Button btnAddDetail;

    // Message codes handled by handler
    public static final int checkDataCodeAdd = 1;//勾选Venue
    /**
     * Values of msg.what sent to handler by the venue pop-up; only handler reads them, so they are
     * kept apart from the request codes.
     */
    public static final int checkDataCodeSub = 2;//单取消Venue
    public static final int checkDataCodeAll = 3;//全选
    public static final int checkDataCodeNoAll = 4;//全取消

    /**
     * Names of the ticked venues, used only to build the header label. Being static, it is set to
     * a new empty list by initView each time the activity is created.
     */
    public static List<String> mChoseVenueModelList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pull_refresh_listview);
        this.setTitle(R.string.review_no_show);
        initView();
    }

    /**
     * Binds the header controls, wires the click and paging listeners, sets the default dates and
     * shows either the venue row or the customer-name row.
     */
    private void initView() {
        mChoseVenueModelList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        headView = View.inflate(this, R.layout.item_review_header, null);
        tvCuetomerNameTag = (TextView) headView.findViewById(R.id.tv_york_hotel);
        tvSelectCustomer = (TextView) headView.findViewById(R.id.tv_select_customer);
        tvCustomerName = (TextView) headView.findViewById(R.id.tv_customer_name);
        date = (LinearLayout) headView.findViewById(R.id.date);
        startDate = (RelativeLayout) headView.findViewById(R.id.start_date);
        startDateText = (TextView) headView.findViewById(R.id.start_date_text);
        endDate = (RelativeLayout) headView.findViewById(R.id.end_date);
        endDateText = (TextView) headView.findViewById(R.id.end_date_text);
        btnAddDetail = (Button) headView.findViewById(R.id.btn_add_detail);
        etStaffName = (EditText) headView.findViewById(R.id.et_staff_name);
        // The header is added before setAdapter, the order older platform versions require; added
        // without data, its position yields null from getItemAtPosition.
        listView.addHeaderView(headView);
        headView.findViewById(R.id.re_york_hotel).setOnClickListener(this);
        headView.findViewById(R.id.re_select_customer).setOnClickListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        btnAddDetail.setOnClickListener(this);


        mDatas = new ArrayList<AttendanceModel>();
        mAdapter = new ReviewNoShowAdapter(this, mDatas);
        listView.setAdapter(mAdapter);
        tvSelectCustomer.setText("All");
        // setListView turns pull-down refresh on once page 0 arrives, and turns load-more on only
        // after a full page.
        mPullToRefreshView.setEnablePullTorefresh(false);//第一次不给下拉
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttendanceModel model = (AttendanceModel) listView.getItemAtPosition(position);
                // A tap on the header gives a null item and is ignored.
                if (model == null) {
                    return;
                }

                // Started for a result so that a RESULT_OK return reloads the list from page 0 in
                // onActivityResult.
                startActivityForResult(new Intent(ReviewJobOrderActivity.this, DetailReviewActivity.class).putExtra(
                        "model", model), DetailReviewResult);
            }
        });

        // getdata falls back to these same two values when a label converts to an empty string.
        startDateText.setText(StringUtil.getLastWeek());
        endDateText.setText(StringUtil.getNowTime());

        gson = new Gson();
        isFirst = true;
        // Mode 3 filters by customer name and hides the venue row; every other mode filters by
        // venue.
        if (GlobalVariables.TCC_MODE == 3) {
            headView.findViewById(R.id.re_york_hotel).setVisibility(View.GONE);
            headView.findViewById(R.id.line_venue).setVisibility(View.GONE);
            headView.findViewById(R.id.re_customer_name).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.line_customer_name).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.re_customer_name).setOnClickListener(this);
        } else {
            headView.findViewById(R.id.re_york_hotel).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.line_venue).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.re_customer_name).setVisibility(View.GONE);
            headView.findViewById(R.id.line_customer_name).setVisibility(View.GONE);
        }
        // Shares the cached customer list, so getCustomerData can skip the request when the cache
        // already has entries.
        mCustomerModelList = GlobalVariables.mCustomerModelList;
    }

    /**
     * 处理Venue弹窗的勾选结果，并刷新已选Venue的显示
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String VenueName ;
            // A repeated tick, or an untick of a name not in the list, returns early and leaves
            // the label as it is. Select-all adds only names not yet present, so none is listed
            // twice; clear-all swaps in a new empty list.
            switch (msg.what) {
                case checkDataCodeAdd://勾选Venue
                    VenueName = msg.obj.toString() ;
                    if (!mChoseVenueModelList.contains(VenueName)) {
                     mChoseVenueModelList.add(VenueName);
                    }else {
                        return;
                    }
                    break;
                case checkDataCodeSub://单取消Venue
                    VenueName = msg.obj.toString() ;
                    if (mChoseVenueModelList.contains(VenueName)) {
                        mChoseVenueModelList.remove(VenueName);
                    }else{
                        return;
                    }
                    break;
                case checkDataCodeAll:
                    // mVenueModelList is filled here, since setVenueModelList opens the pop-up
                    // that sends this message only when that list has entries.
                    for (VenueModel temp : mVenueModelList) {
                        if (!mChoseVenueModelList.contains(temp.getVenue_name()))
                            mChoseVenueModelList.add(temp.getVenue_name());
                    }
                    break;
                case checkDataCodeNoAll:
                    mChoseVenueModelList = new ArrayList<>();                    //解放原arraylist
                    break;
                default:
                    break;
            }
            // For example ticks on A then B show "A,B"; after clear-all the label is empty, which
            // getdata treats as no venue chosen.
            tvCuetomerNameTag.setText(getListString(mChoseVenueModelList));
        }
    };


    /**
     * Joins the items in list order with commas and no spaces: ["12","7"] gives "12,7", one item
     * gives just that item, and null or empty gives an empty string.
     */
    private String getListString(List<String> mChoseVenueModelList) {
        //------将列表转成以,间隔的字符串
        int ChoseVenueSize = mChoseVenueModelList == null ? 0 : mChoseVenueModelList.size();
        if (ChoseVenueSize < 1) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(mChoseVenueModelList.get(0));
        if (ChoseVenueSize > 1) {
            for (int i = 1; i < ChoseVenueSize; i++) {
                sb.append("," + mChoseVenueModelList.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Builds the query from the header fields for pageIndex and sends it; a missing choice shows a
     * toast and calls cancelLoad, which stops the indicators and undoes a footer increment.
     */
    private void getdata() {
        try {
            // The status label maps to the server value: Confirmed to "1", Not-Confirmed to "0",
            // and All or any other text to an empty string.
            String review_status = tvSelectCustomer.getText().toString().trim();
            if ("Confirmed".equals(review_status))
                review_status = "1";
            else if ("Not-Confirmed".equals(review_status))
                review_status = "0";
            else
                review_status = "";


            String url;
            HashMap<String, String> params = new HashMap<String, String>();
            if (GlobalVariables.TCC_MODE == 3) {
                // Customer mode needs a customer with a non-empty id; here the status goes out as
                // query_status, while venue mode sends it as review_status.
                if (mCustomerModel == null
                        || mCustomerModel.getCustomer_id() == null
                        || "".equals(mCustomerModel.getCustomer_id())) {

                    MyToast.showToast(getResources().getString(
                            R.string.please_choose_customer_name_first));
                    cancelLoad();
                    return;
                }
                params.put("customer_id", mCustomerModel.getCustomer_id());
                params.put("query_status", review_status);
            } else {//-----合成venurString
                // This local list holds venue ids and hides the static list of venue names that
                // has the same name.
                List<String> mChoseVenueModelList = new ArrayList<>();
                String venue_status = tvCuetomerNameTag.getText().toString().trim();
                // An empty venue label stops the request before the venue list is read.
                if (venue_status.equals("")) {
                    MyToast.showToast(getResources().getString(R.string.please_chose_venue));
                    cancelLoad();
                    return;
                }
                // A venue counts as ticked when its isCheck value is "1"; its id, not its name, is
                // sent.
                for (VenueModel temp : mVenueModelList) {
                    if ("1".equals(temp.getIsCheck()))//isCheck为1即选中
                        mChoseVenueModelList.add(temp.getVenue_id());
                }

                int ChoseVenueSize = mChoseVenueModelList == null ? 0 : mChoseVenueModelList.size();
                if (ChoseVenueSize < 1) {
                    MyToast.showToast(getResources().getString(R.string.please_chose_venue));
                    cancelLoad();
                    return;
                }
                // The ids go out as one comma-joined value, for example "12,7".
                String venue_list = getListString(mChoseVenueModelList);
                if ("".equals(venue_list)) {
                    MyToast.showToast(getResources().getString(R.string.please_chose_venue));
                    cancelLoad();
                    return;
                }
                params.put("venue_list", venue_list);
                params.put("review_status", review_status);
            }
            params.put("staff_name", etStaffName.getText().toString().trim());
            // changeDateStr converts the label text for the request; when it gives an empty
            // string, the default start from getLastWeek is used.
            String start_date = StringUtil.changeDateStr(startDateText.getText().toString().trim());
            if ("".equals(start_date))
                start_date = StringUtil.getLastWeek();
            params.put("start_date", start_date);
            String end_date = StringUtil.changeDateStr(endDateText.getText().toString().trim());
            if ("".equals(end_date))
                end_date = StringUtil.getNowTime();
            params.put("end_date", end_date);
            // Paging values go as strings: the third page with size 10 sends page_index "2" and
            // page_size "10".
            params.put("page_index", "" + pageIndex);
            params.put("page_size", pageSize + "");
            // Mode 3 uses the reviewnoshow_mp endpoint; mode 2 and all other modes use the same
            // ReviewNoShow endpoint.
            if (GlobalVariables.TCC_MODE == 3) {
                url = "http://api.example:10008/HiTCC_WebApi/api/reviewnoshow_mp/GetNoShowCase?";
            } else if (GlobalVariables.TCC_MODE == 2) {
                url = "http://api.example:10008/HiTCC_WebApi/api/ReviewNoShow/GetNoShowCase?";
            } else {
                url = "http://api.example:10008/HiTCC_WebApi/api/ReviewNoShow/GetNoShowCase?";
            }
            // The reply arrives in getCallBack under GETNOSHOWCASECODE.
            HttpUtils.doGet(this, getResources().getString(R.string.loading),
                    url, params, GETNOSHOWCASECODE, this);
        } catch (Exception e) {
            // An exception while building the request is handled like a failed load, undoing the
            // page step.
            e.printStackTrace();
            cancelLoad();
        }
    }

    /**
     * Stops both refresh indicators and steps pageIndex back by one when it is above 0. For
     * example a failed load of page 3 leaves pageIndex at 2, so the next footer pull asks for page
     * 3 again; at page 0 it stays 0.
     */
    private void cancelLoad() {
        if (pageIndex > 0)
            pageIndex--;
        mPullToRefreshView.onHeaderRefreshComplete();
        mPullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * Shows the page just parsed into mDatas; an empty page also shows the no-data toast.
     */
    private void setListView() {
        int dataSize = mDatas == null ? 0 : mDatas.size();

        if (dataSize < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));

        }

        // With pageSize 10, seven rows turn load-more off, while exactly ten leave it on, so a
        // further pull may return an empty page.
        if (dataSize < pageSize)
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        else
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);

        // Page 0 replaces the adapter, dropping earlier rows, and turns pull-down refresh on;
        // later pages are appended to the current adapter.
        if (pageIndex == 0) {
            mAdapter = new ReviewNoShowAdapter(this, mDatas);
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
            // Opens a picker for the start date, starting from today when the label is empty and
            // from the label's date otherwise.
            case R.id.start_date:
                c = Calendar.getInstance();
                // The label is read as day/month/year, so day 05 and month 03 give v_day 5 and
                // v_month 2, because Calendar months start at 0.
                if (IsNullUtils.isNull(startDateText.getText().toString())) {
                    v_year = c.get(Calendar.YEAR);
                    v_month = c.get(Calendar.MONTH);
                    v_day = c.get(Calendar.DAY_OF_MONTH);
                } else {
                    String[] a = startDateText.getText().toString().split("/");
                    v_year = Integer.valueOf(a[2]);
                    v_month = Integer.valueOf(a[1]) - 1;
                    v_day = Integer.valueOf(a[0]);
                }
                dialog = new MyDatePickerDialog(ReviewJobOrderActivity.this, 3,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                // Adds 1 back to the zero-based month and pads day and month to
                                // two digits: month 8 gives "09" and day 4 gives "04", keeping the
                                // day/month/year shape the parser above reads.
                                String m = month + 1 < 10 ? "0" + (month + 1) : (month + 1) + "";
                                if (dayOfMonth < 10)
                                    startDateText.setText("0" + dayOfMonth +
                                            "/" + m + "/" + year);
                                else
                                    startDateText.setText(dayOfMonth +
                                            "/" + m + "/" + year);

                                startDateText.setTextColor(Color.BLACK);
                            }
                        }, v_year, v_month, v_day);

                // With this flag the dialog window acts as if it does not need to interact with
                // the soft input method.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.show();
                break;
            // Same steps as the start date, reading and writing the end-date label.
            case R.id.end_date:
                c = Calendar.getInstance();
                if (IsNullUtils.isNull(endDateText.getText().toString())) {
                    v_year = c.get(Calendar.YEAR);
                    v_month = c.get(Calendar.MONTH);
                    v_day = c.get(Calendar.DAY_OF_MONTH);
                } else {
                    String[] a = endDateText.getText().toString().split("/");
                    v_year = Integer.valueOf(a[2]);
                    v_month = Integer.valueOf(a[1]) - 1;
                    v_day = Integer.valueOf(a[0]);
                }
                dialog = new MyDatePickerDialog(ReviewJobOrderActivity.this, 3,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                String m = month + 1 < 10 ? "0" + (month + 1) : (month + 1) + "";
                                if (dayOfMonth < 10)
                                    endDateText.setText("0" + dayOfMonth +
                                            "/" + m + "/" + year);
                                else
                                    endDateText.setText(dayOfMonth +
                                            "/" + m + "/" + year);

                                endDateText.setTextColor(Color.BLACK);
                            }
                        }, v_year, v_month, v_day);

                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                dialog.show();
                break;
            // The search button hides the keyboard and runs a header refresh, so each search
            // starts from page 0.
            case R.id.btn_add_detail:
                GlobalFunctions.hideSoftKeyboard(ReviewJobOrderActivity.this);
                onHeaderRefresh(mPullToRefreshView);
                break;
            // Venue row: fetches the venue list on first use, then opens the multi-select venue
            // pop-up.
            case R.id.re_york_hotel:
                GlobalFunctions.hideSoftKeyboard(ReviewJobOrderActivity.this);
                PopFlag = 1;
                getVenueData();
                break;
            // Despite its id, this row picks the review status from three fixed labels, which
            // getdata maps to the status value.
            case R.id.re_select_customer:
                PopFlag = 2;
                CusNamelist = new ArrayList<>();
                CusNamelist.add("All");
                CusNamelist.add("Confirmed");
                CusNamelist.add("Not-Confirmed");
                showSpinnerPop();
                break;
            // Customer-name row, shown only in mode 3: loads the customers and opens the
            // single-choice pop-up at the name.
            case R.id.re_customer_name:
                PopFlag = 1;
                getCustomerData();
                break;
            default:
                break;
        }
    }

    /**
     * Until a fetch has succeeded, each tap sends the operator venue request, and its reply calls
     * setVenueModelList from getCallBack.
     */
    private void getVenueData() {
        if (!isFirst) {
            setVenueModelList();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("operator_id", GlobalVariables.LOGIN_USER_ID);
            params.put("company_code", "3");
            HttpUtils.doGet(this, getResources().getString(R.string.loading),
                    "http://api.example:10008/HiTCC_WebApi/api/customer/GetAllVenueListByOperatorId?", params,
                    GetVenueListByOperatorIdCODE, this);
        }
    }

    /**
     * Uses the cached customer list when it has entries; otherwise mode 3 asks for the manpower
     * customer list and other modes for the operator's customers, both answered under
     * GetCustomerListCODE.
     */
    private void getCustomerData() {
        if (mCustomerModelList != null && mCustomerModelList.size() > 0) {
            setCustomerModelList();
        } else {
            if (GlobalVariables.TCC_MODE == 3) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("company_code", "3");
                HttpUtils.doGet(
                        this,
                        getResources().getString(R.string.loading),
                        "http://api.example:10008/HiTCC_WebApi/api/customer/GetManpowerCustomerList",
                        params, GetCustomerListCODE, this);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("operator_id", GlobalVariables.LOGIN_USER_ID);
                params.put("company_code", "3");
                HttpUtils.doGet(
                        this,
                        getResources().getString(R.string.loading),
                        "http://api.example:10008/HiTCC_WebApi/api/customer/GetCustomerListByOperatorId?", params,
                        GetCustomerListCODE, this);
            }
        }
    }

    /**
     * Copies the customer names in list order, so a picked position in the pop-up indexes the same
     * customer in mCustomerModelList.
     */
    private void setCustomerModelList() {
        int customSize = mCustomerModelList == null ? 0 : mCustomerModelList.size();

        if (customSize < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        } else {
            CusNamelist = new ArrayList<>();
            for (int i = 0; i < customSize; i++) {
                CusNamelist.add(mCustomerModelList.get(i).getCustomer_name());
            }
            showSpinnerPop();
        }
    }

    /**
     * Builds a new venue pop-up on each call and passes it the shared handler, which receives its
     * tick messages.
     */
    private void setVenueModelList() {
        int venueSize = mVenueModelList == null ? 0 : mVenueModelList.size();

        if (venueSize < 1)
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        else {
            mReviewSpinerPopWindow = new ReviewSpinerPopWindow(this, mVenueModelList, handler);
            mReviewSpinerPopWindow.showAsDropDown(tvCuetomerNameTag);
        }
    }

    /**
     * Builds a new single-choice pop-up over CusNamelist; its anchor follows PopFlag.
     */
    private void showSpinnerPop() {
        mSpinerPopWindow = new SpinerPopWindow(this, CusNamelist);//弹窗listview
        mSpinerPopWindow.setOnItemSelectListener(this);
        mSpinerPopWindow.showAsDropDown(PopFlag == 2 ? tvSelectCustomer
                : tvCustomerName);
    }

    @Override
    public void onSpinnerPopItemClick(int pos) {//选择ListView的元素的时候触发
        // An empty label list shows a short error toast instead of picking.
        if (CusNamelist != null && CusNamelist.size() > 0) {
            if (PopFlag == 2) {
                tvSelectCustomer.setText(CusNamelist.get(pos));
            } else {
                // Relies on CusNamelist having been built from mCustomerModelList in the same
                // order by setCustomerModelList.
                mCustomerModel = mCustomerModelList.get(pos);
                tvCustomerName.setText(mCustomerModel.getCustomer_name());
            }
        } else {
            Toast.makeText(ReviewJobOrderActivity.this, "chose error",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page is advanced before the request; cancelLoad undoes it if the request is not sent
        // or fails.
        pageIndex++;
        getdata();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        getdata();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen reloads page 0.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DetailReviewResult:
                    onHeaderRefresh(mPullToRefreshView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            // Both refresh indicators are stopped first, whichever request this reply belongs to.
            mPullToRefreshView.onHeaderRefreshComplete();
            mPullToRefreshView.onFooterRefreshComplete();

            JSONObject Jo = new JSONObject(result);
            // A reply without a status field, or with status 200, counts as success; any other
            // status shows the server message, or the raw reply if there is none, and rolls back
            // paging only for list requests.
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                Log.e("result", result);
                if (Jo.has("message"))
                    MyToast.showToast(Jo.getString("message"));
                else
                    MyToast.showToast(result);
                if (resultCode == GETNOSHOWCASECODE)
                    cancelLoad();
            } else {
                switch (resultCode) {
                    case GETNOSHOWCASECODE:
                        // Rows are read from data.attendance_list; an absent key throws and ends
                        // in the invalid-data toast below.
                        mDatas = gson.fromJson(Jo.getJSONObject("data")
                                        .get("attendance_list").toString(),
                                new TypeToken<List<AttendanceModel>>() {
                                }.getType());

                        setListView();
                        break;
                    case GetVenueListByOperatorIdCODE:
                        mVenueModelList = gson.fromJson(Jo.get("data").toString(),
                                new TypeToken<List<VenueModel>>() {
                                }.getType());
                        // isFirst is cleared only after a successful parse, so a failed fetch is
                        // tried again on the next tap.
                        isFirst = false;
                        setVenueModelList();
                        break;
                    case GetCustomerListCODE:
                        mCustomerModelList = gson.fromJson(Jo.get("data").toString(),
                                new TypeToken<List<CustomerModel>>() {
                                }.getType());
                        // Stored globally so later screens and taps reuse it instead of fetching.
                        GlobalVariables.mCustomerModelList = mCustomerModelList;
                        setCustomerModelList();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error, including a reply that is not JSON, shows a generic invalid-data
            // toast; only the list request rolls back its page.
            MyToast.showToast(getResources().getString(R.string.dialogErrorInvalidData));
            if (resultCode == GETNOSHOWCASECODE)
                cancelLoad();
        }
    }
}
