/*
 * Part of the stand-in for the app's backend: the staff's pay (pay lines per job, the pay review
 * agreed or disputed, the wallet per company and its withdrawal into vouchers, voucher details
 * agreed or disputed), the staff they referred, and their job notifications. State: the tables
 * pay_lines, pay_reviews, pay_wallets, pay_vouchers, pay_referrals and job_notifications
 * (seed-pay.json). A pay line is "unpaid" until the wallet is withdrawn, then it belongs to a
 * voucher; a voucher is "outstanding" until it is paid out.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Store.pick;
import static backend.Store.str;
import static backend.WebApi.word;

public class Pay implements Backend.Area {

    static final String[] LINE_FIELDS = {"customer_name", "working_date", "staff_amount", "misc_name",
            "misc_amount", "cpf_name", "cpf_amount", "payment_type", "cpf_adjustment", "break_time"};
    static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        switch (name) {
            case "showstaffpaymentamount":
                return showStaffPaymentAmount(s, r);
            case "viewsalaryispromitted":
                return viewSalaryIsPromitted(s, r);
            case "showstaffchoosestatus":
                return showStaffChooseStatus(s, r);
            case "staffchooseapprovestatus":
                return staffChooseApproveStatus(s, r);
            case "stafftransfercompanycode":
                return staffTransferCompanyCode(s, r);
            case "showstaffwalletdetials":
                return showStaffWalletDetails(s, r);
            case "staffchoosewalletpaidagree":
                return staffChooseWalletPaidAgree(s, r);
            case "listofoutstandingvouchers":
                return listVouchers(s, r, "outstanding");
            case "listofpaymenthistory":
                return listVouchers(s, r, "paid");
            case "getpaymentdetailsdata":
                return getPaymentDetailsData(s, r);
            case "agreepayment":
                return answerVoucher(s, r, "Agree");
            case "disagreepayment":
                return answerVoucher(s, r, "Disagree");
            case "getreferredstaffdata":
                return getReferredStaffData(s, r);
            case "notification_get.aspx":
                return notificationGet(s, r);
            case "notification_update.aspx":
                return notificationUpdate(s, r);
            default:
                return null;
        }
    }

    // ---- shared ----

    static double amount(JsonObject row, String field) {
        try {
            return Double.parseDouble(str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The user's pay lines that are still unpaid; all companies when companyCode is null. */
    static List<JsonObject> unpaidLines(Store s, JsonObject me, String companyCode) {
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (JsonObject l : s.findAll("pay_lines", "user_id", str(me, "user_id"))) {
            if ("unpaid".equals(str(l, "status"))
                    && (companyCode == null || companyCode.equals(str(l, "company_code")))) {
                lines.add(l);
            }
        }
        return lines;
    }

    /** The lines as the app's Wallet model reads them. */
    static JsonArray walletLines(List<JsonObject> lines) {
        JsonArray a = new JsonArray();
        for (JsonObject l : lines) {
            JsonObject w = pick(l, LINE_FIELDS);
            w.add("working_rate_list", l.has("working_rate_list") ? l.get("working_rate_list").deepCopy()
                    : new JsonArray());
            a.add(w);
        }
        return a;
    }

    /** Sum of the lines of one payment type ("CPF" lines count their cpf_amount). */
    static double sum(List<JsonObject> lines, String type) {
        double total = 0;
        for (JsonObject l : lines) {
            if (type.equals(str(l, "payment_type"))) {
                total += amount(l, "Attendance".equals(type) ? "staff_amount"
                        : "MISC".equals(type) ? "misc_amount" : "cpf_amount");
            }
        }
        return total;
    }

    /** Pay for work and adjustments less the CPF deduction. */
    static double net(List<JsonObject> lines) {
        return sum(lines, "Attendance") + sum(lines, "MISC") - sum(lines, "CPF");
    }

    // ---- pay per job (JobB) and its review (ActivityJob, JobC) ----

    static JsonObject showStaffPaymentAmount(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return word("NOT", "Token is wrong!");
        }
        JsonObject o = word("OK", "OK");
        o.addProperty("staffPaymentDetailsReturnData", walletLines(unpaidLines(s, me, null)).toString());
        return o;
    }

    static JsonObject viewSalaryIsPromitted(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        if (s.find("pay_reviews", "user_id", str(me, "user_id")) == null) {
            return WebApi.error("No salary to view.");
        }
        return WebApi.ok("OK", null);
    }

    static JsonObject showStaffChooseStatus(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        JsonObject review = s.find("pay_reviews", "user_id", str(me, "user_id"));
        if (review == null) {
            return WebApi.error("No salary to view.");
        }
        List<JsonObject> lines = unpaidLines(s, me, null);
        double cpf = sum(lines, "CPF");
        JsonObject o = WebApi.ok("OK", null);
        o.addProperty("ShowstaffPaymentDetailsReturnData", walletLines(lines).toString());
        o.addProperty("is_approved", str(review, "is_approved"));
        o.addProperty("cpf_deduction", cpf > 0 ? money(cpf) : "");
        o.addProperty("nationality_type", str(review, "nationality_type"));
        o.addProperty("totalAmount", lines.isEmpty() ? "" : money(net(lines)));
        return o;
    }

    /** Agree, or Disagree with a reason of at most 100 characters; the review is then closed. */
    static JsonObject staffChooseApproveStatus(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        JsonObject review = s.find("pay_reviews", "user_id", str(me, "user_id"));
        String choice = r.param("chooseStatus");
        String reason = r.param("reason_description").trim();
        if (review == null || !"True".equals(str(review, "is_approved"))) {
            return WebApi.error("There is no salary waiting for your answer.");
        }
        if (!"Agree".equals(choice) && !"Disagree".equals(choice)) {
            return WebApi.error("Unknown choice.");
        }
        if ("Disagree".equals(choice) && (reason.isEmpty() || reason.length() > 100)) {
            return WebApi.error("Please give a reason of at most 100 characters.");
        }
        review.addProperty("choose_status", choice);
        review.addProperty("reason_description", "Disagree".equals(choice) ? reason : "");
        review.addProperty("is_approved", "False");
        return WebApi.ok("Your answer has been recorded.", null);
    }

    // ---- wallet (ActivityPayment) ----

    static JsonObject staffTransferCompanyCode(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        JsonArray companies = new JsonArray();
        for (JsonObject w : s.findAll("pay_wallets", "user_id", str(me, "user_id"))) {
            companies.add(pick(w, "company_code", "company_name"));
        }
        if (companies.size() == 0) {
            return WebApi.error("You have no wallet yet.");
        }
        JsonObject o = WebApi.ok("OK", null);
        o.add("ReturnStaffTransferCompanyCode", companies);
        return o;
    }

    static JsonObject wallet(Store s, JsonObject me, String companyCode) {
        return s.find("pay_wallets", "user_id", str(me, "user_id"), "company_code", companyCode);
    }

    static JsonObject showStaffWalletDetails(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        JsonObject w = wallet(s, me, r.param("company_code"));
        if (w == null) {
            return WebApi.error("No wallet for this company.");
        }
        List<JsonObject> lines = unpaidLines(s, me, str(w, "company_code"));
        JsonObject o = WebApi.ok(str(w, "message"), null);
        for (String f : new String[]{"bank_charges", "giro_count", "bank_info", "bank_account", "bank_name",
                "nationality_type"}) {
            o.addProperty(f, str(w, f));
        }
        o.addProperty("card_isvalid", w.get("card_isvalid").getAsBoolean());
        o.addProperty("avoid_transfer", w.get("avoid_transfer").getAsBoolean());
        o.addProperty("staffWallectPaymentDetailsReturnData", walletLines(lines).toString());
        o.addProperty("totalAmount", money(lines.isEmpty() ? 0 : net(lines)));
        return o;
    }

    /** Withdraws the wallet of one company: its unpaid lines become one outstanding voucher. */
    static JsonObject staffChooseWalletPaidAgree(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        String mode = r.param("paid_mode");
        JsonObject w = wallet(s, me, r.param("company_code"));
        if (w == null) {
            return WebApi.error("No wallet for this company.");
        }
        if (!"cash".equals(mode) && !"giro".equals(mode)) {
            return WebApi.error("Unknown payment mode.");
        }
        if ("giro".equals(mode) && !"TRUE".equalsIgnoreCase(str(w, "bank_info"))) {
            return WebApi.error("Please bind a bank account first.");
        }
        List<JsonObject> lines = unpaidLines(s, me, str(w, "company_code"));
        double total = net(lines);
        if (lines.isEmpty() || total <= 0) {
            return WebApi.error("There is nothing to withdraw.");
        }
        String charges = "giro".equals(mode) && "true".equalsIgnoreCase(str(w, "giro_count"))
                ? str(w, "bank_charges") : "";
        String no = "V" + (1000 + s.list("pay_vouchers").size() + 1);
        JsonObject v = new JsonObject();
        v.addProperty("voucher_no", no);
        v.addProperty("user_id", str(me, "user_id"));
        v.addProperty("company_code", str(w, "company_code"));
        v.addProperty("voucher_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        v.addProperty("status", "outstanding");
        v.addProperty("paid_mode", mode);
        v.addProperty("payable_amount", money(total));
        v.addProperty("bank_charges", charges);
        v.addProperty("bank_refer_no", "");
        v.addProperty("is_acknowledged", "N");
        v.addProperty("agreement", "");
        v.addProperty("remarks", "");
        v.addProperty("disagree_date", "");
        v.addProperty("received_by", "");
        s.insert("pay_vouchers", null, v);
        for (JsonObject l : lines) {
            l.addProperty("status", "voucher");
            l.addProperty("voucher_no", no);
        }
        return WebApi.ok("Your withdrawal is being processed.", null);
    }

    // ---- vouchers (ActivityPayment tabs, ActivityPayDetail) ----

    static JsonObject listVouchers(Store s, Request r, String status) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : s.findAll("pay_vouchers", "user_id", str(me, "user_id"))) {
            if (!status.equals(str(v, "status"))) {
                continue;
            }
            if ("paid".equals(status)) {
                JsonObject item = pick(v, "payable_amount", "voucher_no", "voucher_date", "received_by");
                item.addProperty("payment_status", "Paid");
                item.addProperty("payment_mode", str(v, "paid_mode"));
                list.add(item);
            } else {
                list.add(pick(v, "voucher_no", "payable_amount", "voucher_date", "is_acknowledged", "paid_mode",
                        "bank_charges"));
            }
        }
        JsonObject o = WebApi.ok("OK", null);
        o.add("vouchers", list);
        return o;
    }

    static JsonObject voucher(Store s, JsonObject me, String voucherNo) {
        JsonObject v = s.find("pay_vouchers", "voucher_no", voucherNo);
        return v != null && str(v, "user_id").equals(str(me, "user_id")) ? v : null;
    }

    static JsonObject getPaymentDetailsData(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        JsonObject v = voucher(s, me, r.param("voucherNo"));
        if (v == null) {
            return WebApi.error("Voucher not found.");
        }
        List<JsonObject> lines = s.findAll("pay_lines", "voucher_no", str(v, "voucher_no"));
        String mode = str(v, "paid_mode");
        JsonObject p = new JsonObject();
        p.addProperty("voucherNo", str(v, "voucher_no"));
        p.addProperty("voucherDate", str(v, "voucher_date"));
        p.addProperty("totalAmount", str(v, "payable_amount"));
        p.addProperty("hasOperateStatus", "N".equals(str(v, "is_acknowledged")) ? "N" : "Y");
        p.addProperty("NRICFIN", str(me, "employee_no"));
        p.addProperty("staffName", str(me, "name"));
        p.addProperty("paymentMode", "giro".equals(mode) ? "Giro*" : "reject".equals(mode) ? "Reject*" : "Cash");
        p.addProperty("bank_refer_no", str(v, "bank_refer_no"));
        p.addProperty("reject_desc", str(v, "reject_desc"));
        p.addProperty("employeeCpfAmount", money(sum(lines, "CPF")));
        p.addProperty("miscPurchaseAmount", money(sum(lines, "MISC")));
        p.addProperty("voucherAmount", money(sum(lines, "Attendance") + sum(lines, "MISC")));
        p.addProperty("netPaymentAmount", str(v, "payable_amount"));
        p.addProperty("cpf_adjustment", "0.00");
        p.addProperty("bank_charges", str(v, "bank_charges"));
        JsonArray payment = new JsonArray();
        payment.add(p);
        JsonArray days = new JsonArray();
        for (JsonObject l : lines) {
            String[] dmy = str(l, "working_date").split(" ")[0].split("/");
            if ("Attendance".equals(str(l, "payment_type")) && dmy.length == 3) {
                JsonObject d = new JsonObject();
                d.addProperty("day", String.valueOf(Integer.parseInt(dmy[0])));
                d.addProperty("month", MONTHS[Integer.parseInt(dmy[1]) - 1]);
                d.addProperty("voucherAmount", str(l, "staff_amount"));
                days.add(d);
            }
        }
        JsonObject o = WebApi.ok("OK", null);
        o.add("PaymentDetailsData", payment);
        o.add("VoucherDetailsData", days);
        return o;
    }

    /** Agree with a voucher, or disagree giving the day and remarks; each voucher is answered once. */
    static JsonObject answerVoucher(Store s, Request r, String answer) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return word("FAIL", "Token is wrong!");
        }
        JsonObject v = voucher(s, me, r.param("voucher_no"));
        if (v == null) {
            return word("FAIL", "Voucher not found.");
        }
        if (!"N".equals(str(v, "is_acknowledged"))) {
            return word("FAIL", "This voucher has been answered already.");
        }
        if ("Disagree".equals(answer)
                && (r.param("disagree_date").isEmpty() || r.param("remarks").trim().isEmpty())) {
            return word("FAIL", "Please pick a day and give your remarks.");
        }
        v.addProperty("is_acknowledged", "Y");
        v.addProperty("agreement", answer);
        if ("Disagree".equals(answer)) {
            v.addProperty("disagree_date", r.param("disagree_date"));
            v.addProperty("remarks", r.param("remarks").trim());
            // what operations find in their salary disagreement report (Attendance)
            JsonObject d = new JsonObject();
            d.addProperty("user_id", str(me, "company_user_id"));
            d.addProperty("voucher_no", str(v, "voucher_no"));
            d.addProperty("disagree_reason", str(v, "remarks"));
            d.addProperty("date_created", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
            d.addProperty("total_working_amount", str(v, "payable_amount"));
            s.insert("salary_disagreements", "disagreement_id", d);
        }
        return word("OK", "Saved.");
    }

    // ---- referrals (ActivityReferred) ----

    static JsonObject getReferredStaffData(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return word("FAIL", "Token is wrong!");
        }
        List<JsonObject> mine = s.findAll("pay_referrals", "referrer_id", str(me, "user_id"));
        int size = 8;
        int index = 0;
        try {
            size = Math.max(1, Integer.parseInt(r.param("p_maximum_rows")));
            index = Math.max(0, Integer.parseInt(r.param("p_page_index")));
        } catch (NumberFormatException e) {
            // defaults
        }
        JsonArray page = new JsonArray();
        for (int i = index * size; i < mine.size() && i < (index + 1) * size; i++) {
            page.add(pick(mine.get(i), "staffNo", "staffName", "InterviewDate"));
        }
        JsonObject o = word("OK", "OK");
        o.add("ReferredStaffData", page);
        o.addProperty("p_has_next_page", (index + 1) * size < mine.size());
        return o;
    }

    // ---- job notifications (ActivityNotifList, ActivityNotifDetails) ----

    /** My notifications, deleted ones with status "d" so that the app drops them too. */
    static JsonObject notificationGet(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonArray logs = new JsonArray();
        for (JsonObject n : s.findAll("job_notifications", "login_id", str(me, "login_id"))) {
            JsonObject item = pick(n, "notification_id", "notification_content", "status", "date_created");
            item.add("notification_type", n.get("notification_type"));
            logs.add(item);
        }
        JsonObject o = Pages.ok();
        o.add("notification_logs", logs);
        return o;
    }

    /** Sets the status (y read, n unread, d deleted) of my notifications named in notification_id (a,b,c). */
    static JsonObject notificationUpdate(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        String status = r.param("status").toLowerCase();
        if (!"y".equals(status) && !"n".equals(status) && !"d".equals(status)) {
            return Pages.fail("Unknown status.");
        }
        int updated = 0;
        for (String id : r.param("notification_id").split(",")) {
            JsonObject n = s.find("job_notifications", "notification_id", id.trim());
            if (n != null && str(n, "login_id").equalsIgnoreCase(str(me, "login_id"))) {
                n.addProperty("status", status);
                updated++;
            }
        }
        if (updated == 0) {
            return Pages.fail("Notification not found.");
        }
        JsonObject o = Pages.ok();
        o.addProperty("description", "Updated");
        return o;
    }
}
