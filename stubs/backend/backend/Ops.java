/*
 * Part of the stand-in for the app's backend: the operations' job orders (WebApi "customer/...",
 * "job/..." and, in the MP running mode, "job_mp/..." endpoints, plus "SystemCode"). State: the
 * tables ops_customers, ops_venues, ops_orders, ops_lines (order details), ops_staff (staff
 * details beyond the users table), ops_bookings (staff who booked a line), ops_assignments (staff
 * arranged on a line) and system_codes, seeded from seed-ops.json. Dates travel as dd-MM-yyyy and
 * times as HH:mm; lists answer dates as "dd-MM-yyyy 00:00:00", which the app's lists read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static backend.Store.pick;
import static backend.Store.str;

public class Ops implements Backend.Area {

    static final String[] ORDER_FIELDS = {"job_order_id", "customer_id", "customer_venue_id", "order_no",
            "req_start_date", "req_end_date", "req_start_time", "req_end_time", "remarks", "revision_no",
            "customer_name", "venue_name", "order_status"};
    static final String[] STAFF_FIELDS = {"user_id", "display_name", "gender", "uen_no", "employee_no",
            "mobile_no", "nationality", "staff_grade", "company_code", "book_from", "attendance_confirm_id"};

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        String n = name.startsWith("job_mp/") ? "job/" + name.substring(7) : name;
        switch (n) {
            case "customer/getcustomerlistbyoperatorid":
            case "customer/getmanpowercustomerlist":
            case "customer/getvenuelistbyoperatorid":
            case "customer/getallvenuelistbyoperatorid":
            case "systemcode":
            case "job/createorderdetail":
            case "job/updateorderdetail":
            case "job/deleteorderdetail":
            case "job/getconfirmjoborderlist":
            case "job/getconfirmorderdetails":
            case "job/updateconfirmorderdetails":
            case "job/getprocessjoborderlist":
            case "job/getstafflist":
            case "job/getbookedstafflist":
            case "job/getselectedstafflist":
            case "job/addstaff":
            case "job/removestaff":
                break;
            default:
                return null;
        }
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        switch (n) {
            case "customer/getcustomerlistbyoperatorid":
                return customers(s, r, false);
            case "customer/getmanpowercustomerlist":
                return customers(s, r, true);
            case "customer/getvenuelistbyoperatorid":
            case "customer/getallvenuelistbyoperatorid":
                return venues(s, r);
            case "systemcode":
                return systemCode(s, r);
            case "job/createorderdetail":
                return createOrderDetail(s, r, me, name.startsWith("job_mp/"));
            case "job/updateorderdetail":
                return updateOrderDetail(s, r);
            case "job/deleteorderdetail":
                return deleteOrderDetail(s, r);
            case "job/getconfirmjoborderlist":
                return confirmJobOrderList(s, r);
            case "job/getconfirmorderdetails":
                return confirmOrderDetails(s, r);
            case "job/updateconfirmorderdetails":
                return updateConfirmOrderDetails(s, r);
            case "job/getprocessjoborderlist":
                return processJobOrderList(s, r);
            case "job/getstafflist":
                return staffList(s, r);
            case "job/getbookedstafflist":
                return bookedStaffList(s, r);
            case "job/getselectedstafflist":
                return selectedStaffList(s, r);
            case "job/addstaff":
                return addStaff(s, r);
            default:
                return removeStaff(s, r);
        }
    }

    // ---- shared helpers ----

    static long millis(String date, String time) {
        try {
            String t = time == null || time.isEmpty() ? "00:00" : time;
            return new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(date.trim() + " " + t.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    static long day(String date) {
        return millis(date, "00:00");
    }

    static int num(JsonObject row, String field) {
        try {
            return (int) Double.parseDouble(str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** One page of the rows: page_index counts from 0. */
    static List<JsonObject> page(Request r, List<JsonObject> rows) {
        int index = 0;
        int size = 10;
        try {
            index = Integer.parseInt(r.param("page_index"));
            size = Integer.parseInt(r.param("page_size"));
        } catch (NumberFormatException e) {
            // defaults
        }
        int from = Math.min(rows.size(), Math.max(0, index) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static JsonObject listData(String field, List<JsonObject> rows) {
        JsonObject data = new JsonObject();
        data.add(field, Store.array(rows));
        return WebApi.ok("OK", data);
    }

    static boolean servedBy(JsonObject customer, String operatorId) {
        for (JsonElement e : customer.getAsJsonArray("operators")) {
            if (e.getAsString().equals(operatorId)) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> linesOf(Store s, String jobOrderId) {
        return s.findAll("ops_lines", "job_order_id", jobOrderId);
    }

    /** The order as the app reads it; its times are those of its earliest and latest line. */
    static JsonObject order(Store s, JsonObject o) {
        JsonObject out = pick(o, ORDER_FIELDS);
        out.addProperty("revision_no", num(o, "revision_no"));
        JsonObject c = s.find("ops_customers", "customer_id", str(o, "customer_id"));
        JsonObject v = s.find("ops_venues", "venue_id", str(o, "customer_venue_id"));
        out.addProperty("customer_name", str(c, "customer_name"));
        out.addProperty("venue_name", v == null ? str(o, "venue_name") : str(v, "venue_name"));
        String startTime = "00:00";
        String endTime = "00:00";
        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        for (JsonObject l : linesOf(s, str(o, "job_order_id"))) {
            long a = millis(str(l, "req_start_date"), str(l, "req_start_time"));
            long b = millis(str(l, "req_end_date"), str(l, "req_end_time"));
            if (a < first) {
                first = a;
                startTime = str(l, "req_start_time");
            }
            if (b > last) {
                last = b;
                endTime = str(l, "req_end_time");
            }
        }
        out.addProperty("req_start_date", str(o, "req_start_date") + " 00:00:00");
        out.addProperty("req_end_date", str(o, "req_end_date") + " 00:00:00");
        out.addProperty("req_start_time", startTime);
        out.addProperty("req_end_time", endTime);
        return out;
    }

    static JsonObject line(JsonObject l) {
        JsonObject out = pick(l, "order_details_id", "job_order_id", "req_start_time", "req_end_time", "remarks",
                "confirm_percentage", "confirm_remarks", "spono", "sprno", "venue_name");
        out.addProperty("req_start_date", str(l, "req_start_date") + " 00:00:00");
        out.addProperty("req_end_date", str(l, "req_end_date") + " 00:00:00");
        out.addProperty("req_count", num(l, "req_count"));
        out.addProperty("confirmed_count", num(l, "confirmed_count"));
        out.addProperty("revision_no", num(l, "revision_no"));
        return out;
    }

    /** A staff member (an S user) as StaffModel reads it. */
    static JsonObject staff(Store s, JsonObject u, String bookFrom, String assignmentId) {
        JsonObject more = s.find("ops_staff", "user_id", str(u, "user_id"));
        JsonObject out = new JsonObject();
        out.addProperty("user_id", str(u, "user_id"));
        out.addProperty("display_name", str(u, "name"));
        out.addProperty("gender", str(more, "gender"));
        out.addProperty("uen_no", str(more, "uen_no"));
        out.addProperty("employee_no", str(u, "employee_no"));
        out.addProperty("mobile_no", str(u, "telephone"));
        out.addProperty("nationality", str(more, "nationality"));
        out.addProperty("staff_grade", str(more, "staff_grade"));
        out.addProperty("company_code", str(u, "company_code"));
        out.addProperty("book_from", bookFrom);
        out.addProperty("attendance_confirm_id", assignmentId);
        return out;
    }

    static JsonObject assignment(Store s, String lineId, String userId) {
        return s.find("ops_assignments", "order_details_id", lineId, "user_id", userId);
    }

    static boolean booked(Store s, String lineId, String userId) {
        return s.find("ops_bookings", "order_details_id", lineId, "user_id", userId) != null;
    }

    /** True when the value holds the search text, ignoring case and the spaces around it (empty text: always). */
    static boolean contains(String value, String wanted) {
        return value.toLowerCase().contains(wanted.trim().toLowerCase());
    }

    // ---- customers, venues, codes ----

    static JsonObject customers(Store s, Request r, boolean manpower) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s.list("ops_customers")) {
            boolean mp = "1".equals(str(c, "manpower"));
            if (manpower ? mp : !mp && servedBy(c, r.param("operator_id"))) {
                out.add(pick(c, "customer_id", "customer_name"));
            }
        }
        return WebApi.ok("OK", Store.array(out));
    }

    /** The operator's venues, of one customer when customer_id is given. */
    static JsonObject venues(Store s, Request r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject v : s.list("ops_venues")) {
            JsonObject c = s.find("ops_customers", "customer_id", str(v, "customer_id"));
            if (c != null && servedBy(c, r.param("operator_id"))
                    && (r.param("customer_id").isEmpty() || r.param("customer_id").equals(str(v, "customer_id")))) {
                out.add(pick(v, "venue_id", "venue_name"));
            }
        }
        return WebApi.ok("OK", Store.array(out));
    }

    static JsonObject systemCode(Store s, Request r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : s.findAll("system_codes", "category", r.param("category"))) {
            out.add(pick(c, "code_id", "code", "description"));
        }
        return WebApi.ok("OK", Store.array(out));
    }

    // ---- place a job order ----

    /** The dates and count of a line as sent; null when they are right, else the complaint. */
    static String checkLine(JsonObject d) {
        long start = millis(str(d, "req_start_date"), str(d, "req_start_time"));
        long end = millis(str(d, "req_end_date"), str(d, "req_end_time"));
        if (start < 0 || end < 0) {
            return "Start and end date and time are required.";
        }
        if (end <= start) {
            return "The end must be after the start.";
        }
        if (num(d, "req_count") < 1) {
            return "The request quantity must be at least 1.";
        }
        return null;
    }

    static JsonObject createOrderDetail(Store s, Request r, JsonObject me, boolean mp) {
        JsonObject in = r.json == null ? new JsonObject() : r.json;
        JsonObject o = in.has("job_order") ? in.getAsJsonObject("job_order") : new JsonObject();
        JsonObject d = in.has("order_detail") ? in.getAsJsonObject("order_detail") : new JsonObject();
        String problem = checkLine(d);
        if (problem != null) {
            return WebApi.error(problem);
        }
        if (mp && str(d, "venue_name").trim().isEmpty()) {
            return WebApi.error("Venue is required.");
        }
        JsonObject order = s.find("ops_orders", "job_order_id", str(o, "job_order_id"));
        if (order == null) {
            JsonObject c = s.find("ops_customers", "customer_id", str(o, "customer_id"));
            if (c == null) {
                return WebApi.error("Customer not found.");
            }
            if (!mp && s.find("ops_venues", "venue_id", str(o, "customer_venue_id")) == null) {
                return WebApi.error("Venue not found.");
            }
            if (day(str(o, "req_start_date")) < 0 || day(str(o, "req_end_date")) < day(str(o, "req_start_date"))) {
                return WebApi.error("The order's start and end dates are wrong.");
            }
            order = new JsonObject();
            long id = s.nextId("ops_orders", "job_order_id");
            order.addProperty("job_order_id", String.valueOf(id));
            order.addProperty("order_no", String.format("JO%06d", id));
            order.addProperty("customer_id", str(o, "customer_id"));
            order.addProperty("customer_venue_id", mp ? "" : str(o, "customer_venue_id"));
            order.addProperty("req_start_date", str(o, "req_start_date"));
            order.addProperty("req_end_date", str(o, "req_end_date"));
            order.addProperty("remarks", str(o, "remarks"));
            order.addProperty("order_status", "OP");
            order.addProperty("revision_no", 0);
            order.addProperty("created_by", str(me, "company_user_id"));
            s.insert("ops_orders", null, order);
        } else if (!"OP".equals(str(order, "order_status"))) {
            return WebApi.error("The job order is not open.");
        }
        JsonObject l = new JsonObject();
        l.addProperty("order_details_id", String.valueOf(s.nextId("ops_lines", "order_details_id")));
        l.addProperty("job_order_id", str(order, "job_order_id"));
        for (String f : new String[]{"req_start_date", "req_start_time", "req_end_date", "req_end_time", "remarks"}) {
            l.addProperty(f, str(d, f).trim());
        }
        l.addProperty("venue_name", mp ? str(d, "venue_name").trim() : "");
        l.addProperty("req_count", num(d, "req_count"));
        l.addProperty("confirmed_count", 0);
        l.addProperty("confirm_percentage", "");
        l.addProperty("revision_no", 0);
        s.insert("ops_lines", null, l);
        JsonObject data = new JsonObject();
        data.addProperty("job_order_id", str(order, "job_order_id"));
        data.addProperty("order_detail_id", str(l, "order_details_id"));
        return WebApi.ok("The order detail has been created.", data);
    }

    /** The open order of a line, or null. */
    static JsonObject openOrder(Store s, JsonObject l) {
        JsonObject o = l == null ? null : s.find("ops_orders", "job_order_id", str(l, "job_order_id"));
        return o != null && "OP".equals(str(o, "order_status")) ? o : null;
    }

    static JsonObject updateOrderDetail(Store s, Request r) {
        JsonObject d = r.json == null ? new JsonObject() : r.json;
        JsonObject l = s.find("ops_lines", "order_details_id", str(d, "order_details_id"));
        if (l == null) {
            return WebApi.error("Order detail not found.");
        }
        if (openOrder(s, l) == null) {
            return WebApi.error("The job order is not open.");
        }
        String problem = checkLine(d);
        if (problem != null) {
            return WebApi.error(problem);
        }
        if (num(d, "req_count") < s.findAll("ops_assignments", "order_details_id", str(l, "order_details_id")).size()) {
            return WebApi.error("More staff are arranged than the request quantity.");
        }
        for (String f : new String[]{"req_start_date", "req_start_time", "req_end_date", "req_end_time"}) {
            l.addProperty(f, str(d, f).trim());
        }
        l.addProperty("req_count", num(d, "req_count"));
        l.addProperty("revision_no", num(l, "revision_no") + 1);
        return WebApi.ok("The order detail has been updated.", null);
    }

    static JsonObject deleteOrderDetail(Store s, Request r) {
        JsonObject l = s.find("ops_lines", "order_details_id", r.param("order_detail_id"));
        if (l == null) {
            return WebApi.error("Order detail not found.");
        }
        if (openOrder(s, l) == null) {
            return WebApi.error("The job order is not open.");
        }
        if (!s.findAll("ops_assignments", "order_details_id", str(l, "order_details_id")).isEmpty()) {
            return WebApi.error("Staff are arranged on this order detail.");
        }
        s.remove("ops_lines", l);
        return WebApi.ok("The order detail has been deleted.", null);
    }

    // ---- confirm a job order ----

    /** Orders of the customer (and venue and status when given) overlapping the working dates. */
    static List<JsonObject> orders(Store s, Request r, String status) {
        long from = day(r.param("working_start_date"));
        long to = day(r.param("working_end_date"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : s.findAll("ops_orders", "customer_id", r.param("customer_id"))) {
            if (!r.param("venue_id").isEmpty() && !r.param("venue_id").equals(str(o, "customer_venue_id"))) {
                continue;
            }
            if (!status.isEmpty() && !status.equals(str(o, "order_status"))) {
                continue;
            }
            if ((from >= 0 && day(str(o, "req_end_date")) < from) || (to >= 0 && day(str(o, "req_start_date")) > to)) {
                continue;
            }
            out.add(o);
        }
        return out;
    }

    static JsonObject confirmJobOrderList(Store s, Request r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : page(r, orders(s, r, r.param("order_status")))) {
            out.add(order(s, o));
        }
        return listData("order_list", out);
    }

    static JsonObject confirmOrderDetails(Store s, Request r) {
        JsonObject o = s.find("ops_orders", "job_order_id", r.param("job_order_id"));
        if (o == null) {
            return WebApi.error("Job order not found.");
        }
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (JsonObject l : linesOf(s, str(o, "job_order_id"))) {
            lines.add(line(l));
        }
        JsonObject data = new JsonObject();
        data.add("job_order", order(s, o));
        data.add("order_detail_list", Store.array(lines));
        return WebApi.ok("OK", data);
    }

    static JsonObject updateConfirmOrderDetails(Store s, Request r) {
        JsonObject in = r.json == null ? new JsonObject() : r.json;
        JsonObject o = s.find("ops_orders", "job_order_id", str(in, "job_order_id"));
        if (o == null) {
            return WebApi.error("Job order not found.");
        }
        if (!"OP".equals(str(o, "order_status"))) {
            return WebApi.error("The job order is not open.");
        }
        JsonArray list = in.has("order_detail_list") ? in.getAsJsonArray("order_detail_list") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            JsonObject l = s.find("ops_lines", "order_details_id", str(d, "order_details_id"));
            if (l == null || !str(l, "job_order_id").equals(str(o, "job_order_id"))) {
                return WebApi.error("Order detail not found.");
            }
            if (num(d, "confirmed_count") < 0) {
                return WebApi.error("The confirmed number of staff cannot be negative.");
            }
        }
        for (JsonElement e : list) {
            JsonObject d = e.getAsJsonObject();
            JsonObject l = s.find("ops_lines", "order_details_id", str(d, "order_details_id"));
            l.addProperty("confirmed_count", num(d, "confirmed_count"));
            l.addProperty("confirm_percentage", str(d, "confirm_percentage"));
            l.addProperty("confirm_remarks", str(d, "confirm_remarks"));
        }
        if (in.has("status_list")) {
            o.add("sms_status_list", in.get("status_list"));
        }
        o.addProperty("revision_no", num(o, "revision_no") + 1);
        return WebApi.ok("The job order has been confirmed.", null);
    }

    // ---- staff a job order ----

    static JsonObject processJobOrderList(Store s, Request r) {
        long from = day(r.param("working_start_date"));
        long to = day(r.param("working_end_date"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : orders(s, r, "OP")) {
            JsonObject c = s.find("ops_customers", "customer_id", str(o, "customer_id"));
            JsonObject v = s.find("ops_venues", "venue_id", str(o, "customer_venue_id"));
            for (JsonObject l : linesOf(s, str(o, "job_order_id"))) {
                if ((from >= 0 && day(str(l, "req_end_date")) < from) || (to >= 0 && day(str(l, "req_start_date")) > to)) {
                    continue;
                }
                int arranged = s.findAll("ops_assignments", "order_details_id", str(l, "order_details_id")).size();
                JsonObject row = line(l);
                row.remove("revision_no");
                row.addProperty("order_no", str(o, "order_no"));
                row.addProperty("customer_name", str(c, "customer_name"));
                if (v != null) {
                    row.addProperty("venue_name", str(v, "venue_name"));
                }
                row.addProperty("total_arranged_staffs", arranged);
                row.addProperty("hitcc_select_count", arranged);
                row.addProperty("own_select_count", 0);
                row.addProperty("loan_req_count", 0);
                row.addProperty("loan_select_count", 0);
                row.addProperty("process_remarks", str(l, "process_remarks"));
                row.addProperty("process_status",
                        num(l, "confirmed_count") > 0 && arranged >= num(l, "confirmed_count") ? "P" : "N");
                rows.add(row);
            }
        }
        return listData("order_list", page(r, rows));
    }

    /** Staff found by the search fields, other than those already arranged on the line. */
    static JsonObject staffList(Store s, Request r) {
        String lineId = r.param("order_detail_id");
        if (s.find("ops_lines", "order_details_id", lineId) == null) {
            return WebApi.error("Order detail not found.");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject u : s.findAll("users", "user_type", "S")) {
            JsonObject more = s.find("ops_staff", "user_id", str(u, "user_id"));
            if (assignment(s, lineId, str(u, "user_id")) != null || !contains(str(more, "uen_no"), r.param("staff_nric"))
                    || !contains(str(u, "employee_no"), r.param("employee_no"))
                    || !contains(str(u, "name"), r.param("staff_name"))
                    || !contains(str(u, "telephone"), r.param("mobile_no"))) {
                continue;
            }
            rows.add(staff(s, u, booked(s, lineId, str(u, "user_id")) ? "1" : "0", ""));
        }
        return listData("staff_list", page(r, rows));
    }

    /** Staff who booked the line and are not arranged on it yet. */
    static JsonObject bookedStaffList(Store s, Request r) {
        String lineId = r.param("order_detail_id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject b : s.findAll("ops_bookings", "order_details_id", lineId)) {
            JsonObject u = s.find("users", "user_id", str(b, "user_id"));
            if (u != null && assignment(s, lineId, str(u, "user_id")) == null) {
                rows.add(staff(s, u, "1", ""));
            }
        }
        return listData("staff_list", page(r, rows));
    }

    static JsonObject selectedStaffList(Store s, Request r) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : s.findAll("ops_assignments", "order_details_id", r.param("order_detail_id"))) {
            JsonObject u = s.find("users", "user_id", str(a, "user_id"));
            if (u != null) {
                rows.add(staff(s, u, str(a, "book_from"), str(a, "attendance_confirm_id")));
            }
        }
        return listData("staff_list", page(r, rows));
    }

    /** Another line the staff member is arranged on at an overlapping time, or null. */
    static JsonObject clash(Store s, JsonObject line, String userId) {
        long start = millis(str(line, "req_start_date"), str(line, "req_start_time"));
        long end = millis(str(line, "req_end_date"), str(line, "req_end_time"));
        for (JsonObject a : s.findAll("ops_assignments", "user_id", userId)) {
            JsonObject other = s.find("ops_lines", "order_details_id", str(a, "order_details_id"));
            if (other != null && other != line
                    && millis(str(other, "req_start_date"), str(other, "req_start_time")) < end
                    && millis(str(other, "req_end_date"), str(other, "req_end_time")) > start) {
                return other;
            }
        }
        return null;
    }

    static JsonObject addStaff(Store s, Request r) {
        JsonObject in = r.json == null ? new JsonObject() : r.json;
        JsonObject l = s.find("ops_lines", "order_details_id", str(in, "order_details_id"));
        if (l == null) {
            return WebApi.error("Order detail not found.");
        }
        if (openOrder(s, l) == null) {
            return WebApi.error("The job order is not open.");
        }
        JsonArray list = in.has("staff_list") ? in.getAsJsonArray("staff_list") : new JsonArray();
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonElement e : list) {
            JsonObject u = s.find("users", "user_id", str(e.getAsJsonObject(), "user_id"));
            if (u == null || !"S".equals(str(u, "user_type"))) {
                return WebApi.error("Staff not found.");
            }
            if (assignment(s, str(l, "order_details_id"), str(u, "user_id")) == null && !users.contains(u)) {
                users.add(u);
            }
            if ("1".equals(str(in, "check_staff_holiday")) && clash(s, l, str(u, "user_id")) != null) {
                return WebApi.error(str(u, "name") + " is already arranged at that time.");
            }
        }
        int arranged = s.findAll("ops_assignments", "order_details_id", str(l, "order_details_id")).size();
        if (arranged + users.size() > num(l, "req_count")) {
            return WebApi.error("Only " + (num(l, "req_count") - arranged) + " more staff can be arranged.");
        }
        for (JsonObject u : users) {
            JsonObject a = new JsonObject();
            a.addProperty("attendance_confirm_id", String.valueOf(s.nextId("ops_assignments", "attendance_confirm_id")));
            a.addProperty("order_details_id", str(l, "order_details_id"));
            a.addProperty("user_id", str(u, "user_id"));
            a.addProperty("book_from", booked(s, str(l, "order_details_id"), str(u, "user_id")) ? "1" : "0");
            a.addProperty("notified", "1".equals(str(in, "send_notification")) ? "1" : "0");
            s.insert("ops_assignments", null, a);
        }
        if (!str(in, "remarks").isEmpty()) {
            l.addProperty("process_remarks", str(in, "remarks"));
        }
        return WebApi.ok(users.size() + " staff added.", null);
    }

    static JsonObject removeStaff(Store s, Request r) {
        JsonObject a = s.find("ops_assignments", "attendance_confirm_id", r.param("attendance_confirm_id"));
        if (a == null) {
            return WebApi.error("Staff arrangement not found.");
        }
        if (openOrder(s, s.find("ops_lines", "order_details_id", str(a, "order_details_id"))) == null) {
            return WebApi.error("The job order is not open.");
        }
        s.remove("ops_assignments", a);
        return WebApi.ok("The staff has been removed.", null);
    }
}
