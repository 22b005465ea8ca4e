/*
 * Part of the stand-in for the app's backend: the staff (S) side of the Job tab. Available jobs
 * and booking, booked jobs, the calendar of my jobs, co-workers, cancelling with a named
 * replacement, replacement requests, completed jobs and punch records. State: the tables "jobs"
 * (order details: customer, venue, date, times, slots), "bookings" (a staff member on a job, with
 * state INP pending, AP approved, RJ rejected, CL cancelled), "replacements" (a cancelled booking
 * offered to another staff member: PENDING, AP accepted, RJ rejected) and "punches".
 * Staff are named by company_user_id (the app's "staffId"/"user_id"). Dates in the seed may be
 * given as a day offset from today ("+3", "-10"), so the seed stays current.
 * WebApi envelope; a wrong token, or one that is not the staff member named, answers 401.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static backend.Store.number;
import static backend.Store.str;

public class Staff implements Backend.Area {

    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter LENIENT = DateTimeFormatter.ofPattern("yyyy-M-d");

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        switch (name) {
            case "getavailablejobdata":
                return availableJobs(s, r);
            case "bookingjob":
                return bookJob(s, r);
            case "getbookedjobdata":
                return bookedJobs(s, r);
            case "getcanceljobdata":
                return cancellableJobs(s, r);
            case "canceldetailsjobdata":
                return cancelJob(s, r);
            case "getcalendardetailjobsdata":
                return calendarMonth(s, r);
            case "getdailycalendardetailsjobdata":
                return calendarDay(s, r);
            case "getmypartnerdata":
                return partners(s, r);
            case "getjobreplacementdata":
                return replacementRequests(s, r);
            case "confirmreplacementjob":
                return answerReplacement(s, r, true);
            case "rejectreplacementjob":
                return answerReplacement(s, r, false);
            case "getcompletedjob":
                return completedJobs(s, r);
            case "viewpunchlog":
                return punchLog(s, r);
            case "invite_friend.aspx":
                return inviteFriend(s, r);
            default:
                return null;
        }
    }

    // ---- shared helpers ----

    /** The staff member the token belongs to, or null when the token is wrong or names someone else. */
    static JsonObject me(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        String id = !r.param("staffId").isEmpty() ? r.param("staffId") : r.param("user_id");
        if (me != null && !id.isEmpty() && !id.equals(str(me, "company_user_id"))) {
            return null;
        }
        return me;
    }

    /** A refusal; list screens read p_has_next_page on every answer. */
    static JsonObject fail(String message) {
        JsonObject o = WebApi.error(message);
        o.addProperty("p_has_next_page", false);
        return o;
    }

    static JsonObject tokenWrong() {
        JsonObject o = WebApi.tokenWrong();
        o.addProperty("p_has_next_page", false);
        return o;
    }

    /** One page of rows (p_page_index from 0, p_maximum_rows) under the given key, with p_has_next_page. */
    static JsonObject page(Request r, String key, List<JsonObject> rows) {
        int index = number(r.param("p_page_index"), 0);
        int size = number(r.param("p_maximum_rows"), 8);
        int from = Math.min(rows.size(), index * size);
        int to = Math.min(rows.size(), from + size);
        JsonObject o = WebApi.ok("OK", null);
        o.add(key, Store.array(rows.subList(from, to)));
        o.addProperty("p_has_next_page", to < rows.size());
        return o;
    }

    /** A record's date: "yyyy-MM-dd", or a day offset from today such as "+3" or "-10". */
    static LocalDate day(JsonObject row) {
        String d = str(row, "date");
        if (d.startsWith("+") || d.startsWith("-")) {
            return LocalDate.now().plusDays(Integer.parseInt(d.substring(d.startsWith("+") ? 1 : 0)));
        }
        return LocalDate.parse(d, ISO);
    }

    static LocalDate parseDay(String text) {
        try {
            return LocalDate.parse(text.trim(), LENIENT);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalDateTime start(JsonObject job) {
        return LocalDateTime.of(day(job), LocalTime.parse(str(job, "start_time")));
    }

    /** "dd/MM/yyyy HH:mm - HH:mm", as the lists show a job's working time. */
    static String workingTime(JsonObject job) {
        return day(job).format(SHOWN) + " " + str(job, "start_time") + " - " + str(job, "end_time");
    }

    static JsonObject job(Store s, String orderDetailsId) {
        return s.find("jobs", "order_details_id", orderDetailsId);
    }

    static boolean active(JsonObject booking) {
        String st = str(booking, "status");
        return st.equals("INP") || st.equals("AP");
    }

    /** Places taken on a job: active bookings and replacements still waiting for an answer. */
    static int taken(Store s, String orderDetailsId) {
        int n = 0;
        for (JsonObject b : s.findAll("bookings", "order_details_id", orderDetailsId)) {
            if (active(b)) {
                n++;
            }
        }
        for (JsonObject x : s.findAll("replacements", "order_details_id", orderDetailsId)) {
            if (str(x, "status").equals("PENDING")) {
                n++;
            }
        }
        return n;
    }

    /** The user's booking of a job in one of the given states, or null. */
    static JsonObject booking(Store s, String user, String orderDetailsId, String... states) {
        for (JsonObject b : s.findAll("bookings", "order_details_id", orderDetailsId)) {
            if (str(b, "user").equals(user)) {
                for (String st : states) {
                    if (str(b, "status").equals(st)) {
                        return b;
                    }
                }
            }
        }
        return null;
    }

    /** The user's bookings in the given states, with their jobs, by job start time. */
    static List<JsonObject[]> myBookings(Store s, String user, String... states) {
        List<JsonObject[]> out = new ArrayList<JsonObject[]>();
        for (JsonObject b : s.findAll("bookings", "user", user)) {
            JsonObject job = job(s, str(b, "order_details_id"));
            for (String st : states) {
                if (job != null && str(b, "status").equals(st)) {
                    out.add(new JsonObject[]{b, job});
                }
            }
        }
        Collections.sort(out, new Comparator<JsonObject[]>() {
            @Override
            public int compare(JsonObject[] a, JsonObject[] b) {
                return start(a[1]).compareTo(start(b[1]));
            }
        });
        return out;
    }

    static JsonObject message(String key, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        JsonArray list = new JsonArray();
        list.add(m);
        JsonObject o = WebApi.ok("OK", null);
        o.add(key, list);
        return o;
    }

    // ---- available jobs and booking ----

    /** Jobs not yet started, with a free place, that the user has not booked. */
    static JsonObject availableJobs(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        String user = str(me, "company_user_id");
        List<JsonObject> jobs = new ArrayList<JsonObject>(s.list("jobs"));
        Collections.sort(jobs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return start(a).compareTo(start(b));
            }
        });
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject job : jobs) {
            String id = str(job, "order_details_id");
            if (start(job).isAfter(LocalDateTime.now()) && taken(s, id) < number(str(job, "slots"), 0)
                    && booking(s, user, id, "INP", "AP") == null) {
                rows.add(jobRow(job));
            }
        }
        return page(r, "AvailableJobData", rows);
    }

    /** A job as ObjJob reads it. */
    static JsonObject jobRow(JsonObject job) {
        JsonObject o = new JsonObject();
        o.addProperty("orderDetailsId", str(job, "order_details_id"));
        o.addProperty("reqStartDate", day(job).format(ISO) + " " + str(job, "start_time"));
        o.addProperty("req_date_time", workingTime(job));
        o.addProperty("req_customer_name", str(job, "customer_name"));
        o.addProperty("req_venue_name", str(job, "venue_name"));
        return o;
    }

    static JsonObject bookJob(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        String user = str(me, "company_user_id");
        String id = r.param("orderDetailsId");
        JsonObject job = job(s, id);
        if (job == null || !start(job).isAfter(LocalDateTime.now())) {
            return fail("This job is no longer available.");
        }
        if (booking(s, user, id, "INP", "AP") != null) {
            return fail("You have already booked this job.");
        }
        if (taken(s, id) >= number(str(job, "slots"), 0)) {
            return fail("This job is full.");
        }
        JsonObject b = new JsonObject();
        b.addProperty("order_details_id", id);
        b.addProperty("user", user);
        b.addProperty("status", "INP");
        s.insert("bookings", "booking_id", b);
        return message("BookingJobData", "Your booking has been received and is waiting for approval.");
    }

    // ---- booked jobs ----

    /** All the user's bookings whose job falls between req_start_date and req_end_date ("" = open). */
    static JsonObject bookedJobs(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        LocalDate from = parseDay(r.param("req_start_date"));
        LocalDate to = parseDay(r.param("req_end_date"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject[] bj : myBookings(s, str(me, "company_user_id"), "INP", "AP", "RJ", "CL")) {
            LocalDate d = day(bj[1]);
            if ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
                JsonObject o = new JsonObject();
                o.addProperty("orderDetailsId", str(bj[1], "order_details_id"));
                o.addProperty("reqStartDate", d.format(ISO) + " " + str(bj[1], "start_time"));
                o.addProperty("req_date_time", workingTime(bj[1]));
                o.addProperty("customer_name", str(bj[1], "customer_name"));
                o.addProperty("venue_name", str(bj[1], "venue_name"));
                o.addProperty("status", str(bj[0], "status"));
                rows.add(o);
            }
        }
        return page(r, "BookedJobsData", rows);
    }

    // ---- cancelling with a replacement ----

    /** The user's pending or approved bookings of jobs not yet started. */
    static JsonObject cancellableJobs(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject[] bj : myBookings(s, str(me, "company_user_id"), "INP", "AP")) {
            if (start(bj[1]).isAfter(LocalDateTime.now())) {
                rows.add(jobRow(bj[1]));
            }
        }
        return page(r, "CancelJobData", rows);
    }

    /** Cancels the user's booking and asks the staff member with login id replacedStaffId to take it over. */
    static JsonObject cancelJob(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        String user = str(me, "company_user_id");
        String id = r.param("orderDetailsId");
        JsonObject b = booking(s, user, id, "INP", "AP");
        JsonObject job = job(s, id);
        if (b == null || job == null || !start(job).isAfter(LocalDateTime.now())) {
            return fail("This job cannot be cancelled.");
        }
        JsonObject other = s.user(r.param("replacedStaffId").trim());
        if (other == null || !str(other, "user_type").equals("S")) {
            return fail("No staff member has this TCC ID.");
        }
        String otherId = str(other, "company_user_id");
        if (otherId.equals(user)) {
            return fail("You cannot replace yourself.");
        }
        if (booking(s, otherId, id, "INP", "AP") != null) {
            return fail("This staff member has already booked this job.");
        }
        JsonObject x = new JsonObject();
        x.addProperty("booking_id", str(b, "booking_id"));
        x.addProperty("order_details_id", id);
        x.addProperty("old_user", user);
        x.addProperty("new_user", otherId);
        x.addProperty("contact_no", r.param("contactNo"));
        x.addProperty("process_status", str(b, "status"));
        x.addProperty("status", "PENDING");
        s.insert("replacements", "replacement_id", x);
        b.addProperty("status", "CL");
        return message("CancelJobDetailsData", "Your job has been cancelled; " + str(other, "nick_name")
                + " has been asked to replace you.");
    }

    // ---- replacement requests ----

    static JsonObject replacementRequests(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject x : s.findAll("replacements", "new_user", str(me, "company_user_id"))) {
            JsonObject job = job(s, str(x, "order_details_id"));
            if (!str(x, "status").equals("PENDING") || job == null) {
                continue;
            }
            JsonObject old = s.find("users", "company_user_id", str(x, "old_user"));
            JsonObject o = new JsonObject();
            o.addProperty("originStaffName", str(old, "nick_name"));
            o.addProperty("dateTime", workingTime(job));
            o.addProperty("dateTimeOfDetail", workingTime(job));
            o.addProperty("customerName", str(job, "customer_name"));
            o.addProperty("venueName", str(job, "venue_name"));
            o.addProperty("staffbookJobId", str(x, "booking_id"));
            o.addProperty("processStatus", str(x, "process_status"));
            o.addProperty("oldUserId", str(x, "old_user"));
            o.addProperty("orderDetailsId", str(x, "order_details_id"));
            rows.add(o);
        }
        return page(r, "JobReplacementDataList", rows);
    }

    /** Accepting books the job for the user in the cancelled booking's state; rejecting frees the place. */
    static JsonObject answerReplacement(Store s, Request r, boolean accept) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        String user = str(me, "company_user_id");
        JsonObject x = null;
        for (JsonObject c : s.findAll("replacements", "booking_id", r.param("staffbookJobId"))) {
            if (str(c, "new_user").equals(user) && str(c, "status").equals("PENDING")) {
                x = c;
            }
        }
        if (x == null) {
            return fail("This replacement request is no longer open.");
        }
        if (!accept) {
            x.addProperty("status", "RJ");
            return message("ConfirmJobReplacementDataList", "You have rejected the replacement.");
        }
        String id = str(x, "order_details_id");
        if (booking(s, user, id, "INP", "AP") != null) {
            return fail("You have already booked this job.");
        }
        x.addProperty("status", "AP");
        JsonObject b = new JsonObject();
        b.addProperty("order_details_id", id);
        b.addProperty("user", user);
        b.addProperty("status", str(x, "process_status"));
        s.insert("bookings", "booking_id", b);
        return message("ConfirmJobReplacementDataList", "You have accepted the replacement.");
    }

    // ---- calendar, co-workers, completed jobs ----

    /** Per day of the month, the number of the user's approved jobs. */
    static JsonObject calendarMonth(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        int year = number(r.param("year"), 0);
        int month = number(r.param("month"), 0);
        int[] counts = new int[32];
        for (JsonObject[] bj : myBookings(s, str(me, "company_user_id"), "AP")) {
            LocalDate d = day(bj[1]);
            if (d.getYear() == year && d.getMonthValue() == month) {
                counts[d.getDayOfMonth()]++;
            }
        }
        JsonArray days = new JsonArray();
        for (int i = 1; i < counts.length; i++) {
            if (counts[i] > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("day", String.valueOf(i));
                o.addProperty("jobCount", counts[i]);
                days.add(o);
            }
        }
        JsonObject o = WebApi.ok("OK", null);
        o.add("CalendarJobsDataList", days);
        return o;
    }

    /** The user's approved jobs of one day. */
    static JsonObject calendarDay(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        LocalDate want = parseDay(r.param("year") + "-" + r.param("month") + "-" + r.param("day"));
        JsonArray jobs = new JsonArray();
        for (JsonObject[] bj : myBookings(s, str(me, "company_user_id"), "AP")) {
            if (day(bj[1]).equals(want)) {
                JsonObject o = new JsonObject();
                o.addProperty("workingDateTime", workingTime(bj[1]));
                o.addProperty("customerName", str(bj[1], "customer_name"));
                o.addProperty("venueName", str(bj[1], "venue_name"));
                o.addProperty("orderDetailsId", str(bj[1], "order_details_id"));
                jobs.add(o);
            }
        }
        JsonObject o = WebApi.ok("OK", null);
        o.add("CalendarDetailsJobDataList", jobs);
        return o;
    }

    /** The other staff approved on a job the user works on; staffid is their login id. */
    static JsonObject partners(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        String user = str(me, "company_user_id");
        String id = r.param("order_details_id");
        if (booking(s, user, id, "AP") == null) {
            return fail("This is not one of your jobs.");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject b : s.findAll("bookings", "order_details_id", id)) {
            JsonObject u = s.find("users", "company_user_id", str(b, "user"));
            if (u != null && str(b, "status").equals("AP") && !str(b, "user").equals(user)) {
                JsonObject o = new JsonObject();
                o.addProperty("NICK_NAME", str(u, "nick_name"));
                o.addProperty("staffname", str(u, "name"));
                o.addProperty("staffid", str(u, "login_id"));
                o.addProperty("staffimage", str(u, "avatar_image"));
                rows.add(o);
            }
        }
        return page(r, "MyPartnerData", rows);
    }

    /** The user's approved jobs of the month whose day has passed. */
    static JsonObject completedJobs(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        int year = number(r.param("year"), 0);
        int month = number(r.param("month"), 0);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject[] bj : myBookings(s, str(me, "company_user_id"), "AP")) {
            LocalDate d = day(bj[1]);
            if (d.isBefore(LocalDate.now()) && d.getYear() == year && d.getMonthValue() == month) {
                JsonObject o = new JsonObject();
                o.addProperty("workingDateTime", workingTime(bj[1]));
                o.addProperty("customerName", str(bj[1], "customer_name"));
                o.addProperty("venueName", str(bj[1], "venue_name"));
                rows.add(o);
            }
        }
        return page(r, "CompletedJobData", rows);
    }

    // ---- punch records ----

    /** The user's punch-in and punch-out records, the latest first. */
    static JsonObject punchLog(Store s, Request r) {
        JsonObject me = me(s, r);
        if (me == null) {
            return tokenWrong();
        }
        List<JsonObject> mine = new ArrayList<JsonObject>(s.findAll("punches", "user", str(me, "company_user_id")));
        Collections.sort(mine, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return day(b).compareTo(day(a));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject p : mine) {
            JsonObject job = job(s, str(p, "order_details_id"));
            String place = job == null ? "" : " (" + str(job, "customer_name") + ")";
            String date = day(p).format(SHOWN) + " ";
            JsonObject o = new JsonObject();
            o.addProperty("punch_in", "Punch in" + place);
            o.addProperty("punch_in_time", date + str(p, "in"));
            o.addProperty("punch_out", str(p, "out").isEmpty() ? "" : "Punch out" + place);
            o.addProperty("punch_out_time", str(p, "out").isEmpty() ? "" : date + str(p, "out"));
            list.add(o);
        }
        JsonObject o = WebApi.ok("OK", null);
        o.add("punch_list", list);
        return o;
    }

    // ---- friend invitation (ContactManagement/invite_friend.aspx) ----

    /** sender_id invites receiver_id (login ids); the invitation waits for the receiver to accept it. */
    static JsonObject inviteFriend(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null || !r.param("sender_id").equalsIgnoreCase(str(me, "login_id"))) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonObject other = s.user(r.param("receiver_id"));
        if (other == null) {
            return Pages.fail("No such user.");
        }
        String a = str(me, "login_id");
        String b = str(other, "login_id");
        if (a.equalsIgnoreCase(b)) {
            return Pages.fail("You cannot invite yourself.");
        }
        JsonObject f = Chat.friendship(s, a, b);
        if (f != null) {
            return Pages.fail(str(f, "status").equals("friend") ? "You are already friends."
                    : "An invitation is already waiting.");
        }
        f = new JsonObject();
        f.addProperty("sender", a);
        f.addProperty("receiver", b);
        f.addProperty("status", "invited");
        s.insert("friendships", null, f);
        JsonObject o = Pages.ok();
        o.addProperty("description", "Your invitation has been sent.");
        return o;
    }
}
