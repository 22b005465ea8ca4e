/*
 * Part of the stand-in for the app's backend: the endpoints of the More tab (profile, password,
 * feedback, bank card, rewards), computed from the Store. Pages answer
 * {"status":"OK"|"FAIL","description":...}; WebApi calls {"status":200|401|500,"message":...,"data":...}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static backend.Store.pick;
import static backend.Store.str;

public class More implements Backend.Area {

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        switch (name) {
            case "update_user_info.aspx":
                return updateUserInfo(s, r);
            case "user_change_password.aspx":
                return changePassword(s, r);
            case "add_feedback.aspx":
                return addFeedback(s, r);
            case "getuserbanksbranchinfor":
                return userBank(s, r);
            case "savebankinfortwo":
                return saveBank(s, r);
            case "gettotalreward":
                return totalReward(s, r);
            case "getuserrewarddetails":
                return rewardDetails(s, r);
            default:
                return null;
        }
    }

    // ---- SettingManagement pages ----

    /** userinfo = {user_account, name, nick_name, email, mobile_no, gender, birthday, address, postcode}. */
    static JsonObject updateUserInfo(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonObject in = r.jsonParam("userinfo");
        if (!str(in, "user_account").equalsIgnoreCase(str(me, "login_id"))) {
            return Pages.fail("User information does not belong to this user.");
        }
        if (str(in, "nick_name").trim().isEmpty() && str(in, "name").trim().isEmpty()) {
            return Pages.fail("Name is required.");
        }
        String[][] fields = {{"name", "name"}, {"nick_name", "nick_name"}, {"email", "email"},
                {"mobile_no", "telephone"}, {"gender", "gender"}, {"birthday", "date_of_birth"},
                {"address", "address"}, {"postcode", "postal_code"}};
        for (String[] f : fields) {
            if (in.has(f[0])) {
                me.addProperty(f[1], str(in, f[0]));
            }
        }
        return Pages.ok();
    }

    /** Needs the old password and the SMS code last sent to the user's own mobile number. */
    static JsonObject changePassword(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        if (!str(me, "password").equals(r.param("old_password"))) {
            return Pages.fail("Old password is wrong.");
        }
        if (r.param("new_password").isEmpty()) {
            return Pages.fail("New password is empty.");
        }
        String mobile = r.param("mobile_no").trim();
        if (!mobile.equals(str(me, "telephone")) || !s.useCode(mobile, r.param("verification_code").trim())) {
            return Pages.fail(Pages.CODE_WRONG);
        }
        me.addProperty("password", r.param("new_password"));
        JsonObject o = Pages.ok();
        o.addProperty("description", "Password changed.");
        return o;
    }

    /** feedback = {login_id, feedback_content}; kept in the feedbacks table. */
    static JsonObject addFeedback(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        String content = str(r.jsonParam("feedback"), "feedback_content").trim();
        if (content.isEmpty()) {
            return Pages.fail("Feedback is empty.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("login_id", str(me, "login_id"));
        row.addProperty("company_code", r.param("company_code"));
        row.addProperty("feedback_content", content);
        row.addProperty("created_at", Pages.now());
        s.insert("feedbacks", "feedback_id", row);
        return Pages.ok();
    }

    // ---- WebApi: bank card ----

    /** The user of the token, when the user_id sent (company user id) is the token's own. */
    static JsonObject companyUser(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null || (!r.param("user_id").isEmpty() && !r.param("user_id").equals(str(me, "company_user_id")))) {
            return null;
        }
        return me;
    }

    static JsonObject userBank(Store s, Request r) {
        JsonObject me = companyUser(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        JsonArray list = new JsonArray();
        JsonObject card = s.find("bank_cards", "user_id", str(me, "company_user_id"));
        if (card != null) {
            JsonObject branch = s.find("banks", "bank_branch_id", str(card, "bank_branch_id"));
            JsonObject item = pick(card, "bank_account", "bank_branch_id", "confirm_status");
            item.addProperty("bank_name", str(branch, "bank_name"));
            list.add(item);
        }
        JsonObject o = WebApi.ok("OK", null);
        o.add("banksBranchInfor", list);
        return o;
    }

    static JsonObject saveBank(Store s, Request r) {
        JsonObject me = companyUser(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        String account = r.param("bank_branch_account").trim();
        if (s.find("banks", "bank_branch_id", r.param("bank_branch_id")) == null) {
            return WebApi.error("Unknown bank branch.");
        }
        if (!account.matches("\\d{6,20}")) {
            return WebApi.error("Bank account number is not valid.");
        }
        String mobile = str(me, "telephone");
        if (!s.useCode(mobile, r.param("verification_code").trim())) {
            return WebApi.error("Verification code is wrong.");
        }
        JsonObject card = s.find("bank_cards", "user_id", str(me, "company_user_id"));
        if (card == null) {
            card = new JsonObject();
            card.addProperty("user_id", str(me, "company_user_id"));
            s.insert("bank_cards", null, card);
        }
        card.addProperty("bank_account", account);
        card.addProperty("bank_branch_id", r.param("bank_branch_id"));
        card.addProperty("confirm_status", "N");
        card.addProperty("device_id", r.param("device_id"));
        card.addProperty("updated_at", Pages.now());
        return WebApi.ok("Bank card saved.", null);
    }

    // ---- WebApi: rewards ----

    static List<JsonObject> rewards(Store s, JsonObject me) {
        List<JsonObject> rows = new ArrayList<JsonObject>(s.findAll("rewards", "login_id", str(me, "login_id")));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "create_date").compareTo(str(a, "create_date"));
            }
        });
        return rows;
    }

    static JsonObject totalReward(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        long total = 0;
        for (JsonObject row : rewards(s, me)) {
            total += Long.parseLong(str(row, "reward_point"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_reward", String.valueOf(total));
        return WebApi.ok("OK", data);
    }

    /** One page (pageIndex from 0, pageSize rows), newest first. */
    static JsonObject rewardDetails(Store s, Request r) {
        JsonObject me = WebApi.auth(s, r);
        if (me == null) {
            return WebApi.tokenWrong();
        }
        int index;
        int size;
        try {
            index = Integer.parseInt(r.param("pageIndex"));
            size = Integer.parseInt(r.param("pageSize"));
        } catch (NumberFormatException e) {
            return WebApi.error("pageIndex and pageSize are required.");
        }
        List<JsonObject> rows = rewards(s, me);
        JsonArray list = new JsonArray();
        for (int i = index * size; i >= 0 && i < rows.size() && i < (index + 1) * size; i++) {
            list.add(pick(rows.get(i), "reward_point", "description", "create_date"));
        }
        JsonObject data = new JsonObject();
        data.add("reward_list", list);
        return WebApi.ok("OK", data);
    }
}
