/*
 * Part of the stand-in for the app's backend: the operations' attendance endpoints (WebApi) in both
 * kinds of running mode: "attendance/..." and "ReviewNoShow/..." (HR, SAR), "attendance_mp/..." and
 * "reviewnoshow_mp/..." (MP: by customer, without venues); the staff assignment search, the salary
 * disagreement search (customers and venues: Ops).
 * State (seed-attendance.json): staff_pool, attendance (one record per staff
 * member on a job order's shift; list_number empty while pending), attendance_lists, attendance_replacements,
 * salary_disagreements. Dates are "dd-MM-yyyy" (records: "dd-MM-yyyy 00:00:00" plus a time field).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.pick;
import static backend.Store.str;

public class Attendance implements Backend.Area {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final Pattern TODAY = Pattern.compile("TODAY([+-]\\d+)");
    static final String[] TABLES = {"attendance", "attendance_lists", "salary_disagreements"};

    // an attendance record as the app's AttendanceModel reads it
    static final String[] ATTENDANCE_FIELDS = {"attendance_confirm_id", "order_no", "customer_id", "customer_name",
            "customer_no", "venue_id", "venue_name", "staff_user_id", "staff_name", "display_name", "uen_no",
            "employee_no", "email", "mobile_no", "book_from", "working_start_date", "working_end_date",
            "working_start_time", "working_end_time", "req_start_date", "req_end_date", "req_start_time",
            "req_end_time", "process_status", "revision_no", "attendance_list_number_in_job_id",
            "attendance_list_number_id", "list_number", "is_ops_confirm", "remarks", "checked_option", "net_hours",
            "dcn_no", "stage"};
    static final String[] LIST_FIELDS = {"attendance_list_number_id", "list_number", "start_working_date",
            "end_working_date", "customer_name", "venue_name"};
    static final String[] STAFF_FIELDS = {"user_id", "display_name", "gender", "uen_no", "employee_no", "mobile_no",
            "nationality", "staff_grade", "company_code", "book_from"};
    static final String[] MISC_FIELDS = {"user_id", "display_name", "uen_no", "disagree_reason", "date_created",
            "total_cpf_amount", "mobile_no", "total_misc_amount", "total_working_amount"};
    static final List<String> REVIEW_OPTIONS = Arrays.asList("NOSHOW", "REJECT", "CONFIRM");

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        boolean mp = name.startsWith("attendance_mp/") || name.startsWith("reviewnoshow_mp/");
        String call = name.substring(name.indexOf('/') + 1);
        if (!name.startsWith("attendance/") && !name.startsWith("reviewnoshow/") && !mp
                && !name.equals("searchstaffassignment")
                && !name.equals("searchsalarydisagreement")) {
            return null;
        }
        if (WebApi.auth(s, r) == null) {
            return WebApi.tokenWrong();
        }
        datesFromToday(s);
        switch (call) {
            case "getpendingattendancelist":
                return pendingList(s, r, mp);
            case "createattendancelistno":
                return createListNo(s, r, mp);
            case "getattendancelistnolist":
                return listNoList(s, r, mp);
            case "getattendancelistnodetail":
                return listNoDetail(s, r);
            case "getreplacestafflist":
                return replaceStaffList(s, r);
            case "updatereplacestaff":
                return updateReplaceStaff(s, r);
            case "getnoshowcase":
                return noShowCases(s, r, mp);
            case "updatenoshowcase":
                return updateNoShowCase(s, r, mp);
            case "searchstaffassignment":
                return searchStaffAssignment(s, r);
            case "searchsalarydisagreement":
                return searchSalaryDisagreement(s, r);
            default:
                return null;
        }
    }

    // ---- generate an attendance list ----

    /** Records of the customer (and venue, HR/SAR) not yet on a list, working within the dates. */
    static JsonObject pendingList(Store s, Request r, boolean mp) {
        if (r.param("customer_id").isEmpty() || !mp && r.param("venue_id").isEmpty()) {
            return WebApi.error(mp ? "customer_id is required." : "customer_id and venue_id are required.");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : s.list("attendance")) {
            if (str(a, "list_number").isEmpty() && r.param("customer_id").equals(str(a, "customer_id"))
                    && (mp || r.param("venue_id").equals(str(a, "venue_id")))
                    && within(a, "working_start_date", "working_end_date", r)) {
                found.add(a);
            }
        }
        return records(s, r, "attendance_list", found);
    }

    /** Puts the ticked pending records on a new list and answers its number. */
    static JsonObject createListNo(Store s, Request r, boolean mp) {
        JsonArray chosen = r.json != null && r.json.has("attendance_list") && r.json.get("attendance_list").isJsonArray()
                ? r.json.getAsJsonArray("attendance_list") : new JsonArray();
        if (chosen.size() == 0) {
            return WebApi.error("No attendance record is chosen.");
        }
        List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonElement e : chosen) {
            JsonObject a = e.isJsonObject()
                    ? s.find("attendance", "attendance_confirm_id", str(e.getAsJsonObject(), "attendance_confirm_id"))
                    : null;
            if (a == null) {
                return WebApi.error("No such attendance record.");
            }
            if (!str(a, "list_number").isEmpty()) {
                return WebApi.error("Attendance record " + str(a, "attendance_confirm_id") + " is already on list "
                        + str(a, "list_number") + ".");
            }
            if (!str(a, "customer_id").equals(str(records.isEmpty() ? a : records.get(0), "customer_id"))
                    || !mp && !str(a, "venue_id").equals(str(records.isEmpty() ? a : records.get(0), "venue_id"))) {
                return WebApi.error("The records of one list must be of one customer" + (mp ? "." : " and venue."));
            }
            records.add(a);
        }
        JsonObject list = new JsonObject();
        long id = s.nextId("attendance_lists", "attendance_list_number_id");
        String number = String.format("AL%05d", id);
        String start = null;
        String end = null;
        for (JsonObject a : records) {
            a.addProperty("list_number", number);
            a.addProperty("attendance_list_number_id", String.valueOf(id));
            a.addProperty("stage", "Listed");
            start = start == null || day(str(a, "working_start_date")).isBefore(day(start))
                    ? str(a, "working_start_date").substring(0, 10) : start;
            end = end == null || day(str(a, "working_end_date")).isAfter(day(end))
                    ? str(a, "working_end_date").substring(0, 10) : end;
        }
        list.addProperty("attendance_list_number_id", String.valueOf(id));
        list.addProperty("list_number", number);
        list.addProperty("customer_id", str(records.get(0), "customer_id"));
        list.addProperty("venue_id", mp ? "" : str(records.get(0), "venue_id"));
        list.addProperty("start_working_date", start);
        list.addProperty("end_working_date", end);
        list.addProperty("created_date", LocalDate.now().format(DAY));
        list.addProperty("send_notification", "1".equals(r.param("send_notification")) ? "1" : "0");
        s.insert("attendance_lists", null, list);
        return WebApi.ok("Attendance list " + number + " is generated.", new JsonPrimitive(number));
    }

    // ---- amend an attendance list ----

    /** Lists of the customer: of a venue and created on a day (HR/SAR), or working within the dates (MP). */
    static JsonObject listNoList(Store s, Request r, boolean mp) {
        if (r.param("customer_id").isEmpty() || !mp && r.param("venue_id").isEmpty()) {
            return WebApi.error(mp ? "customer_id is required." : "customer_id and venue_id are required.");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject l : s.list("attendance_lists")) {
            if (!r.param("customer_id").equals(str(l, "customer_id"))) {
                continue;
            }
            if (mp ? within(l, "start_working_date", "end_working_date", r)
                    : r.param("venue_id").equals(str(l, "venue_id"))
                    && (r.param("created_date").isEmpty() || r.param("created_date").equals(str(l, "created_date")))) {
                found.add(l);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject l : page(found, r)) {
            JsonObject o = pick(l, LIST_FIELDS);
            o.addProperty("customer_name", str(s.find("ops_customers", "customer_id", str(l, "customer_id")), "customer_name"));
            o.addProperty("venue_name", str(s.find("ops_venues", "venue_id", str(l, "venue_id")), "venue_name"));
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list_no_list", out);
        return WebApi.ok("OK", data);
    }

    static JsonObject listNoDetail(Store s, Request r) {
        if (r.param("list_no").isEmpty()) {
            return WebApi.error("list_no is required.");
        }
        return records(s, r, "attendance_list", s.findAll("attendance", "list_number", r.param("list_no")));
    }

    /** Staff who may replace the one on the record: everyone else matching the search fields. */
    static JsonObject replaceStaffList(Store s, Request r) {
        JsonObject a = s.find("attendance", "attendance_confirm_id", r.param("attendance_confirm_id"));
        if (a == null) {
            return WebApi.error("No such attendance record.");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : s.list("staff_pool")) {
            if (!str(p, "user_id").equals(str(a, "staff_user_id")) && matches(p, r)) {
                found.add(p);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : page(found, r)) {
            JsonObject o = pick(p, STAFF_FIELDS);
            o.addProperty("attendance_confirm_id", str(a, "attendance_confirm_id"));
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("staff_list", out);
        return WebApi.ok("OK", data);
    }

    /** Puts the replacement on the record and keeps the change in attendance_replacements. */
    static JsonObject updateReplaceStaff(Store s, Request r) {
        JsonObject a = s.find("attendance", "attendance_confirm_id", r.param("attendance_confirm_id"));
        JsonObject p = s.find("staff_pool", "user_id", r.param("replace_staff_id"));
        if (a == null || p == null) {
            return WebApi.error(a == null ? "No such attendance record." : "No such staff.");
        }
        if (str(a, "staff_user_id").equals(str(p, "user_id"))) {
            return WebApi.error("The replacement is the staff already on the record.");
        }
        JsonObject change = new JsonObject();
        change.addProperty("attendance_confirm_id", str(a, "attendance_confirm_id"));
        change.addProperty("list_number", str(a, "list_number"));
        change.addProperty("original_staff_id", str(a, "staff_user_id"));
        change.addProperty("replace_staff_id", str(p, "user_id"));
        change.addProperty("replaced_by", str(WebApi.auth(s, r), "company_user_id"));
        change.addProperty("date_replaced", LocalDate.now().format(DAY));
        s.insert("attendance_replacements", "replacement_id", change);
        a.addProperty("staff_user_id", str(p, "user_id"));
        return WebApi.ok("The staff is replaced.", null);
    }

    // ---- review no-shows ----

    /** No-show records of the chosen venues (HR/SAR) or customer (MP), reviewed ("1") or not ("0"). */
    static JsonObject noShowCases(Store s, Request r, boolean mp) {
        List<String> venues = Arrays.asList(r.param("venue_list").split(","));
        String status = mp ? r.param("query_status") : r.param("review_status");
        if (mp ? r.param("customer_id").isEmpty() : r.param("venue_list").isEmpty()) {
            return WebApi.error(mp ? "customer_id is required." : "venue_list is required.");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : s.list("attendance")) {
            boolean reviewed = "1".equals(str(a, "is_ops_confirm"));
            if ("1".equals(str(a, "no_show"))
                    && (mp ? r.param("customer_id").equals(str(a, "customer_id")) : venues.contains(str(a, "venue_id")))
                    && (status.isEmpty() || reviewed == "1".equals(status))
                    && Ops.contains(name(s, a), r.param("staff_name"))
                    && within(a, "working_start_date", "working_end_date", r)) {
                found.add(a);
            }
        }
        return records(s, r, "attendance_list", found);
    }

    static JsonObject updateNoShowCase(Store s, Request r, boolean mp) {
        JsonObject a = s.find("attendance", "attendance_confirm_id", r.param("attendance_confirm_id"));
        if (a == null || !"1".equals(str(a, "no_show"))) {
            return WebApi.error("No such no-show case.");
        }
        if (!REVIEW_OPTIONS.contains(r.param("checked_option"))) {
            return WebApi.error("Choose No show, Reject or Confirm.");
        }
        a.addProperty("checked_option", r.param("checked_option"));
        a.addProperty("is_ops_confirm", "1");
        a.addProperty("reviewed_by", str(WebApi.auth(s, r), "company_user_id"));
        return WebApi.ok("Saved.", null);
    }

    // ---- searches ----

    /** Attendance records of the staff matching NRIC, employee no, name and mobile, working within the dates. */
    static JsonObject searchStaffAssignment(Store s, Request r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : s.list("attendance")) {
            if (matches(s.find("staff_pool", "user_id", str(a, "staff_user_id")), r)
                    && within(a, "working_start_date", "working_end_date", r)) {
                found.add(a);
            }
        }
        return records(s, r, "attendance_list", found);
    }

    /** Disagreements staff raised over their pay, by NRIC and name, made within the dates. */
    static JsonObject searchSalaryDisagreement(Store s, Request r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject d : s.list("salary_disagreements")) {
            JsonObject p = s.find("staff_pool", "user_id", str(d, "user_id"));
            if (matches(p, r) && within(d, "date_created", "date_created", r)) {
                found.add(d);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : page(found, r)) {
            JsonObject p = s.find("staff_pool", "user_id", str(d, "user_id"));
            JsonObject o = pick(d, MISC_FIELDS);
            o.addProperty("display_name", str(p, "display_name"));
            o.addProperty("uen_no", str(p, "uen_no"));
            o.addProperty("mobile_no", str(p, "mobile_no"));
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("misc_list", out);
        return WebApi.ok("OK", data);
    }

    // ---- shared helpers ----

    /** A page of attendance records as the app reads them, under the given name in data. */
    static JsonObject records(Store s, Request r, String name, List<JsonObject> found) {
        JsonArray out = new JsonArray();
        for (JsonObject a : page(found, r)) {
            out.add(view(s, a));
        }
        JsonObject data = new JsonObject();
        data.add(name, out);
        return WebApi.ok("OK", data);
    }

    /** The record with its staff, customer and venue details filled in from their tables. */
    static JsonObject view(Store s, JsonObject a) {
        JsonObject o = pick(a, ATTENDANCE_FIELDS);
        JsonObject p = s.find("staff_pool", "user_id", str(a, "staff_user_id"));
        JsonObject c = s.find("ops_customers", "customer_id", str(a, "customer_id"));
        o.addProperty("staff_name", str(p, "display_name"));
        o.addProperty("display_name", str(p, "display_name"));
        o.addProperty("uen_no", str(p, "uen_no"));
        o.addProperty("employee_no", str(p, "employee_no"));
        o.addProperty("email", str(p, "email"));
        o.addProperty("mobile_no", str(p, "mobile_no"));
        o.addProperty("book_from", str(p, "book_from"));
        o.addProperty("customer_name", str(c, "customer_name"));
        o.addProperty("customer_no", str(c, "customer_no"));
        o.addProperty("venue_name", str(s.find("ops_venues", "venue_id", str(a, "venue_id")), "venue_name"));
        for (String f : new String[]{"start_date", "end_date", "start_time", "end_time"}) {
            if (str(a, "req_" + f).isEmpty()) {
                o.addProperty("req_" + f, str(a, "working_" + f));
            }
        }
        return o;
    }

    /** True when the staff member matches every search field given (NRIC, employee no, name, mobile). */
    static boolean matches(JsonObject staff, Request r) {
        return staff != null && Ops.contains(str(staff, "uen_no"), r.param("staff_nric"))
                && Ops.contains(str(staff, "employee_no"), r.param("employee_no"))
                && Ops.contains(str(staff, "display_name"), r.param("staff_name"))
                && Ops.contains(str(staff, "mobile_no"), r.param("mobile_no"));
    }

    static String name(Store s, JsonObject a) {
        return str(s.find("staff_pool", "user_id", str(a, "staff_user_id")), "display_name");
    }

    /** True when the record's days overlap start_date..end_date of the request (either may be empty). */
    static boolean within(JsonObject row, String startField, String endField, Request r) {
        LocalDate start = day(str(row, startField));
        LocalDate end = day(str(row, endField));
        LocalDate from = day(r.param("start_date"));
        LocalDate to = day(r.param("end_date"));
        if (start == null) {
            return false;
        }
        return (to == null || !start.isAfter(to)) && (from == null || !(end == null ? start : end).isBefore(from));
    }

    /** The day of a "dd-MM-yyyy" (or "dd/MM/yyyy", with or without a time) value, null when there is none. */
    static LocalDate day(String value) {
        String v = value.trim().replace('/', '-');
        if (v.length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(v.substring(0, 10), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static List<JsonObject> page(List<JsonObject> rows, Request r) {
        int index = Math.max(0, Store.number(r.param("page_index"), 0));
        int size = Math.max(0, Store.number(r.param("page_size"), rows.size()));
        int from = Math.min(rows.size(), index * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** Seed dates written TODAY+n / TODAY-n become that day, once. */
    static void datesFromToday(Store s) {
        for (String table : TABLES) {
            for (JsonObject row : s.list(table)) {
                for (Entry<String, JsonElement> f : row.entrySet()) {
                    if (f.getValue().isJsonPrimitive() && f.getValue().getAsString().startsWith("TODAY")) {
                        Matcher m = TODAY.matcher(f.getValue().getAsString());
                        StringBuffer sb = new StringBuffer();
                        while (m.find()) {
                            m.appendReplacement(sb, LocalDate.now().plusDays(Long.parseLong(m.group(1))).format(DAY));
                        }
                        m.appendTail(sb);
                        f.setValue(new JsonPrimitive(sb.toString()));
                    }
                }
            }
        }
    }
}
