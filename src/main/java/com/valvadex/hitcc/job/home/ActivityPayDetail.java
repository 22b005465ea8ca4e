/*
 * Shows one payment voucher fetched from a payroll web API and lets the staff member agree or
 * disagree with it. onCreate binds the views, reads the voucher number from the intent and posts a
 * detail request. HttpUtils.doPostJson later calls postCallback with the request code. The detail
 * reply fills inforData and listData, and setView copies the first payment record into the screen.
 * The agree and disagree buttons open dialogs whose buttons route back through onClick to agree()
 * or disagree(), and a successful reply hides the button bar; the static voucherNo and
 * hasOperateStatus are shared by every instance.
 */
package com.valvadex.hitcc.job.home;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.diigiiwings.tccproject.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvadex.hitcc.BaseActivity;
import com.valvadex.hitcc.job.http.InterfaceJSONPost;
import com.valvadex.hitcc.job.model.ObjPayment;
import com.valvadex.hitcc.job.model.ObjVoucher;
import com.valvadex.hitcc.job.util.GlobalFunctions;
import com.valvadex.hitcc.job.util.GlobalSharedPreferences;
import com.valvadex.hitcc.job.util.MultiListView;
import com.valvadex.hitcc.newHttp.HttpUtils;
import com.valvadex.hitcc.util.GlobalVariables;
import com.valvadex.hitcc.util.HttpResponseStatus;
import com.valvadex.hitcc.util.IsNullUtils;
import com.valvadex.hitcc.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPayDetail extends BaseActivity implements View.OnClickListener, InterfaceJSONPost {

    GlobalFunctions functions = new GlobalFunctions();
    GlobalVariables vars = new GlobalVariables();
    GlobalSharedPreferences mPrefID;
    /**
     * Request codes passed to HttpUtils and echoed back to postCallback, so one callback can tell
     * the detail, agree and disagree replies apart.
     */
    private static final int GETPAYMENTDETAIL_RESULT_CODE = 0;
    private static final int AGREEPAYMENT_RESULT_CODE = 1;
    private static final int DISAGREEPAYMENT_RESULT_CODE = 2;

    private AdapterVoucher adapterVoucher;
    private TextView voucher_no, voucher_date, staffId, staffName, paymentMode,
            paymentEmploeeAmount, paymentMusicAmount, paymentVoucherAmount,
            voucherAmount, bankChargeAmount, cpf_adjustment, paymentNetAmount;
    private MultiListView mylist;
    private RelativeLayout voucherDetails, rl_bankChargeAmount;
    ImageView voucherDetails_logo;
    private ScrollView sl;
    /**
     * Replaced by a new list on every detail load, not filled in place;
     * AdapterVoucher.notifyDataSetChanged re-reads this field so the adapter follows the
     * replacement.
     */
    private List<ObjVoucher> listData = new ArrayList<ObjVoucher>();
    /**
     * Only element 0 is ever read; setView, ShowRejectDescDialog and the disagree dialog all
     * assume the server sent at least one payment record.
     */
    private List<ObjPayment> inforData = new ArrayList<ObjPayment>();

    private LinearLayout ll_btn_agree;
    private Button btn_agree, btn_disagree, btn_save, btn_disagree_cancle, btn_sure, btn_cancle;
    private EditText edt;
    private AlertDialog agreeDialog;
    /**
     * "N" means the voucher has not been acted on yet; the agree/disagree bar is shown only in
     * that state. Being static, it outlives this screen and is overwritten by each detail reply.
     */
    private static String hasOperateStatus = "N";
    /**
     * Static and shared across instances; onCreate overwrites any value set through PayDetail with
     * the intent extra, which is null when the extra is absent.
     */
    private static String voucherNo;
    private PickerView pv, pv2;
    private List<String> pickStr = new ArrayList<String>();
    private List<String> pickStrAgree = new ArrayList<String>();
    /**
     * Date in year-month-day form built by getDisagreeDate and sent by disagree(); it stays null,
     * or keeps an earlier value, when there are no voucher rows to pick from.
     */
    private String disagree_date;
    private String agree_mode;
    /**
     * When true, the action bar is hidden whatever hasOperateStatus says.
     */
    private boolean isHistory;
    private RelativeLayout rv_refer_no;
    private TextView tv_refer_no;
    private ImageView ivReason;

    /**
     * Sets the shared voucher number, but onCreate replaces it with the intent's "voucherNo" extra
     * before any request uses it.
     */
    public static void PayDetail(String voucher_No) {
        ActivityPayDetail.voucherNo = voucher_No;
    }

    public static void setHastOPerateStatus(String hasOperateStatus) {
        ActivityPayDetail.hasOperateStatus = hasOperateStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        setTitle(R.string.titlePaymentDetail);
        setContentView(R.layout.com_payment_detail);
        // initView must run before getPaymentDetail, because it creates mPrefID, whose token goes
        // into the request, and binds every view the callback fills.
        initView();
        if (getIntent().hasExtra("isHistory")) {
            isHistory = getIntent().getBooleanExtra("isHistory", false);
        }
        // Must be set before getPaymentDetail, which reads this field to build its request body.
        voucherNo = getIntent().getStringExtra("voucherNo");
        getPaymentDetail();
    }

    /**
     * Builds the detail request from the voucher number, the logged-in staff id and the stored
     * token. A JSONException is only logged, so the request is still sent with whatever fields
     * were added; the reply arrives in postCallback with code 0.
     */
    private void getPaymentDetail() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("voucherNo", voucherNo);
            jObj.put("staffId", GlobalVariables.LOGIN_USER_ID);
            jObj.put("access_token", mPrefID.getString("token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.doPostJson(this, getString(R.string.pull_to_refresh_footer_refreshing_label), "http://api.payroll.example:10008/WebApi/api/GetPaymentDetailsData", jObj.toString(), GETPAYMENTDETAIL_RESULT_CODE, this);

    }

    private void initView() {
        mPrefID = new GlobalSharedPreferences(this, "identity");
        voucherAmount = (TextView) findViewById(R.id.voucherAmount);
        mylist = (MultiListView) findViewById(R.id.mylist);
        // The voucher rows start collapsed; clicking the voucherDetails header toggles them.
        mylist.setVisibility(View.GONE);
        // The adapter starts on the empty initial list; dowithGetPaymentDetail swaps the data in
        // later.
        adapterVoucher = new AdapterVoucher(this, listData);
        mylist.setAdapter(adapterVoucher);

        voucher_no = (TextView) findViewById(R.id.voucher_no);
        voucher_date = (TextView) findViewById(R.id.voucher_date);
        staffId = (TextView) findViewById(R.id.staffId);
        staffName = (TextView) findViewById(R.id.staffName);
        paymentMode = (TextView) findViewById(R.id.paymentMode);
        cpf_adjustment = (TextView) findViewById(R.id.cpf_adjustment);
        paymentEmploeeAmount = (TextView) findViewById(R.id.paymentEmploeeAmount);
        paymentMusicAmount = (TextView) findViewById(R.id.paymentMusicAmount);
        paymentVoucherAmount = (TextView) findViewById(R.id.paymentVoucherAmount);
        paymentNetAmount = (TextView) findViewById(R.id.paymentNetAmount);
        voucherDetails = (RelativeLayout) findViewById(R.id.voucherDetails);
        voucherDetails_logo = (ImageView) findViewById(R.id.voucherDetails_logo);
        bankChargeAmount = (TextView) findViewById(R.id.bankChargeAmount);
        rl_bankChargeAmount = (RelativeLayout) findViewById(R.id.rl_bankChargeAmount);
        sl = (ScrollView) findViewById(R.id.sl_payment_detail);
        ll_btn_agree = (LinearLayout) findViewById(R.id.ll_btn_agree);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_disagree = (Button) findViewById(R.id.btn_disagree);
        rv_refer_no = (RelativeLayout) findViewById(R.id.rv_refer_no);
        tv_refer_no = (TextView) findViewById(R.id.tv_refer_no);
        ivReason = (ImageView) findViewById(R.id.iv_reason);
    	// Hidden until setView finds a payment mode matching "Reject*".
    	ivReason.setVisibility(View.GONE);

        btn_agree.setOnClickListener(this);
        btn_disagree.setOnClickListener(this);
        voucherDetails.setOnClickListener(this);
    }

    /**
     * Copies the first payment record into the views and decides whether the action bar shows. It
     * requires a non-empty inforData, because get(0) throws otherwise.
     */
    private void setView() {
        voucher_no.setText(inforData.get(0).getVoucherNo());
        voucher_date.setText(inforData.get(0).getVoucherDate());
        staffId.setText(inforData.get(0).getNRICFIN());
        staffName.setText(inforData.get(0).getStaffName());
        paymentMode.setText(inforData.get(0).getPaymentMode());
        paymentEmploeeAmount.setText(inforData.get(0).getEmployeeCpfAmount());
        // An empty misc amount leaves the label with its layout text instead of blanking it.
        if (!"".equals(inforData.get(0).getMiscPurchaseAmount())) {
            paymentMusicAmount.setText(inforData.get(0).getMiscPurchaseAmount());
        }
        cpf_adjustment.setText(inforData.get(0).getCpf_adjustment());
        paymentVoucherAmount.setText(inforData.get(0).getVoucherAmount());
        voucherAmount.setText(inforData.get(0).getVoucherAmount());
        // The net amount's sign is flipped for display: "+12.50" becomes "-12.50", "-12.50"
        // becomes "12.50", and an unsigned value is shown as sent. replace swaps every '+', not
        // just the leading one.
        if (!"".equals(inforData.get(0).getNetPaymentAmount())) {
            paymentNetAmount.setText(inforData.get(0).getNetPaymentAmount());
            if (inforData.get(0).getNetPaymentAmount().startsWith("+")) {
                paymentNetAmount.setText((inforData.get(0).getNetPaymentAmount()).replace("+", "-"));
            } else if (inforData.get(0).getNetPaymentAmount().startsWith("-")) {
                paymentNetAmount.setText((inforData.get(0).getNetPaymentAmount()).substring(1));
            }
        }
        // equalsIgnoreCase compares the literal text including the asterisk, so only a mode
        // exactly equal to "giro*" (any case) shows the bank-charge row. A null charge is shown as
        // "0.00", and the reference-number row keeps its layout visibility here.
        if ("giro*".equalsIgnoreCase(inforData.get(0).getPaymentMode())) {
            rl_bankChargeAmount.setVisibility(View.VISIBLE);
            bankChargeAmount.setText((IsNullUtils.isNull(inforData.get(0).getBank_charges()) ? "0.00" : inforData.get(0).getBank_charges()));
            tv_refer_no.setText(inforData.get(0).getBankReferNo());
        } else {
            rl_bankChargeAmount.setVisibility(View.GONE);
            rv_refer_no.setVisibility(View.GONE);
            // For a rejected payment, the reason icon appears and the reject row becomes
            // clickable; onClick then shows the rejection description.
            if ("Reject*".equalsIgnoreCase(inforData.get(0).getPaymentMode())) {
            	ivReason.setVisibility(View.VISIBLE);
            	findViewById(R.id.lin_pay_reject).setOnClickListener(this);
            }
        }
        // Both conditions must hold for the bar to show: the voucher is still unanswered and the
        // screen was not opened from history.
        if ("N".equals(hasOperateStatus) && !isHistory) {
            ll_btn_agree.setVisibility(View.VISIBLE);
        } else {
            hideBtnLayout();
        }
    }

    /**
     * Hides the action bar and gives the scroll view fresh match_parent params with no bottom
     * margin, so it fills the space the bar used. The new params carry no rules from the XML
     * layout.
     */
    private void hideBtnLayout() {
        ll_btn_agree.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = 0;
        sl.setLayoutParams(params);
    }

    /**
     * An empty result is treated as a connection failure. "status" is read before the switch, so a
     * reply without it throws JSONException and shows the invalid-data toast for every request
     * code.
     */
    @Override
    public void postCallback(int resultCode, String result) {
        if (!result.equals("")) {
            System.out.println(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                switch (resultCode) {
                    case GETPAYMENTDETAIL_RESULT_CODE:
                        // The detail reply is judged by HttpResponseStatus codes: 200 loads the
                        // data, 401 goes to tokenWrong, and anything else toasts the server
                        // message.
                        if (HttpResponseStatus.isSuccess(jsonObject) == 200) {
                            dowithGetPaymentDetail(jsonObject);
                        } else if (HttpResponseStatus.isSuccess(jsonObject) == 401) {
                            tokenWrong("");
                        } else {
                            Toast.makeText(this, jsonObject.getString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case AGREEPAYMENT_RESULT_CODE:
                        if (status.equals("OK")) {
                            dowithAgree();
                        } else {
                            // For agree and disagree, an expired token is recognised only by this
                            // exact message text, compared ignoring case.
                            if (jsonObject.getString("message").equalsIgnoreCase("Token is wrong!")) {
                                tokenWrong(jsonObject.getString("message"));
                            } else {
                                Toast.makeText(this, jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;
                    case DISAGREEPAYMENT_RESULT_CODE:
                        if (status.equals("OK")) {
                            dowithDisagree();
                        } else {
                            if (jsonObject.getString("message").equalsIgnoreCase("Token is wrong!")) {
                                tokenWrong(jsonObject.getString("message"));
                            } else {
                                Toast.makeText(this, jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.dialogErrorInvalidData, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.connect_fail), Toast.LENGTH_LONG).show();
        }
    }

    private void dowithDisagree() {
        Toast.makeText(this, "Success！", Toast.LENGTH_SHORT).show();
        hideBtnLayout();
    }

    private void dowithAgree() {
        Toast.makeText(this, "You have Agreed！", Toast.LENGTH_SHORT).show();
        hideBtnLayout();
    }

    /**
     * Both "PaymentDetailsData" and "VoucherDetailsData" arrays must be present, or a
     * JSONException reaches postCallback. hasOperateStatus is taken from the first record before
     * setView, because setView uses it to show or hide the bar. An empty payment array makes
     * get(0) throw IndexOutOfBoundsException, which the JSONException handler does not catch.
     */
    private void dowithGetPaymentDetail(JSONObject jsonObject) throws JSONException {
        JSONArray paymentData = jsonObject.getJSONArray("PaymentDetailsData");
        JSONArray voucherData = jsonObject.getJSONArray("VoucherDetailsData");
        inforData = new Gson().fromJson(paymentData.toString(),
                new TypeToken<List<ObjPayment>>() {
                }.getType());
        hasOperateStatus = inforData.get(0).getHasOperateStatus();
        setView();

        listData = new Gson().fromJson(voucherData.toString(),
                new TypeToken<List<ObjVoucher>>() {
                }.getType());
        // The adapter's override re-points it at the new listData before refreshing; without that
        // it would keep drawing the old list.
        adapterVoucher.notifyDataSetChanged();
    }

    /**
     * One listener serves both the page views and the buttons inside the agree and disagree
     * dialogs. Each dialog confirm sends its request and then dismisses the shared agreeDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.lin_pay_reject:
        		ShowRejectDescDialog();
        		break;
            case R.id.voucherDetails:
                if (mylist.getVisibility() == View.VISIBLE) {
                    mylist.setVisibility(View.GONE);
                    voucherDetails_logo.setBackgroundResource(R.drawable.down_triangle);
                } else {
                    mylist.setVisibility(View.VISIBLE);
                    voucherDetails_logo.setBackgroundResource(R.drawable.up_triangle);
                }
                break;
            case R.id.btn_disagree:
                showDisagreeDialog();
                break;
            case R.id.btn_agree:
                showAgreeDialog();
                break;
            case R.id.btn_dialog_agree_sure:
                agree();
                agreeDialog.dismiss();
                break;
            case R.id.btn_dialog_agree_cancle:
                agreeDialog.dismiss();
                break;
            case R.id.btn_dialog_disagree_save:
                disagree();
                agreeDialog.dismiss();
                break;
            case R.id.btn_dialog_disagree_cancle:
                agreeDialog.dismiss();
                break;
        }
    }

    /**
     * Shows the first payment record's rejection text in a plain support-library dialog with no
     * buttons; it can only be reached for "Reject*" payments.
     */
    private void ShowRejectDescDialog() {
		android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setMessage(inforData.get(0).getReject_desc());
        dialog.setInverseBackgroundForced(true);
        dialog.show();
	}

	//Agree Dialog
    private void showAgreeDialog() {
        agreeDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_agree, null);
        pv2 = (PickerView) dialogView.findViewById(R.id.pv_dialog_agree);
        pickStrAgree.clear();
        pickStrAgree.add("Giro");
        pickStrAgree.add("Cash Payment");
        pv2.setData(pickStrAgree);
        agree_mode = pickStrAgree.get(pickStrAgree.size() / 2);
        pv2.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                agree_mode = text;
            }
        });
        btn_sure = (Button) dialogView.findViewById(R.id.btn_dialog_agree_sure);
        btn_cancle = (Button) dialogView.findViewById(R.id.btn_dialog_agree_cancle);
        btn_sure.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        agreeDialog.setView(dialogView);
        agreeDialog.show();
        agreeDialog.setCancelable(true);
    }

    //Disagree Dialog
    private void showDisagreeDialog() {
        agreeDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_disagree, null);
        btn_save = (Button) dialogView.findViewById(R.id.btn_dialog_disagree_save);
        btn_disagree_cancle = (Button) dialogView.findViewById(R.id.btn_dialog_disagree_cancle);
        edt = (EditText) dialogView.findViewById(R.id.edt_dialog_disagree);
        pv = (PickerView) dialogView.findViewById(R.id.pv_dialog_disagree);
        pickStr.clear();
        for (ObjVoucher o : listData) {
            String date = o.getDay() + " " + o.getMonth();
            pickStr.add(date);
        }
        pv.setData(pickStr);
        if (pickStr != null && pickStr.size() > 0) {
            // Reads inforData.get(0) without the size check the listener below makes; this runs
            // only when voucher rows exist.
            disagree_date = getDisagreeDate(inforData.get(0).getVoucherDate(), pickStr.get(pickStr.size() / 2));
        }
        pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                if (inforData != null && inforData.size() > 0) {
                    disagree_date = getDisagreeDate(inforData.get(0).getVoucherDate(), text);
                }
            }
        });
        btn_save.setOnClickListener(this);
        btn_disagree_cancle.setOnClickListener(this);
        agreeDialog.setView(dialogView);
        agreeDialog.show();
        agreeDialog.setCancelable(true);
    }

    /**
     * Joins the year from the voucher date with a picked "day month" label. The year is the third
     * '-' separated part of year_, so a date shaped day-month-year gives its last part. Example:
     * "5 Mar" gives month "03" and day "05", and the result is year + "-03-05".
     */
    private String getDisagreeDate(String year_, String day_month) {
        // Throws ArrayIndexOutOfBoundsException if the voucher date has fewer than three '-'
        // parts, and the same on the next lines if the label lacks a space.
        String year = year_.split("-")[2];
        String[] dm = day_month.split(" ");
        String day = dm[0];
        String month = dm[1];
        // Only the twelve three-letter English abbreviations are mapped, compared
        // case-sensitively; any other text passes into the result unchanged.
        if ("Jan".equals(month)) {
            month = "01";
        }
        if ("Feb".equals(month)) {
            month = "02";
        }
        if ("Mar".equals(month)) {
            month = "03";
        }
        if ("Apr".equals(month)) {
            month = "04";
        }
        if ("May".equals(month)) {
            month = "05";
        }
        if ("Jun".equals(month)) {
            month = "06";
        }
        if ("Jul".equals(month)) {
            month = "07";
        }
        if ("Aug".equals(month)) {
            month = "08";
        }
        if ("Sep".equals(month)) {
            month = "09";
        }
        if ("Oct".equals(month)) {
            month = "10";
        }
        if ("Nov".equals(month)) {
            month = "11";
        }
        if ("Dec".equals(month)) {
            month = "12";
        }
        // Pads single-digit days so "5" becomes "05".
        if (day.length() < 2) {
            day = "0" + day;
        }
        return year + "-" + month + "-" + day;
    }

    /**
     * Sends the chosen payment mode. user_id comes from the stored "id" preference, not the
     * GlobalVariables.LOGIN_USER_ID used for the detail request. The reply returns with code 1 and
     * hides the bar on "OK".
     */
    private void agree() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("user_id", mPrefID.getString("id", ""));
            jObj.put("access_token", mPrefID.getString("token", ""));
            jObj.put("voucher_no", voucherNo);
            jObj.put("payment_mode", agree_mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.doPostJson(this, getString(R.string.pull_to_refresh_footer_refreshing_label), "http://api.payroll.example:10008/WebApi/api/AgreePayment", jObj.toString(),
                AGREEPAYMENT_RESULT_CODE, this);
    }

    /**
     * Sends the picked date and the remarks typed into the latest disagree dialog's EditText. The
     * reply returns with code 2 and hides the bar on "OK".
     */
    private void disagree() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("user_id", mPrefID.getString("id", ""));
            jObj.put("access_token", mPrefID.getString("token", ""));
            jObj.put("voucher_no", voucherNo);
            jObj.put("disagree_date", disagree_date);
            jObj.put("remarks", edt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.doPostJson(this, getString(R.string.pull_to_refresh_footer_refreshing_label), "http://api.payroll.example:10008/WebApi/api/DisagreePayment", jObj.toString(),
                DISAGREEPAYMENT_RESULT_CODE, this);
    }

    /**
     * An inner class so notifyDataSetChanged can reach the activity's current listData field.
     */
    public class AdapterVoucher extends ArrayAdapter<ObjVoucher> {
        Context context;
        List<ObjVoucher> alVoucher;

        public AdapterVoucher(Context context, List<ObjVoucher> objects) {
            super(context, 0, 0, objects);
            this.alVoucher = objects;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.com_payinfor_list_item, null);
            TextView paymenDateDay = (TextView) view.findViewById(R.id.day);
            TextView paymenDateMonth = (TextView) view.findViewById(R.id.month);
            TextView paymenAmount = (TextView) view.findViewById(R.id.amount);

            ObjVoucher voucher = alVoucher.get(position);
            // A null entry leaves the row with its layout's default text but still applies the
            // striped background.
            if (voucher != null) {
                paymenDateDay.setText(voucher.getDay());
                paymenDateMonth.setText(voucher.getMonth());
                paymenAmount.setText(voucher.getVoucherAmount());
            }
            if (position % 2 == 0) {
                view.setBackgroundResource(R.color.white);
            } else {
                view.setBackgroundResource(R.color.inforitem);
            }
            return view;
        }

        @Override
        public int getCount() {
            // Counts the list this adapter now points at, which can differ from the list passed to
            // the constructor.
            return alVoucher.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // The activity replaces its list on each load, so pick up the current one
            this.alVoucher = listData;
            // ArrayAdapter's own item store still holds the constructor's list, so only the
            // overridden getView and getCount see the replaced data.
            super.notifyDataSetChanged();
        }
    }
}
