/*
 * Part of the stand-in for the app's backend: the chat endpoints (ContactManagement and
 * ChatManagement pages the chat screens call), over the "friendships" and "groups" tables.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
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
        if ("create_chat_group.aspx".equals(name)) {
            return createChatGroup(s, r);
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

    /**
     * A new group (param "group": {group_name, login_ids "a--b--c", group_description}) owned by me,
     * holding the listed users and me; answers its group_info.
     */
    static JsonObject createChatGroup(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonObject in = r.jsonParam("group");
        String groupName = str(in, "group_name").trim();
        if (groupName.isEmpty()) {
            return Pages.fail("Group name is empty.");
        }
        JsonArray members = new JsonArray();
        members.add(str(me, "login_id"));
        for (String id : str(in, "login_ids").split("--")) {
            JsonObject u = s.user(id.trim());
            if (u != null && !Pages.isMember(groupOf(members), str(u, "login_id"))) {
                members.add(str(u, "login_id"));
            }
        }
        String now = new SimpleDateFormat(Pages.DATE_FORMAT).format(new Date());
        JsonObject g = new JsonObject();
        g.addProperty("group_name", groupName);
        g.addProperty("group_description", str(in, "group_description"));
        g.addProperty("group_photo", "");
        g.addProperty("owner", str(me, "login_id"));
        g.add("members", members);
        g.addProperty("created_at", now);
        g.addProperty("updated_at", now);
        s.insert("groups", "group_id", g);
        JsonObject o = Pages.ok();
        o.add("group_info", Store.pick(g, "group_id", "group_name", "group_photo", "owner", "created_at", "updated_at"));
        return o;
    }

    private static JsonObject groupOf(JsonArray members) {
        JsonObject g = new JsonObject();
        g.add("members", members);
        return g;
    }
}
