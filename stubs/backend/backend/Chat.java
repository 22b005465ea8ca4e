/*
 * Part of the stand-in for the app's backend: the chat endpoints (ContactManagement and
 * ChatManagement pages the chat screens call), over the "friendships" and "groups" tables.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import static backend.Store.str;

public class Chat implements Backend.Area {

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        if ("update_friendship_status.aspx".equals(name) && "cancel".equalsIgnoreCase(r.param("status"))) {
            return cancelFriendship(s, r);
        }
        if ("upload_image.aspx".equals(name)) {
            return uploadImage(s, r);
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

    /**
     * A picture, voice or file of a chat message (form field "photo"): kept in the "chat_uploads"
     * table; answers the address it gets and, as clientUrl, the client's local path it was sent with.
     */
    static JsonObject uploadImage(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        if (r.files.isEmpty()) {
            return Pages.fail("No file uploaded.");
        }
        Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
        String fileName = r.fileNames.containsKey(file.getKey()) ? r.fileNames.get(file.getKey()) : "";
        JsonObject row = new JsonObject();
        row.addProperty("owner", str(me, "login_id"));
        row.addProperty("file_name", fileName);
        row.addProperty("data", Base64.getEncoder().encodeToString(file.getValue()));
        s.insert("chat_uploads", "upload_id", row);
        String ext = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
        row.addProperty("path", "http://backend.example:10008/HiTCC_Backend/Upload/Chat/" + str(row, "upload_id") + ext);
        JsonObject o = Pages.ok();
        o.addProperty("path", str(row, "path"));
        o.addProperty("clientUrl", r.param("clientUrl"));
        return o;
    }
}
