/*
 * Shows a paged list of job orders to process, filtered by a customer, a venue (except when
 * GlobalVariables.TCC_MODE is 3) and a start and end date chosen in a list header. Header clicks
 * load the customer or venue choices; selections land in mCustomerModel and mVenueModel, and
 * getdata sends them with pageIndex and pageSize. Every HttpUtils.doGet passes this activity as
 * callback with a request code, so all responses return through getCallBack, which switches on
 * that code. The list adapter posts a chosen order to the handler, which opens
 * ProcessStaffActivity for result; when it returns, the list reloads from the first page.
 */
package com.valvadex.hitcc.jms;

import android.app.AlertDialog;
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
import com.valvadex.hitcc.adapter.jms.ProcessJobAdapter;
import com.valvadex.hitcc.http.GetCallBack;
import com.valvadex.hitcc.job.util.MyDatePickerDialog;
import com.valvadex.hitcc.model.CustomerModel;
import com.valvadex.hitcc.model.ProcessOrderModel;
import com.valvadex.hitcc.model.VenueModel;
import com.valvadex.hitcc.newHttp.HttpUtils;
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

import org.json.JSONObject;

public class ProcessJobOrderActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        SpinerPopWindow.OnSpinnerPopItemClickListener, GetCallBack {


    /**
     * Request codes passed to HttpUtils.doGet and returned as resultCode in getCallBack to tell
     * the three responses apart.
     */
    private static final int GetProcessJobOrderListCODE = 1;
    private static final int GetCustomerListCODE = 2;
    private static final int GetVenueListByOperatorIdCODE = 3;

    /**
     * Rows asked for per page; a page with fewer rows than this is taken as the last one.
     */
    private static final int pageSize = 10;

    private PullToRefreshView mPullToRefreshView;
    private View headView;
    private ListView listView;
    private ProcessJobAdapter mAdapter = null;
    private List<ProcessOrderModel> mDatas;

    private TextView tvCuetomerNameTag;
    private TextView tvSelectCustomer;
    private TextView startDateText, endDateText;
    private CheckBox cbCheckBooking, cbSendNotify;
    private Button btnAddDetail;
    private VenueModel mVenueModel;
    private List<VenueModel> mVenueModelList;
    private CustomerModel mCustomerModel;
    private List<CustomerModel> mCustomerModelList;
    private SpinerPopWindow mSpinerPopWindow;
    private List<String> CusNamelist;
    /**
     * Which picker is open: 1 for customers, 2 for venues. showSpinnerPop and
     * onSpinnerPopItemClick read it to pick the anchor view and the list that a position indexes.
     */
    private int PopFlag;
    private MyDatePickerDialog dialog = null;
    private LinearLayout date;
    /**
     * Year, zero-based month and day the next date dialog opens on, filled by onClick just before
     * the dialog is built.
     */
    int v_year, v_month, v_day;
    private RelativeLayout startDate, endDate;
    private Calendar c = null;

