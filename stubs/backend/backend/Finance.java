/*
 * Part of the stand-in for the app's backend: the finance customer's (CFIN) WebApi endpoints, for
 * joborder/ and finance/: venues and status lists (GetVenuesName), placing, searching, reading and
 * editing job orders (placeJobOrder, GetJobOrderBySearch, GetJobOrderDetailsByNo, updateJobOrder),
 * the statement of account (ViewStatement) and invoices (GetInvoiceBySearch, GetInvoiceDetailsByNo).
 * These screens read a string status "OK" and otherwise "message" ("Token is wrong!").
 * Tables (seed-finance.json): fin_customers (the customer a CFIN user works for), fin_venues,
 * fin_orders, fin_order_details, fin_invoices (with their lines), fin_order_statuses,
 * fin_payment_statuses. Dates are kept as yyyy-MM-dd; order dates are answered as dd-MM-yyyy.
 * SPO/SPR numbers, remarks and the author arrive Base64-encoded and are kept decoded.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static backend.Store.number;
import static backend.Store.pick;
import static backend.Store.str;

public class Finance implements Backend.Area {

    static final String[] DETAIL_FIELDS = {"orderDetails_id", "orderDetail_StartDate", "orderDetail_EndDate",
            "orderDetail_StartTime", "orderDetail_EndTime", "request_Qty", "confirmed_Qty", "processed_Qty",
            "SPO_NO", "SPR_NO", "remarks"};

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        if (!name.equals("getvenuesname") && !name.equals("placejoborder") && !name.equals("getjoborderbysearch")
                && !name.equals("getjoborderdetailsbyno") && !name.equals("updatejoborder")
                && !name.equals("viewstatement") && !name.equals("getinvoicebysearch")
                && !name.equals("getinvoicedetailsbyno")) {
            return null;
        }
        JsonObject user = WebApi.auth(s, r);
        if (user == null) {
            return WebApi.tokenWrong();
        }
        JsonObject customer = s.find("fin_customers", "company_user_id", str(user, "company_user_id"));
        if (customer == null) {
            return fail("You are not a user of any customer.");
        }
        String customerId = str(customer, "customer_id");
        switch (name) {
            case "getvenuesname":
                return getVenuesName(s, customerId);
            case "placejoborder":
                return saveJobOrder(s, r, customerId, null);
            case "updatejoborder":
                JsonObject order = order(s, customerId, r.param("job_order_id"));
                if (order == null) {
                    return fail("No such job order.");
                }
                if (!"OP".equals(str(order, "order_Status_Code"))) {
                    return fail("Only an open job order can be changed.");
                }
                return saveJobOrder(s, r, customerId, order);
            case "getjoborderbysearch":
                return getJobOrderBySearch(s, r, customerId);
            case "getjoborderdetailsbyno":
                return getJobOrderDetailsByNo(s, r, customerId);
            case "viewstatement":
                return viewStatement(s, r, customerId);
            case "getinvoicebysearch":
                return getInvoiceBySearch(s, r, customerId);
            default:
                return getInvoiceDetailsByNo(s, r, customerId);
        }
    }

    // ---- answers and shared helpers ----

    static JsonObject ok(String message) {
        return WebApi.word("OK", message);
    }

    static JsonObject fail(String message) {
        return WebApi.word("FAIL", message);
    }

    /** One page of rows into the answer under the name, with has_next_page. */
    static JsonObject page(JsonObject answer, String name, List<JsonObject> rows, Request r) {
        int index = number(r.param("page_index"), 0);
        int size = number(r.param("maximum_rows"), 8);
        if (size <= 0) {
            size = 8;
        }
        int from = Math.min(rows.size(), index * size);
        int to = Math.min(rows.size(), from + size);
        answer.add(name, Store.array(rows.subList(from, to)));
        answer.addProperty("has_next_page", to < rows.size());
        answer.addProperty("total_count", rows.size());
        return answer;
    }

    /**
     * A date as the app writes it (d/M/yyyy, dd-MM-yyyy or yyyy-MM-dd) in the stored form yyyy-MM-dd;
     * null when it is no date.
     */
    static String date(String text) {
        String[] p = text.trim().split("[/-]");
        if (p.length != 3) {
            return null;
        }
        try {
            boolean yearFirst = p[0].length() == 4;
            int y = Integer.parseInt(yearFirst ? p[0] : p[2]);
            int m = Integer.parseInt(p[1]);
            int d = Integer.parseInt(yearFirst ? p[2] : p[0]);
            if (y < 1000 || m < 1 || m > 12 || d < 1 || d > 31) {
                return null;
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            String iso = String.format("%04d-%02d-%02d", y, m, d);
            f.parse(iso);
            return iso;
        } catch (Exception e) {
            return null;
        }
    }

    /** A stored yyyy-MM-dd date as the order screens show it (dd-MM-yyyy). */
    static String shown(String iso) {
        String[] p = iso.split("-");
        return p.length == 3 ? p[2] + "-" + p[1] + "-" + p[0] : iso;
    }

    static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    static JsonObject venue(Store s, String customerId, String venueId) {
        return s.find("fin_venues", "venue_id", venueId, "customer_id", customerId);
    }

    static JsonObject order(Store s, String customerId, String orderId) {
        JsonObject o = s.find("fin_orders", "job_order_id", orderId);
        return o != null && str(o, "customer_id").equals(customerId) ? o : null;
    }

    static String statusName(Store s, String table, String codeField, String nameField, String code) {
        JsonObject st = s.find(table, codeField, code);
        return st == null ? code : str(st, nameField);
    }

    // ---- venues and status lists ----

    static JsonObject getVenuesName(Store s, String customerId) {
        JsonObject o = ok("OK");
        o.addProperty("customer_id", customerId);
        JsonArray venues = new JsonArray();
        for (JsonObject v : s.findAll("fin_venues", "customer_id", customerId)) {
            venues.add(pick(v, "venue_id", "venue_Name"));
        }
        o.add("venueNamesData", venues);
        JsonArray orderStatuses = new JsonArray();
        for (JsonObject st : s.list("fin_order_statuses")) {
            orderStatuses.add(pick(st, "orderStatus", "orderStatusCode"));
        }
        o.add("orderStatusData", orderStatuses);
        JsonArray payStatuses = new JsonArray();
        for (JsonObject st : s.list("fin_payment_statuses")) {
            payStatuses.add(pick(st, "paymentStatus", "paymentStatusCode"));
        }
        o.add("paymentStatusData", payStatuses);
        return o;
    }

    // ---- job orders ----

    /** Places a new order (order null) or replaces an open order's venue, period and lines. */
    static JsonObject saveJobOrder(Store s, Request r, String customerId, JsonObject order) {
        JsonObject venue = venue(s, customerId, r.param("venue_id"));
        if (venue == null) {
            return fail("Please choose a venue.");
        }
        String start = date(r.param("order_StartDate"));
        String end = date(r.param("order_EndDate"));
        if (start == null || end == null) {
            return fail("The order period is not valid.");
        }
        if (end.compareTo(start) < 0) {
            return fail("The order end date is before its start date.");
        }
        JsonArray lines = r.json != null && r.json.has("jobOrderDetailData") && r.json.get("jobOrderDetailData").isJsonArray()
                ? r.json.getAsJsonArray("jobOrderDetailData") : new JsonArray();
        if (lines.size() == 0) {
            return fail("A job order needs at least one detail line.");
        }
        List<JsonObject> details = new ArrayList<JsonObject>();
        for (JsonElement e : lines) {
            JsonObject in = e.getAsJsonObject();
            String from = date(str(in, "orderDetail_StartDate"));
            String to = date(str(in, "orderDetail_EndDate"));
            if (from == null || to == null || to.compareTo(from) < 0 || from.compareTo(start) < 0
                    || to.compareTo(end) > 0) {
                return fail("A detail line lies outside the order period.");
            }
            if (number(str(in, "request_Qty"), 0) <= 0) {
                return fail("The requested quantity must be more than 0.");
            }
            JsonObject d = new JsonObject();
            d.addProperty("orderDetails_id", str(in, "orderDetails_id"));
            d.addProperty("orderDetail_StartDate", from);
            d.addProperty("orderDetail_EndDate", to);
            d.addProperty("orderDetail_StartTime", str(in, "orderDetail_StartTime"));
            d.addProperty("orderDetail_EndTime", str(in, "orderDetail_EndTime"));
            d.addProperty("request_Qty", String.valueOf(number(str(in, "request_Qty"), 0)));
            try {
                d.addProperty("SPO_NO", decode(str(in, "SPO_NO")));
                d.addProperty("SPR_NO", decode(str(in, "SPR_NO")));
                d.addProperty("remarks", decode(str(in, "remarks")));
            } catch (IllegalArgumentException ex) {
                return fail("SPO no, SPR no and remarks must be Base64-encoded.");
            }
            details.add(d);
        }
        boolean placing = order == null;
        if (placing) {
            order = new JsonObject();
            order.addProperty("customer_id", customerId);
            order.addProperty("order_Status_Code", "OP");
            order.addProperty("order_Request_Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            try {
                order.addProperty("author", decode(r.param("author")));
            } catch (IllegalArgumentException ex) {
                order.addProperty("author", "");
            }
            s.insert("fin_orders", "job_order_id", order);
            order.addProperty("order_No", String.format("JO%04d", number(str(order, "job_order_id"), 0)));
        }
        order.addProperty("venue_id", str(venue, "venue_id"));
        order.addProperty("order_StartDate", start);
        order.addProperty("order_EndDate", end);
        String orderId = str(order, "job_order_id");
        List<JsonObject> old = s.findAll("fin_order_details", "job_order_id", orderId);
        for (JsonObject d : details) {
            // a line kept from before keeps its id and the staff already confirmed and processed for it
            JsonObject before = null;
            for (JsonObject o : old) {
                if (!str(d, "orderDetails_id").isEmpty() && str(o, "orderDetails_id").equals(str(d, "orderDetails_id"))) {
                    before = o;
                }
            }
            if (before == null) {
                d.remove("orderDetails_id");
                d.addProperty("confirmed_Qty", "0");
                d.addProperty("processed_Qty", "0");
            } else {
                d.addProperty("confirmed_Qty", str(before, "confirmed_Qty"));
                d.addProperty("processed_Qty", str(before, "processed_Qty"));
            }
            d.addProperty("job_order_id", orderId);
        }
        for (JsonObject o : old) {
            s.remove("fin_order_details", o);
        }
        for (JsonObject d : details) {
            s.insert("fin_order_details", "orderDetails_id", d);
        }
        JsonObject o = ok("OK");
        o.addProperty("processMessage", "Job order " + str(order, "order_No")
                + (placing ? " has been placed." : " has been updated."));
        o.addProperty("job_order_id", orderId);
        return o;
    }

    static JsonObject getJobOrderBySearch(Store s, Request r, String customerId) {
        String venueId = r.param("venue_id");
        String from = date(r.param("order_StartDate"));
        String to = date(r.param("order_EndDate"));
        String no = r.param("job_Order_No").trim().toLowerCase();
        String status = r.param("order_Status");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : s.findAll("fin_orders", "customer_id", customerId)) {
            if ((!venueId.isEmpty() && !venueId.equals(str(o, "venue_id")))
                    || (!no.isEmpty() && !str(o, "order_No").toLowerCase().contains(no))
                    || (!status.isEmpty() && !status.equalsIgnoreCase(str(o, "order_Status_Code")))
                    || (from != null && str(o, "order_EndDate").compareTo(from) < 0)
                    || (to != null && str(o, "order_StartDate").compareTo(to) > 0)) {
                continue;
            }
            JsonObject row = pick(o, "job_order_id", "order_No", "venue_id", "order_Request_Date");
            row.addProperty("venue_Name", str(s.find("fin_venues", "venue_id", str(o, "venue_id")), "venue_Name"));
            row.addProperty("order_StartDate", shown(str(o, "order_StartDate")));
            row.addProperty("order_EndDate", shown(str(o, "order_EndDate")));
            row.addProperty("order_Status_Code", str(o, "order_Status_Code"));
            row.addProperty("order_Status", statusName(s, "fin_order_statuses", "orderStatusCode", "orderStatus",
                    str(o, "order_Status_Code")));
            rows.add(row);
        }
        // newest first
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return number(str(b, "job_order_id"), 0) - number(str(a, "job_order_id"), 0);
            }
        });
        return page(ok("OK"), "viewJobOrderDataList", rows, r);
    }

    static JsonObject getJobOrderDetailsByNo(Store s, Request r, String customerId) {
        JsonObject order = order(s, customerId, r.param("job_order_id"));
        if (order == null) {
            return fail("No such job order.");
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject d : s.findAll("fin_order_details", "job_order_id", str(order, "job_order_id"))) {
            JsonObject row = pick(d, DETAIL_FIELDS);
            row.addProperty("orderDetail_StartDate", shown(str(d, "orderDetail_StartDate")));
            row.addProperty("orderDetail_EndDate", shown(str(d, "orderDetail_EndDate")));
            rows.add(row);
        }
        return page(ok("OK"), "jobOrderDetailDataList", rows, r);
    }

    // ---- statement of account and invoices ----

    static List<JsonObject> invoices(Store s, String customerId, String venueId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject inv : s.findAll("fin_invoices", "venue_id", venueId)) {
            if (venue(s, customerId, venueId) != null) {
                rows.add(inv);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "invoice_Date").compareTo(str(b, "invoice_Date"));
            }
        });
        return rows;
    }

    /** The invoice's amount: the sum of its lines. */
    static double amount(JsonObject invoice) {
        double sum = 0;
        if (invoice.has("lines")) {
            for (JsonElement e : invoice.getAsJsonArray("lines")) {
                sum += e.getAsJsonObject().get("amount_SGD").getAsDouble();
            }
        }
        return sum;
    }

    /** The invoices billed to a venue of the user's customer, oldest first. */
    static JsonObject viewStatement(Store s, Request r, String customerId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject inv : invoices(s, customerId, r.param("venue_ID"))) {
            JsonObject row = pick(inv, "invoice_No", "invoice_Date", "workingFrom_Date", "workingTo_Date");
            row.addProperty("amount", amount(inv));
            rows.add(row);
        }
        return page(ok("OK"), "statementDataList", rows, r);
    }

    /** Invoices of a venue with the payment status (code), whose working period meets the one asked for. */
    static JsonObject getInvoiceBySearch(Store s, Request r, String customerId) {
        String status = r.param("payment_Status");
        String from = date(r.param("workingFrom_Date"));
        String to = date(r.param("workingTo_Date"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject inv : invoices(s, customerId, r.param("venue_id"))) {
            if ((!status.isEmpty() && !status.equalsIgnoreCase(str(inv, "payment_Status_Code")))
                    || (from != null && str(inv, "workingTo_Date").compareTo(from) < 0)
                    || (to != null && str(inv, "workingFrom_Date").compareTo(to) > 0)) {
                continue;
            }
            JsonObject row = pick(inv, "invoice_No", "invoice_Date");
            int decimals = number(str(inv, "decimal_Point"), 2);
            row.addProperty("decimal_Point", decimals);
            row.addProperty("venue_Name", str(s.find("fin_venues", "venue_id", str(inv, "venue_id")), "venue_Name"));
            row.addProperty("invoice_Amount", String.format("%." + decimals + "f", amount(inv)));
            row.addProperty("payment_Status", statusName(s, "fin_payment_statuses", "paymentStatusCode",
                    "paymentStatus", str(inv, "payment_Status_Code")));
            rows.add(row);
        }
        return page(ok("OK"), "viewInvoiceDataList", rows, r);
    }

    static JsonObject getInvoiceDetailsByNo(Store s, Request r, String customerId) {
        JsonObject inv = s.find("fin_invoices", "invoice_No", r.param("invoice_No"));
        if (inv == null || venue(s, customerId, str(inv, "venue_id")) == null) {
            return fail("No such invoice.");
        }
        JsonObject o = ok("OK");
        o.add("invoiceDetailsDataList", inv.has("lines") ? inv.getAsJsonArray("lines").deepCopy() : new JsonArray());
        return o;
    }
}
