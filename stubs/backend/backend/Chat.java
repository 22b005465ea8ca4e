/*
 * Part of the stand-in for the app's backend: the chat endpoints (ContactManagement and
 * ChatManagement pages the chat screens call), over the "friendships" and "groups" tables.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Store.str;

public class Chat implements Backend.Area {

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        if ("update_friendship_status.aspx".equals(name) && "cancel".equalsIgnoreCase(r.param("status"))) {
            return cancelFriendship(s, r);
        }
        return null;
    }

    /** The friendship between me (sender_id) and receiver_id; null when there is none. */
    public static JsonObject friendship(Store s, String a, String b) {
        for (JsonObject f : s.list("friendships")) {
            if ((a.equalsIgnoreCase(str(f, "sender")) && b.equalsIgnoreCase(str(f, "receiver")))
                    || (b.equalsIgnoreCase(str(f, "sender")) && a.equalsIgnoreCase(str(f, "receiver")))) {
                return f;
            }
        }
        return null;
    }

    /** Deleting a friend (status=cancel): the friendship goes away on both sides. */
    static JsonObject cancelFriendship(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonObject f = friendship(s, str(me, "login_id"), r.param("receiver_id"));
        if (f == null) {
            return Pages.fail("No record found");
        }
        s.remove("friendships", f);
        return Pages.ok();
    }
}