    private Gson gson;
    /**
     * Zero-based page sent as page_index. Header refresh resets it to 0, footer refresh adds 1,
     * and onOrderListFailed undoes a failed increment.
     */
    private int pageIndex = 0;
    /**
     * What the adapter puts in Message.what when a row asks to process its order; the handler has
     * no other case.
     */
    public static final int ProcessStaffActivityCODE = 5;
    /**
     * Request code for ProcessStaffActivity; onActivityResult reloads on it whatever the result
     * code.
     */
    public static final int ProcessStaffActivityForResult = 6;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ProcessStaffActivityCODE:
                    // The adapter supplies the order in msg.obj; the two header checkboxes are
                    // copied into it as "1" or "0" just before launch, so their state at tap time
                    // travels with the Intent.
                    ProcessOrderModel mprocessOrderModel = (ProcessOrderModel) msg.obj;
                    mprocessOrderModel.setSend_notification(cbSendNotify.isChecked()?"1":"0");
                    mprocessOrderModel.setCheck_staff_holiday(cbCheckBooking.isChecked()?"1":"0");
                    startActivityForResult(new Intent(context, ProcessStaffActivity.class).putExtra("ProcessOrderModel", mprocessOrderModel), ProcessStaffActivityForResult);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_refresh_listview);
        // Mode 3 uses its own title; the same check appears in initView, getdata and
        // getCustomerData.
        if (GlobalVariables.TCC_MODE == 3) {
            setTitle(R.string.process_job_order_mp);
        } else {
            setTitle(R.string.process_job_order);
        }
        initView();

    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);

        headView = View.inflate(this, R.layout.item_process_job_header, null);

        tvCuetomerNameTag = headView.findViewById(R.id.tv_york_hotel);
        tvSelectCustomer = headView.findViewById(R.id.tv_select_customer);

        date = headView.findViewById(R.id.date);
        startDate = headView.findViewById(R.id.start_date);
        startDateText = headView.findViewById(R.id.start_date_text);
        endDate = headView.findViewById(R.id.end_date);
        endDateText = headView.findViewById(R.id.end_date_text);
        cbCheckBooking = headView.findViewById(R.id.cb_check_booking);
        cbSendNotify = headView.findViewById(R.id.cb_send_notify);
        btnAddDetail = headView.findViewById(R.id.btn_add_detail);
        // The header is added before setAdapter, since older Android versions reject addHeaderView
        // on a ListView that already has an adapter.
        listView.addHeaderView(headView);

        headView.findViewById(R.id.re_send_notify).setOnClickListener(this);
        headView.findViewById(R.id.re_check_booking).setOnClickListener(this);
        headView.findViewById(R.id.re_york_hotel).setOnClickListener(this);
        headView.findViewById(R.id.re_select_customer).setOnClickListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        btnAddDetail.setOnClickListener(this);

        mDatas = new ArrayList<>();

        mAdapter = new ProcessJobAdapter(this, mDatas, handler);

        listView.setAdapter(mAdapter);
        // Pull-to-refresh and load-more stay off until setListView shows a first page; until then
        // a search starts only from btn_add_detail.
        mPullToRefreshView.setEnablePullTorefresh(false);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // In mode 3 the row that opens the venue picker is hidden, and getdata sends no venue_id
        // in that mode.
        if (GlobalVariables.TCC_MODE == 3) {
            headView.findViewById(R.id.re_select_customer).setVisibility(View.GONE);
            headView.findViewById(R.id.line_select_venue).setVisibility(View.GONE);
        } else {
            headView.findViewById(R.id.re_select_customer).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.line_select_venue).setVisibility(View.VISIBLE);
        }
        // The default range is the values of StringUtil.getNowTime and getAfterWeek; getdata falls
        // back to the same two when a date converts to an empty string.
        startDateText.setText(StringUtil.getNowTime());
        endDateText.setText(StringUtil.getAfterWeek());
        gson = new Gson();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        cbSendNotify.setChecked(true);

        // Reuses a customer list cached in GlobalVariables, so getCustomerData can skip the
        // network when it holds entries.
        mCustomerModelList = GlobalVariables.mCustomerModelList;

    }

    /**
     * Builds the order-list query and sends it. With no customer id, or in modes other than 3 with
     * no venue id, it shows a prompt and calls onOrderListFailed, so a refresh spinner stops and
     * an unanswered pageIndex increment is undone.
     */
    private void getdata() {
        if (mCustomerModel == null || mCustomerModel.getCustomer_id() == null || "".equals(mCustomerModel.getCustomer_id())) {
            MyToast.showToast(getResources().getString(R.string.please_choose_customer_name_first));
            onOrderListFailed();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", mCustomerModel.getCustomer_id());

        if (GlobalVariables.TCC_MODE != 3) {
            if (mVenueModel == null || mVenueModel.getVenue_id() == null || "".equals(mVenueModel.getVenue_id())) {
                MyToast.showToast(getResources().getString(R.string.please_chose_venue));
                onOrderListFailed();
                return;
            }
            params.put("venue_id", mVenueModel.getVenue_id());
        }
        // Header dates are converted by StringUtil.changeDateStr before sending, and an empty
        // result falls back to the default range.
        String start_date = StringUtil.changeDateStr(startDateText.getText().toString().trim());
        if ("".equals(start_date)) {
            start_date = StringUtil.getNowTime();
        }
        params.put("working_start_date", start_date);
        String end_date = StringUtil.changeDateStr(endDateText.getText().toString().trim());
        if ("".equals(end_date)) {
            end_date = StringUtil.getAfterWeek();
        }
        params.put("working_end_date", end_date);
        // page_index and page_size go as strings because the parameter map is String to String.
        params.put("page_index", pageIndex + "");
        params.put("page_size", pageSize + "");
        String url = "";
        // Mode 3 uses the job_mp path; modes 2 and any other value share the job path.
        if (GlobalVariables.TCC_MODE == 3) {
            url = "http://jms.service.example:10008/HiTCC_WebApi/api/job_mp/GetProcessJobOrderList";
        } else if (GlobalVariables.TCC_MODE == 2) {
            url = "http://jms.service.example:10008/HiTCC_WebApi/api/job/GetProcessJobOrderList";
        } else {
            url = "http://jms.service.example:10008/HiTCC_WebApi/api/job/GetProcessJobOrderList";
        }
        HttpUtils.doGet(this, getResources().getString(R.string.loading), url,
                params, GetProcessJobOrderListCODE, this);
    }

    /**
     * Loads the customer choices, or shows the cached list straight away if it is non-empty.
     */
    private void getCustomerData() {
        if (mCustomerModelList == null || mCustomerModelList.size() <= 0) {
            // In mode 3 the manpower customer list is fetched without operator_id; otherwise the
            // list is filtered by the logged-in operator.
            if (GlobalVariables.TCC_MODE == 3) {
                HashMap<String, String> params = new HashMap<>();
                params.put("company_code", "3");
                HttpUtils.doGet(this, getResources().getString(R.string.loading),
                        "http://jms.service.example:10008/HiTCC_WebApi/api/customer/GetManpowerCustomerList",
                        params, GetCustomerListCODE, this);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("operator_id", GlobalVariables.LOGIN_USER_ID);
                params.put("company_code", "3");
                HttpUtils.doGet(this, getResources().getString(R.string.loading),
                        "http://jms.service.example:10008/HiTCC_WebApi/api/customer/GetCustomerListByOperatorId?",
                        params, GetCustomerListCODE, this);
            }
        } else {

            setCustomerModelList();

        }
    }

    /**
     * Venue choices depend on the selected customer, so a customer must be picked first; the
     * response reaches setVenueModelList through getCallBack.
     */
    private void getVenueData() {
        if (mCustomerModel == null || mCustomerModel.getCustomer_id() == null || "".equals(mCustomerModel.getCustomer_id())) {
            MyToast.showToast(getResources().getString(R.string.please_choose_customer_name_first));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("operator_id", GlobalVariables.LOGIN_USER_ID);
        params.put("company_code", "3");
        params.put("customer_id", mCustomerModel.getCustomer_id());
        HttpUtils.doGet(this, getResources().getString(R.string.loading),
                "http://jms.service.example:10008/HiTCC_WebApi/api/customer/GetVenueListByOperatorId?",
                params, GetVenueListByOperatorIdCODE, this);
    }

    /**
     * Shows one parsed page. mDatas holds only the page just received, because getCallBack
     * replaces it on each response.
     */
    private void setListView() {
        try {
            int size = 0;
            if (mDatas != null) {
                size = mDatas.size();
            }
            if (size < 1) {
                MyToast.showToast(getResources().getString(R.string.jms_no_data));
            }
            // Load-more is enabled only when the page is full: 10 rows leave it on, 7 rows turn it
            // off.
            if (size < pageSize) {
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
            } else {
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
            }
            // Page 0 gets a new adapter over mDatas, replacing earlier rows, and header refresh is
            // switched on; a later page is appended with addObjects.
            if (pageIndex == 0) {
                mAdapter = new ProcessJobAdapter(this, mDatas, handler);
                listView.setAdapter(mAdapter);
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.setEnablePullTorefresh(true);
            } else {
                mAdapter.addObjects(mDatas);
                mPullToRefreshView.onFooterRefreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes header taps: the two date rows open pickers, btn_add_detail runs a search from page
     * 0, and the other rows open a picker or toggle a checkbox.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date:
                // If the label is empty the dialog opens on today; otherwise it opens on the date
                // shown.
                c = Calendar.getInstance();
                //如果日期为空，那么今天为选中日期
                if (IsNullUtils.isNull(startDateText.getText().toString())) {
                    v_year = c.get(Calendar.YEAR);
                    v_month = c.get(Calendar.MONTH);
                    v_day = c.get(Calendar.DAY_OF_MONTH);
                } else {
                    // The label is split on "/" as day/month/year, the layout onDateSet writes.
                    // Index 2 is the year, index 1 the month minus 1 because Calendar months start
                    // at 0, index 0 the day.
                    String[] a = startDateText.getText().toString().split("/");
                    v_year = Integer.valueOf(a[2]);
                    v_month = Integer.valueOf(a[1]) - 1;
                    v_day = Integer.valueOf(a[0]);
                }
                // The picked date is written back as a zero-padded day/month/year label. The month
                // arrives zero-based, so month index 2 and day 5 give "05" and "03".
                dialog = new MyDatePickerDialog(this,
                        AlertDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int dayOfMonth) {
                                String m = null;
                                if (month + 1 < 10)
                                    m = "0" + (month + 1);
                                else
                                    m = (month + 1) + "";
                                if (dayOfMonth < 10)
                                    startDateText.setText("0" + dayOfMonth
                                            + "/" + m + "/" + year);
                                else
                                    startDateText.setText(dayOfMonth
                                            + "/" + m + "/" + year);
                                startDateText.setTextColor(Color.BLACK);
                            }
                        }, v_year, v_month, v_day);
                // FLAG_ALT_FOCUSABLE_IM keeps the date dialog from bringing up the soft keyboard.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.show();
                break;
            // Same steps as the start date, but reading and writing endDateText.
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
                dialog = new MyDatePickerDialog(this,
                        AlertDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int dayOfMonth) {
                                String m = null;
                                if (month + 1 < 10)
                                    m = "0" + (month + 1);
                                else
                                    m = (month + 1) + "";
                                if (dayOfMonth < 10)
                                    endDateText.setText("0" + dayOfMonth
                                            + "/" + m + "/" + year);
                                else
                                    endDateText.setText(dayOfMonth
                                            + "/" + m + "/" + year);
                                endDateText.setTextColor(Color.BLACK);
                            }
                        }, v_year, v_month, v_day);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.show();
                break;
            // btn_add_detail runs the search through onHeaderRefresh, which resets pageIndex to 0
            // first.
            case R.id.btn_add_detail:
                onHeaderRefresh(mPullToRefreshView);
                break;
            // This row opens the customer picker; PopFlag is set before loading so the response is
            // mapped to customers.
            case R.id.re_york_hotel:
                PopFlag = 1;
                getCustomerData();
                break;
            // Despite its id, this row opens the venue picker and writes the choice into
            // tvSelectCustomer.
            case R.id.re_select_customer:
                PopFlag = 2;
                getVenueData();
                break;
            // Tapping either row toggles its checkbox; the handler reads the checkbox state when
            // an order is opened.
            case R.id.re_send_notify:
                cbSendNotify.performClick();
                break;
            case R.id.re_check_booking:
                cbCheckBooking.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * 显示POPWindow
     */
    private void showSpinnerPop() {
        // A new popup is built for each opening from the current CusNamelist, anchored under the
        // label of the field being chosen.
        mSpinerPopWindow = new SpinerPopWindow(this, CusNamelist);
        mSpinerPopWindow.setOnItemSelectListener(this);
        mSpinerPopWindow.showAsDropDown(PopFlag == 2 ? tvSelectCustomer : tvCuetomerNameTag);
    }

    /**
     * pos indexes CusNamelist, which setCustomerModelList or setVenueModelList built from the list
     * PopFlag names, so the same position selects the matching model.
     */
    @Override
    public void onSpinnerPopItemClick(int pos) {
        if (CusNamelist != null && CusNamelist.size() > 0) {
            if (PopFlag == 2) {
                // A venue pick changes only the venue; customer and dates are kept.
                mVenueModel = mVenueModelList.get(pos);
                tvSelectCustomer.setText(mVenueModel.getVenue_name());
            } else {
                // Choosing a customer replaces mVenueModel with a fresh VenueModel and clears the
                // venue label, so a venue of the earlier customer is not sent.
                mCustomerModel = mCustomerModelList.get(pos);
                tvCuetomerNameTag.setText(mCustomerModel.getCustomer_name());
                tvSelectCustomer.setText("");
                mVenueModel = new VenueModel();

            }
        } else {
            Toast.makeText(this, "chose error", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Load-more asks for the next page; if the request fails, onOrderListFailed steps pageIndex
     * back so a retry asks for the same page.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        pageIndex++;
        getdata();
    }

    /**
     * Header refresh restarts at page 0, so setListView replaces the list rather than appending.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageIndex = 0;
        getdata();
    }

    /**
     * Builds the picker labels from customer names in list order and opens the picker; an empty or
     * null list shows a no-data toast.
     */
    private void setCustomerModelList() {
        int size = 0;
        if (mCustomerModelList != null) {
            size = mCustomerModelList.size();
        }
        if (size < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        } else {
            CusNamelist = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                CusNamelist.add(mCustomerModelList.get(i).getCustomer_name());
            }
            showSpinnerPop();
        }

    }

    /**
     * Venue counterpart of setCustomerModelList, sharing CusNamelist with it.
     */
    private void setVenueModelList() {
        int size = 0;
        if (mVenueModelList != null) {
            size = mVenueModelList.size();
        }
        if (size < 1) {
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        } else {
            CusNamelist = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                CusNamelist.add(mVenueModelList.get(i).getVenue_name());
            }
            showSpinnerPop();
        }
    }

    /**
     * Any return from ProcessStaffActivity reloads from page 0, whether the result was OK or
     * cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProcessStaffActivityForResult) {
            onHeaderRefresh(mPullToRefreshView);
        }
    }

    /**
     * Handles every HTTP response. Any exception, including a body that is not JSON, shows a
     * no-data toast, and for the order list also ends the refresh and undoes a page increment.
     */
    @Override
    public void getCallBack(int resultCode, String result) {
        try {
            JSONObject Jo = new JSONObject(result);
            // Only a status field other than 200 counts as an error; a body with no status field
            // takes the success path.
            if (Jo.has("status") && Jo.getInt("status") != 200) {
                Log.e("result", result);
                if (Jo.has("message")) {
                    MyToast.showToast(Jo.getString("message"));
                } else {
                    MyToast.showToast(result);
                }
                // Only the order-list request has a refresh state to reset; picker failures just
                // show the message.
                if (resultCode == GetProcessJobOrderListCODE) {
                    onOrderListFailed();
                }
            } else {
                switch (resultCode) {
                    case GetProcessJobOrderListCODE:
                        try {
                            // The rows are read from data.order_list; a missing field or bad JSON
                            // is treated like a failed load.
                            String order_list = Jo.getJSONObject("data").get("order_list").toString();
                            mDatas = gson.fromJson(order_list, new TypeToken<List<ProcessOrderModel>>() {
                            }.getType());
                            setListView();
                        } catch (Exception e) {
                            e.printStackTrace();
                            onOrderListFailed();
                            MyToast.showToast(getResources().getString(R.string.jms_no_data));
                        }

                        break;
                    case GetCustomerListCODE:
                        mCustomerModelList = gson.fromJson(Jo.get("data").toString(), new TypeToken<List<CustomerModel>>() {
                        }.getType());
                        // A fetched customer list is saved to GlobalVariables so later openings
                        // reuse it without a request.
                        GlobalVariables.mCustomerModelList = mCustomerModelList;
                        setCustomerModelList();
                        break;
                    case GetVenueListByOperatorIdCODE:
                        mVenueModelList = gson.fromJson(Jo.get("data").toString(), new TypeToken<List<VenueModel>>() {
                        }.getType());
                        setVenueModelList();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch repeats the order-list cleanup so the spinner stops and pageIndex is
            // restored.
            if (resultCode == GetProcessJobOrderListCODE) {
                onOrderListFailed();
            }
            MyToast.showToast(getResources().getString(R.string.jms_no_data));
        }
    }

    /**
     * Ends the pending refresh animation. When pageIndex is above 0 the failure came from
     * load-more, so the increment is undone and the footer is stopped; at 0 the header is stopped.
     */
    private void onOrderListFailed() {
        if (pageIndex > 0) {
            pageIndex--;
            mPullToRefreshView.onFooterRefreshComplete();
        } else {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
    }
}
