/*
 * Part of the stand-in for the app's backend: the chat endpoints (ContactManagement and
 * ChatManagement pages the chat screens call), over the "groups" and "chat_uploads" tables, and
 * the lookup of a "friendships" record the other parts share (Friends answers
 * update_friendship_status.aspx, deleting a friend included).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import static backend.Store.str;

public class Chat implements Backend.Area {

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        if (name.startsWith("/")) {
            // an uploaded file, at the address upload_image answered
            return Files.answer(r, Files.byPath(s.list("chat_uploads"), "path", name), name);
        }
        if ("upload_image.aspx".equals(name)) {
            return uploadImage(s, r);
        }
        if ("create_chat_group.aspx".equals(name)) {
            return createChatGroup(s, r);
        }
        if ("add_members_to_group.aspx".equals(name)) {
            return addMembersToGroup(s, r);
        }
        if ("update_chat_group.aspx".equals(name)) {
            return updateChatGroup(s, r);
        }
        if ("get_group_in_contact.aspx".equals(name)) {
            return getGroupInContact(s, r);
        }
        return null;
    }

    /** The friendship record between two login ids, whichever sent it; null when there is none. */
    public static JsonObject friendship(Store s, String a, String b) {
        for (JsonObject f : s.list("friendships")) {
            if ((a.equalsIgnoreCase(str(f, "sender")) && b.equalsIgnoreCase(str(f, "receiver")))
                    || (b.equalsIgnoreCase(str(f, "sender")) && a.equalsIgnoreCase(str(f, "receiver")))) {
                return f;
            }
        }
        return null;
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
        String now = Pages.now();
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

    /** A group of mine (param group_id); null when there is none or I am not in it. */
    static JsonObject myGroup(Store s, JsonObject me, String groupId) {
        JsonObject g = s.find("groups", "group_id", groupId);
        return g == null || !Pages.isMember(g, str(me, "login_id")) ? null : g;
    }

    /** Adds the users in login_ids ("a--b") to one of my groups. */
    static JsonObject addMembersToGroup(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonObject g = myGroup(s, me, r.param("group_id"));
        if (g == null) {
            return Pages.fail("Group not found.");
        }
        for (String id : r.param("login_ids").split("--")) {
            JsonObject u = s.user(id.trim());
            if (u != null && !Pages.isMember(g, str(u, "login_id"))) {
                g.getAsJsonArray("members").add(str(u, "login_id"));
            }
        }
        g.addProperty("updated_at", Pages.now());
        return Pages.ok();
    }

    /** Renames one of my groups (param "group": {group_id, group_name}); answers its group_info. */
    static JsonObject updateChatGroup(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonObject in = r.jsonParam("group");
        JsonObject g = myGroup(s, me, str(in, "group_id"));
        if (g == null) {
            return Pages.fail("Group not found.");
        }
        if (str(in, "group_name").trim().isEmpty()) {
            return Pages.fail("Group name is empty.");
        }
        g.addProperty("group_name", str(in, "group_name").trim());
        g.addProperty("updated_at", Pages.now());
        JsonObject o = Pages.ok();
        o.add("group_info", Store.pick(g, "group_id", "group_name", "group_photo", "owner", "created_at", "updated_at"));
        return o;
    }

    /** The groups I am in, for the contact page: id, name, photo and join_time (when the group was made). */
    static JsonObject getGroupInContact(Store s, Request r) {
        JsonObject me = Pages.auth(s, r);
        if (me == null) {
            return Pages.fail(Pages.TOKEN_WRONG);
        }
        JsonArray groups = new JsonArray();
        for (JsonObject g : s.list("groups")) {
            if (Pages.isMember(g, str(me, "login_id"))) {
                JsonObject item = Store.pick(g, "group_id", "group_name", "group_photo");
                item.addProperty("join_time", str(g, "created_at"));
                groups.add(item);
            }
        }
        JsonObject o = Pages.ok();
        o.add("groups", groups);
        return o;
    }
}
