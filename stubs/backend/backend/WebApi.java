/*
 * Part of the stand-in for the app's backend: the WebApi endpoints (".../api/<name>"), routed by the
 * lower-case name after "/api/" whatever the host and prefix (controller names such as "job/",
 * "job_mp/", "attendance_mp/" or "appversion/" stay part of the name). They answer
 * {"status":200|401|500,"message":...,"data":...} plus the fields each caller reads; a wrong token
 * answers status 401.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class WebApi {

    public static final String TOKEN_WRONG = "Token is wrong!";

    static JsonElement handle(Store s, Request r, String name) {
        switch (name) {
            case "getrunningmode":
                return getRunningMode(s, r);
            case "appversion/appversionadd":
                return appVersionAdd(s, r);
            case "sendverificationcode":
                return sendVerificationCode(s, r);
            case "getallbanksinfor":
                return getAllBanksInfor(s, r);
            default:
                return null;
        }
    }

    // ---- envelopes and shared checks ----

    static JsonObject answer(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /** The answer of the endpoints whose callers read a string status ("OK" or another word). */
    static JsonObject word(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok(String message, JsonElement data) {
        return answer(200, message, data);
    }

    static JsonObject error(String message) {
        return answer(500, message, null);
    }

    static JsonObject tokenWrong() {
        return answer(401, TOKEN_WRONG, null);
    }

    /** The user the token (access_token field or usertoken header) belongs to, or null. */
    static JsonObject auth(Store s, Request r) {
        return s.userByToken(r.token());
    }

    // ---- endpoints ----

    static JsonObject getRunningMode(Store s, Request r) {
        String code = r.param("companyCode");
        if (!code.isEmpty() && !code.equals(s.setting("company_code"))) {
            return error("Unknown company code.");
        }
        return ok("OK", new JsonPrimitive(s.setting("running_mode")));
    }

    static JsonObject appVersionAdd(Store s, Request r) {
        if (r.param("user_id").isEmpty()) {
            return error("user_id is required.");
        }
        JsonObject row = new JsonObject();
        for (String f : new String[]{"user_id", "phone_model", "system_name", "system_version", "Resolution",
                "app_version", "network_ip"}) {
            row.addProperty(f, r.param(f));
        }
        s.insert("app_versions", "id", row);
        return ok("Saved.", null);
    }

    static JsonObject sendVerificationCode(Store s, Request r) {
        String mobile = r.param("mobile_no").trim();
        if (mobile.isEmpty()) {
            return error("Mobile number is empty.");
        }
        String code = s.issueCode(mobile);
        System.out.println("backend: SMS to +" + r.param("country_mobile_code") + " " + mobile + ": code " + code);
        return ok("The verification code has been sent.", null);
    }

    /** All bank branches, or none when the app's last_save_time is already the latest. */
    static JsonObject getAllBanksInfor(Store s, Request r) {
        if (auth(s, r) == null) {
            return tokenWrong();
        }
        String latest = s.setting("banks_last_save");
        JsonArray banks = new JsonArray();
        if (!latest.equals(r.param("last_save_time"))) {
            for (JsonObject b : s.list("banks")) {
                banks.add(Store.pick(b, "bank_code", "bank_name", "bank_branch_id", "bank_branch_name"));
            }
        }
        JsonObject o = ok("OK", null);
        o.add("getBanksInforData", banks);
        o.addProperty("date_last_save", latest);
        return o;
    }
}
