/*
 * Part of the stand-in for the app's backend: the ".aspx" Backend pages (SettingManagement,
 * ContactManagement, ChatManagement, MaintainAdvert, MaintainSwitch, MaintainVersion...), routed by
 * page name whatever the host and prefix. They answer {"status":"OK"|"FAIL","description":...}
 * plus the fields each caller reads; a wrong token answers FAIL "Your token is wrong!".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static backend.Store.pick;
import static backend.Store.str;

public class Pages {

    public static final String TOKEN_WRONG = "Your token is wrong!";
    public static final String CODE_WRONG = "Your validation code is wrong.";

    // the user record as user_login.aspx answers it
    static final String[] USER_FIELDS = {"user_id", "access_token", "login_id", "company_user_id",
            "company_name", "user_type", "company_code", "avatar_link", "nick_name", "telephone", "name",
            "employee_no", "email", "date_of_birth", "postal_code", "address", "gender"};

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    static JsonElement handle(Store s, Request r, String page) {
        switch (page) {
            case "user_login.aspx":
                return userLogin(s, r);
            case "register_device_token.aspx":
                return registerDeviceToken(s, r);
            case "is_user_account_registered.aspx":
                return isUserAccountRegistered(s, r);
            case "register_user.aspx":
                return registerUser(s, r);
            case "check_validation_code.aspx":
                return checkValidationCode(s, r);
            case "reset_password.aspx":
                return resetPassword(s, r);
            case "content_get.aspx":
                return contentGet(s, r);
            case "getlatestversion.aspx":
                return getLatestVersion(s, r);
            case "get_friends.aspx":
                return getFriends(s, r);
            case "get_groups.aspx":
                return getGroups(s, r);
            case "get_group_info.aspx":
                return getGroupInfo(s, r);
            case "get_advertisements.aspx":
                return getAdvertisements(s, r);
            case "click_advertisement.aspx":
                return clickAdvertisement(s, r);
            case "get_switch.aspx":
                return getSwitch(s, r);
            default:
                return null;
        }
    }

    // ---- envelopes and shared checks ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("description", "");
        return o;
    }

    static JsonObject fail(String description) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAIL");
        o.addProperty("description", description);
        return o;
    }

    /** The user the token belongs to; null when the token is unknown or names someone else. */
    static JsonObject auth(Store s, Request r) {
        JsonObject me = s.userByToken(r.token());
        String loginId = r.param("login_id");
        if (me != null && !loginId.isEmpty() && !loginId.equalsIgnoreCase(str(me, "login_id"))) {
            return null;
        }
        return me;
    }

    /** Now, in DATE_FORMAT: the time the pages stamp on records they make or change. */
    static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    static long millis(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ---- SettingManagement ----

    static JsonObject userLogin(Store s, Request r) {
        JsonObject in = r.jsonParam("user");
        JsonObject u = s.user(str(in, "login_id"));
        if (u == null || !str(u, "password").equals(str(in, "password"))
                || (in.has("company_code") && !str(in, "company_code").equals(str(u, "company_code")))) {
            return fail("Login id or password is wrong.");
        }
        s.issueToken(u);
        JsonObject o = ok();
        o.add("user", pick(u, USER_FIELDS));
        return o;
    }

    static JsonObject registerDeviceToken(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(TOKEN_WRONG);
        }
        JsonObject device = r.jsonParam("device");
        JsonObject row = s.find("devices", "login_id", str(me, "login_id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("login_id", str(me, "login_id"));
            s.insert("devices", null, row);
        }
        row.addProperty("user_id", str(me, "user_id"));
        row.addProperty("device_token", str(device, "device_token"));
        row.addProperty("device_type", str(device, "device_type"));
        row.addProperty("channel_id", str(device, "channel_id"));
        return ok();
    }

    static JsonObject isUserAccountRegistered(Store s, Request r) {
        JsonObject o = ok();
        o.addProperty("isRegistered", s.user(r.param("user_account")) != null);
        return o;
    }

    static JsonObject registerUser(Store s, Request r) {
        JsonObject in = r.jsonParam("account");
        String account = str(in, "user_account").trim();
        String mobile = str(in, "mobile_no").trim();
        if (account.isEmpty() || str(in, "password").isEmpty() || mobile.isEmpty()) {
            JsonObject o = fail("Account, password and mobile number are required.");
            o.addProperty("isVerified", "true");
            return o;
        }
        if (s.user(account) != null) {
            JsonObject o = fail("User account already exists.");
            o.addProperty("isVerified", "true");
            return o;
        }
        if (!s.useCode(mobile, str(in, "verification_code"))) {
            JsonObject o = fail(CODE_WRONG);
            o.addProperty("isVerified", "false");
            return o;
        }
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(s.nextId("users", "user_id")));
        u.addProperty("login_id", account);
        u.addProperty("password", str(in, "password"));
        u.addProperty("user_type", "S");
        u.addProperty("company_user_id", String.valueOf(s.nextId("users", "company_user_id")));
        u.addProperty("company_name", s.setting("company_name"));
        u.addProperty("company_code", s.setting("company_code"));
        u.addProperty("nick_name", str(in, "nick_name"));
        u.addProperty("name", str(in, "nick_name"));
        u.addProperty("telephone", mobile);
        u.addProperty("country_mobile_code", str(in, "country_mobile_code"));
        for (String f : new String[]{"employee_no", "email", "date_of_birth", "postal_code", "address",
                "gender", "avatar_link"}) {
            u.addProperty(f, "");
        }
        s.insert("users", null, u);
        registerChatAccount(s, str(u, "user_id"));
        JsonObject o = ok();
        o.addProperty("isVerified", "true");
        return o;
    }

    /**
     * Creates the XMPP account of a new user when the system property backend.xmpp.register names a
     * command (e.g. "prosodyctl --config x.cfg.lua register"); it gets user id, domain and password.
     */
    static void registerChatAccount(Store s, String userId) {
        String cmd = System.getProperty("backend.xmpp.register", "").trim();
        if (cmd.isEmpty()) {
            return;
        }
        try {
            List<String> args = new ArrayList<String>(Arrays.asList(cmd.split("\\s+")));
            args.add(userId);
            args.add(s.setting("xmpp_domain"));
            args.add(s.setting("xmpp_password"));
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            if (!p.waitFor(20, TimeUnit.SECONDS)) {
                p.destroy();
            }
        } catch (Exception e) {
            System.err.println("backend: chat account for " + userId + " not made: " + e);
        }
    }

    static JsonObject checkValidationCode(Store s, Request r) {
        if (auth(s, r) == null) {
            return fail(TOKEN_WRONG);
        }
        if (!s.useCode(r.param("mobile_no").trim(), r.param("verification_code").trim())) {
            return fail(CODE_WRONG);
        }
        return ok();
    }

    static JsonObject resetPassword(Store s, Request r) {
        JsonObject u = s.user(r.param("account").trim());
        String mobile = r.param("mobile_no").trim();
        String code = r.param("verfication_code");
        if (code.isEmpty()) {
            code = r.param("verification_code");
        }
        if (u == null) {
            return fail("Account does not exist.");
        }
        if (!str(u, "telephone").equals(mobile)) {
            return fail("Mobile Number Not Match");
        }
        if (r.param("new_password").isEmpty()) {
            return fail("New password is empty.");
        }
        if (!s.useCode(mobile, code.trim())) {
            return fail(CODE_WRONG);
        }
        u.addProperty("password", r.param("new_password"));
        u.remove("access_token");
        return ok();
    }

    /** The terms: {status, content_html} under SettingManagement, [{desc, content}] at the bare path. */
    static JsonElement contentGet(Store s, Request r) {
        JsonObject terms = s.settings().getAsJsonObject("terms");
        String lang = r.param("lang").toLowerCase();
        String text = str(terms, terms.has(lang) ? lang : "en");
        if (r.path.toLowerCase().contains("/settingmanagement/")) {
            JsonObject o = ok();
            o.addProperty("content_html", text.replace("\n", "<br>"));
            return o;
        }
        JsonArray a = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("desc", "TCC_TERMS");
        item.addProperty("content", text);
        a.add(item);
        return a;
    }

    // ---- MaintainVersion ----

    static JsonObject getLatestVersion(Store s, Request r) {
        JsonObject o = ok();
        o.add("latest_Version", s.settings().getAsJsonObject("latest_version").deepCopy());
        return o;
    }

    // ---- ContactManagement ----

    /** type=friend: my friends; type=invited: people whose invitation to me is pending. */
    static JsonObject getFriends(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(TOKEN_WRONG);
        }
        String myId = str(me, "login_id");
        boolean invited = "invited".equalsIgnoreCase(r.param("type"));
        JsonArray friends = new JsonArray();
        for (JsonObject f : s.list("friendships")) {
            String other = null;
            if (invited) {
                if ("invited".equals(str(f, "status")) && myId.equalsIgnoreCase(str(f, "receiver"))) {
                    other = str(f, "sender");
                }
            } else if ("friend".equals(str(f, "status"))) {
                if (myId.equalsIgnoreCase(str(f, "sender"))) {
                    other = str(f, "receiver");
                } else if (myId.equalsIgnoreCase(str(f, "receiver"))) {
                    other = str(f, "sender");
                }
            }
            JsonObject u = other == null ? null : s.user(other);
            if (u != null) {
                JsonObject item = pick(u, "name", "nick_name", "user_id", "avatar_link");
                item.addProperty("friend_login_id", str(u, "login_id"));
                friends.add(item);
            }
        }
        JsonObject o = ok();
        o.add("friends", friends);
        return o;
    }

    // ---- ChatManagement ----

    static boolean isMember(JsonObject group, String loginId) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsString().equalsIgnoreCase(loginId)) {
                return true;
            }
        }
        return false;
    }

    /** My groups; with a timestamp (ms) only those added or changed since then. */
    static JsonObject getGroups(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(TOKEN_WRONG);
        }
        long since = 0;
        try {
            since = Long.parseLong(r.param("timestamp"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        JsonArray groups = new JsonArray();
        for (JsonObject g : s.list("groups")) {
            if (!isMember(g, str(me, "login_id"))) {
                continue;
            }
            String type = "normal";
            if (since > 0) {
                if (millis(str(g, "updated_at")) < since) {
                    continue;
                }
                type = millis(str(g, "created_at")) >= since ? "added" : "updated";
            }
            JsonObject item = pick(g, "group_id", "group_name", "group_photo", "updated_at");
            item.addProperty("group_type", type);
            item.addProperty("num_of_participants", g.getAsJsonArray("members").size());
            groups.add(item);
        }
        JsonObject o = ok();
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        o.add("groups", groups);
        return o;
    }

    static JsonObject getGroupInfo(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(TOKEN_WRONG);
        }
        JsonObject g = s.find("groups", "group_id", r.param("group_id"));
        if (g == null || !isMember(g, str(me, "login_id"))) {
            return fail("Group not found.");
        }
        JsonArray members = new JsonArray();
        for (JsonElement m : g.getAsJsonArray("members")) {
            JsonObject u = s.user(m.getAsString());
            if (u != null) {
                JsonObject item = pick(u, "login_id", "nick_name", "avatar_link", "user_id");
                item.addProperty("display_name", str(u, "name"));
                members.add(item);
            }
        }
        JsonObject o = ok();
        JsonObject info = pick(g, "group_id", "group_name", "group_photo", "owner", "created_at", "updated_at");
        info.addProperty("num_of_participants", g.getAsJsonArray("members").size());
        o.add("group_info", info);
        o.add("members", members);
        return o;
    }

    // ---- MaintainAdvert, MaintainSwitch ----

    static JsonObject getAdvertisements(Store s, Request r) {
        if (auth(s, r) == null) {
            return fail(TOKEN_WRONG);
        }
        String type = r.param("type");
        JsonArray ads = new JsonArray();
        for (JsonObject a : s.list("advertisements")) {
            if (type.isEmpty() || type.equalsIgnoreCase(str(a, "type"))) {
                ads.add(pick(a, "adv_id", "adv_photo", "adv_path"));
            }
        }
        JsonObject o = ok();
        o.add("advertisements", ads);
        return o;
    }

    static JsonObject clickAdvertisement(Store s, Request r) {
        if (auth(s, r) == null) {
            return fail(TOKEN_WRONG);
        }
        JsonObject a = s.find("advertisements", "adv_id", r.param("adv_id"));
        if (a == null) {
            return fail("Advertisement not found.");
        }
        a.addProperty("clicks", a.has("clicks") ? a.get("clicks").getAsInt() + 1 : 1);
        return ok();
    }

    static JsonObject getSwitch(Store s, Request r) {
        if (auth(s, r) == null) {
            return fail(TOKEN_WRONG);
        }
        JsonObject switches = s.settings().getAsJsonObject("switches");
        JsonArray list = new JsonArray();
        for (String name : r.param("switch_name").split(",")) {
            if (!name.trim().isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("switch_name", name.trim());
                item.addProperty("switch_status", switches.has(name.trim()) ? str(switches, name.trim()) : "OFF");
                list.add(item);
            }
        }
        JsonObject o = ok();
        o.add("switch", list);
        return o;
    }
}
