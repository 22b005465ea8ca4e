/*
 * Part of the stand-in for the app's backend: finding and inviting friends. Employee search,
 * accepting or cancelling a friendship, a user's last happening photos, people nearby and shake.
 * State: "friendships" ({sender, receiver, status "invited"|"friend"}, by login id; invitations
 * are recorded by Staff's invite_friend.aspx), "positions" (each user's last known position:
 * {login_id, latitude, longitude}) and "shakes" ({login_id, time} in ms, the last shake of each).
 * ".aspx" envelope; a wrong token answers FAIL "Your token is wrong!".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static backend.Store.pick;
import static backend.Store.str;

public class Friends implements Backend.Area {

    /** People within this many metres of my position are nearby. */
    static final double NEARBY_METRES = 5000;
    /** Two shakes closer together than this are shakes "at the same time". */
    static final long SHAKE_WINDOW_MS = 30000;
    /** At most this many people are matched by one shake. */
    static final int SHAKE_MATCHES = 2;

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        switch (name) {
            case "search_employee.aspx":
                return searchEmployee(s, r);
            case "update_friendship_status.aspx":
                return updateFriendship(s, r);
            case "get_friend_info_image.aspx":
                return friendImages(s, r);
            case "getnearbydata.aspx":
                return nearby(s, r);
            case "sendshake.aspx":
                return sendShake(s, r);
            case "getshakedata.aspx":
                return shakeData(s, r);
            default:
                return null;
        }
    }

    /** "friend", "invited" (either way) or "" when the two are strangers. */
    static String status(Store s, String me, String other) {
        return str(Chat.friendship(s, me, other), "status");
    }

    /** "True" for a man, "False" for a woman, as the shake and nearby screens read gender. */
    static String gender(JsonObject u) {
        String g = str(u, "gender");
        return g.isEmpty() ? "" : ("true".equalsIgnoreCase(g) ? "True" : "False");
    }

    /** Users whose login id, name or nick name contains the search term; status null for strangers. */
    static JsonObject searchEmployee(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        String term = r.param("search_term").trim().toLowerCase();
        JsonArray results = new JsonArray();
        for (JsonObject u : s.list("users")) {
            String id = str(u, "login_id");
            if (term.isEmpty() || id.equalsIgnoreCase(str(me, "login_id"))) {
                continue;
            }
            if (id.toLowerCase().contains(term) || str(u, "name").toLowerCase().contains(term)
                    || str(u, "nick_name").toLowerCase().contains(term)) {
                JsonObject item = pick(u, "login_id", "name", "nick_name", "avatar_link", "email", "user_id");
                String status = status(s, str(me, "login_id"), id);
                if (status.isEmpty()) {
                    item.add("status", JsonNull.INSTANCE);
                } else {
                    item.addProperty("status", status);
                }
                results.add(item);
            }
        }
        JsonObject o = Pages.ok();
        o.add("results", results);
        return o;
    }

    /**
     * status=friend accepts the invitation the other user (receiver_id) sent me (sender_id);
     * status=cancel ends a friendship or invitation either way.
     */
    static JsonObject updateFriendship(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null || !r.param("sender_id").equalsIgnoreCase(str(me, "login_id"))) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonObject f = Chat.friendship(s, str(me, "login_id"), r.param("receiver_id"));
        String status = r.param("status");
        if ("friend".equalsIgnoreCase(status)) {
            if (f == null || !str(f, "receiver").equalsIgnoreCase(str(me, "login_id"))) {
                return Pages.fail("No record found");
            }
            f.addProperty("status", "friend");
            return Pages.ok();
        }
        if ("cancel".equalsIgnoreCase(status)) {
            if (f == null) {
                return Pages.fail("No record found");
            }
            s.remove("friendships", f);
            return Pages.ok();
        }
        return Pages.fail("Unknown status.");
    }

    /** The photos of the user's (friend_id is a user_id) last three happenings that have one. */
    static JsonObject friendImages(Store s, Request r) {
        if (Pages.auth(s, r) == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonObject u = s.find("users", "user_id", r.param("friend_id"));
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonObject p : s.findAll("posts", "post_created_by", str(u, "login_id"))) {
            if (u != null && !str(p, "post_photo_path").isEmpty()) {
                posts.add(p);
            }
        }
        Collections.sort(posts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "post_created_date").compareTo(str(a, "post_created_date"));
            }
        });
        JsonArray images = new JsonArray();
        for (int i = 0; i < posts.size() && i < 3; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("imageUrl", str(posts.get(i), "post_photo_path"));
            images.add(item);
        }
        JsonObject o = Pages.ok();
        o.add("friendInfo", images);
        return o;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Records my position as my last known one and lists the others whose last position is near it, nearest first. */
    static JsonObject nearby(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        final double lat = number(r.param("latitude"));
        final double lng = number(r.param("longitude"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return Pages.fail("Your position is unknown.");
        }
        String myId = str(me, "login_id");
        JsonObject mine = s.find("positions", "login_id", myId);
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("login_id", myId);
            s.insert("positions", null, mine);
        }
        mine.addProperty("latitude", lat);
        mine.addProperty("longitude", lng);
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonObject p : s.list("positions")) {
            JsonObject u = s.user(str(p, "login_id"));
            if (u == null || p == mine) {
                continue;
            }
            double d = metres(lat, lng, number(str(p, "latitude")), number(str(p, "longitude")));
            if (d <= NEARBY_METRES) {
                JsonObject item = pick(u, "login_id", "avatar_link", "nick_name");
                item.addProperty("gender", gender(u));
                item.addProperty("friend_status", status(s, myId, str(u, "login_id")));
                item.addProperty("distance", String.valueOf(Math.round(d)));
                near.add(item);
            }
        }
        Collections.sort(near, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(str(a, "distance")), Long.parseLong(str(b, "distance")));
            }
        });
        JsonObject o = Pages.ok();
        o.add("nearByData", Store.array(near));
        return o;
    }

    static JsonObject sendShake(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonObject shake = s.find("shakes", "login_id", str(me, "login_id"));
        if (shake == null) {
            shake = new JsonObject();
            shake.addProperty("login_id", str(me, "login_id"));
            s.insert("shakes", null, shake);
        }
        shake.addProperty("time", System.currentTimeMillis());
        return Pages.ok();
    }

    /** Up to two others, chosen at random, who shook within the window of my last shake. */
    static JsonObject shakeData(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        String myId = str(me, "login_id");
        JsonObject mine = s.find("shakes", "login_id", myId);
        List<JsonObject> matched = new ArrayList<JsonObject>();
        if (mine != null) {
            long time = mine.get("time").getAsLong();
            for (JsonObject shake : s.list("shakes")) {
                JsonObject u = s.user(str(shake, "login_id"));
                if (u != null && shake != mine && Math.abs(shake.get("time").getAsLong() - time) <= SHAKE_WINDOW_MS) {
                    JsonObject item = pick(u, "login_id", "avatar_link", "nick_name");
                    item.addProperty("gender", gender(u));
                    item.addProperty("friend_status", status(s, myId, str(u, "login_id")));
                    matched.add(item);
                }
            }
        }
        Collections.shuffle(matched);
        JsonObject o = Pages.ok();
        o.add("shakeData", Store.array(matched.subList(0, Math.min(SHAKE_MATCHES, matched.size()))));
        return o;
    }
}
