/*
 * Part of the stand-in for the app's backend: the News tab's pages. HappeningManagement (the
 * happenings feed: posts, likes, comments, photo uploads), MaintainCategory (the job FAQ folders
 * and images), MovementManagement (walking: today's step counts, the ranking and its praises), and
 * the e-shop page (at "/eShop/" on this machine when the app's eshop host setting points here).
 * Pictures: the happening photos (uploaded ones kept base64 in the post's "data"), FAQ images and
 * advertisement photos, at their paths under any prefix (Files).
 * Tables: posts, post_likes, post_comments, faq_files, faq_images, movement_steps,
 * movement_praises (seed-news.json).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static backend.Pages.auth;
import static backend.Pages.fail;
import static backend.Pages.ok;
import static backend.Store.number;
import static backend.Store.pick;
import static backend.Store.str;

public class News implements Backend.Area {

    static final String POST_DATE = "yyyy-MM-dd'T'HH:mm:ss";

    @Override
    public JsonElement handle(Store s, Request r, String name) {
        if (name.equals("/eshop") || name.startsWith("/eshop/")) {
            return eShop(s, r);
        }
        if (name.startsWith("/")) {
            return picture(s, r, name);
        }
        switch (name) {
            case "get_posts.aspx":
                return getPosts(s, r);
            case "update_post.aspx":
                return updatePost(s, r);
            case "update_post_action.aspx":
                return updatePostAction(s, r);
            case "share_post_comment.aspx":
                return sharePostComment(s, r);
            case "get_category.aspx":
                return getCategory(s, r);
            case "upload_movementsteps.aspx":
                return uploadMovementSteps(s, r);
            case "get_movement_ranking.aspx":
                return getMovementRanking(s, r);
            case "praise_movementsteps.aspx":
                return praiseMovementSteps(s, r);
            default:
                return null;
        }
    }

    static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /** The label of a user in likers and comments: the nick name, else the name. */
    static String label(JsonObject u) {
        return str(u, "nick_name").isEmpty() ? str(u, "name") : str(u, "nick_name");
    }

    // ---- HappeningManagement ----

    /** Login ids whose posts the friends' feed shows: mine and my friends'. */
    static List<String> circle(Store s, String me) {
        List<String> ids = new ArrayList<String>();
        ids.add(me.toLowerCase());
        for (JsonObject f : s.list("friendships")) {
            if (!"friend".equals(str(f, "status"))) {
                continue;
            }
            if (me.equalsIgnoreCase(str(f, "sender"))) {
                ids.add(str(f, "receiver").toLowerCase());
            } else if (me.equalsIgnoreCase(str(f, "receiver"))) {
                ids.add(str(f, "sender").toLowerCase());
            }
        }
        return ids;
    }

    /** type=friend: my and my friends' posts; otherwise the posts of request_id; newest first, paged. */
    static JsonObject getPosts(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(Pages.TOKEN_WRONG);
        }
        String myId = str(me, "login_id");
        List<String> authors;
        if ("friend".equalsIgnoreCase(r.param("type")) || r.param("request_id").isEmpty()) {
            authors = circle(s, myId);
        } else {
            authors = Collections.singletonList(r.param("request_id").toLowerCase());
        }
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonObject p : s.list("posts")) {
            if (authors.contains(str(p, "post_created_by").toLowerCase())) {
                posts.add(p);
            }
        }
        Collections.sort(posts, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byDate = str(b, "post_created_date").compareTo(str(a, "post_created_date"));
                return byDate != 0 ? byDate : number(str(b, "share_post_id"), 0) - number(str(a, "share_post_id"), 0);
            }
        });
        int offset = Math.max(0, number(r.param("offset"), 0));
        int length = number(r.param("length"), 20);
        JsonArray out = new JsonArray();
        for (int i = offset; i < posts.size() && out.size() < length; i++) {
            out.add(postItem(s, posts.get(i), myId));
        }
        JsonObject o = ok();
        o.add("posts", out);
        return o;
    }

    static JsonObject postItem(Store s, JsonObject p, String myId) {
        String id = str(p, "share_post_id");
        JsonObject author = s.user(str(p, "post_created_by"));
        List<JsonObject> likes = s.findAll("post_likes", "share_post_id", id);
        List<JsonObject> comments = s.findAll("post_comments", "share_post_id", id);
        StringBuilder likers = new StringBuilder();
        boolean liked = false;
        for (JsonObject l : likes) {
            JsonObject u = s.user(str(l, "login_id"));
            liked |= myId.equalsIgnoreCase(str(l, "login_id"));
            if (u != null) {
                likers.append(likers.length() > 0 ? "," : "").append(label(u));
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("nick_name", str(author, "nick_name"));
        item.addProperty("name", str(author, "name"));
        item.addProperty("avatar_link", str(author, "avatar_link"));
        item.addProperty("like_status", liked ? "like" : "like-cancel");
        item.addProperty("post_like_nick_name", likers.toString());
        JsonObject post = pick(p, "share_post_id", "post_content", "post_created_by", "post_created_date",
                "post_updated_date");
        post.addProperty("post_like_count", String.valueOf(likes.size()));
        post.addProperty("post_comment_count", String.valueOf(comments.size()));
        item.add("post", post);
        JsonArray list = new JsonArray();
        for (JsonObject c : comments) {
            JsonObject u = s.user(str(c, "commented_by"));
            JsonObject ci = pick(c, "comment_id", "share_post_id", "commented_by", "comment_text", "created_at");
            ci.addProperty("comment_like_count", "0");
            ci.addProperty("comment_user_display_name", str(u, "name"));
            ci.addProperty("comment_user_nick_name", str(u, "nick_name"));
            list.add(ci);
        }
        item.add("comments", list);
        JsonArray images = new JsonArray();
        if (!str(p, "post_photo_path").isEmpty()) {
            images.add(pick(p, "post_photo_path"));
        }
        item.add("images", images);
        return item;
    }

    /** action=delete removes my post (and its likes and comments); otherwise a new post, with the photo "post_photo". */
    static JsonObject updatePost(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(Pages.TOKEN_WRONG);
        }
        JsonObject in = r.jsonParam("post");
        if ("delete".equalsIgnoreCase(r.param("action"))) {
            JsonObject p = s.find("posts", "share_post_id", str(in, "share_post_id"));
            if (p == null || !str(p, "post_created_by").equalsIgnoreCase(str(me, "login_id"))) {
                return fail("Post not found.");
            }
            s.remove("posts", p);
            s.list("post_likes").removeAll(s.findAll("post_likes", "share_post_id", str(p, "share_post_id")));
            s.list("post_comments").removeAll(s.findAll("post_comments", "share_post_id", str(p, "share_post_id")));
            return ok();
        }
        byte[] photo = r.files.get("post_photo");
        if (str(in, "post_content").trim().isEmpty() && (photo == null || photo.length == 0)) {
            return fail("The post is empty.");
        }
        JsonObject p = new JsonObject();
        p.addProperty("share_post_id", String.valueOf(s.nextId("posts", "share_post_id")));
        p.addProperty("post_content", str(in, "post_content"));
        p.addProperty("post_created_by", str(me, "login_id"));
        p.addProperty("post_created_date", now(POST_DATE));
        p.addProperty("post_updated_date", now(POST_DATE));
        if (photo != null && photo.length > 0) {
            p.addProperty("post_photo_path", "/uploads/happening/" + str(p, "share_post_id") + ".jpg");
            p.addProperty("photo_size", photo.length);
            p.addProperty("data", Base64.getEncoder().encodeToString(photo));
        }
        s.insert("posts", null, p);
        JsonObject o = ok();
        o.addProperty("share_post_id", str(p, "share_post_id"));
        return o;
    }

    /**
     * The pictures of this tab's records, by path under any prefix: a happening's photo (the one
     * uploaded, else a placeholder for a seeded post), a FAQ image, and an advertisement's photo
     * (the banners of the Home, Job and News tabs); null when no record has that path.
     */
    static JsonElement picture(Store s, Request r, String name) {
        JsonObject row = Files.byPath(s.list("posts"), "post_photo_path", name);
        if (row == null) {
            row = Files.byPath(s.list("faq_images"), "image_path", name);
        }
        if (row == null) {
            row = Files.byPath(s.list("advertisements"), "adv_photo", name);
        }
        return Files.answer(r, row, name);
    }

    /** action=like adds my like to the post, like-cancel takes it away. */
    static JsonObject updatePostAction(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(Pages.TOKEN_WRONG);
        }
        String id = r.param("share_post_id");
        if (s.find("posts", "share_post_id", id) == null) {
            return fail("Post not found.");
        }
        String action = r.param("action");
        JsonObject mine = null;
        for (JsonObject l : s.findAll("post_likes", "share_post_id", id)) {
            if (str(l, "login_id").equalsIgnoreCase(str(me, "login_id"))) {
                mine = l;
            }
        }
        if ("like".equalsIgnoreCase(action)) {
            if (mine == null) {
                JsonObject l = new JsonObject();
                l.addProperty("share_post_id", id);
                l.addProperty("login_id", str(me, "login_id"));
                s.insert("post_likes", null, l);
            }
        } else if ("like-cancel".equalsIgnoreCase(action)) {
            if (mine != null) {
                s.remove("post_likes", mine);
            }
        } else {
            return fail("Unknown action.");
        }
        JsonObject o = ok();
        o.addProperty("description", action.toLowerCase());
        return o;
    }

    static JsonObject sharePostComment(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(Pages.TOKEN_WRONG);
        }
        JsonObject in = r.jsonParam("comment");
        if (s.find("posts", "share_post_id", str(in, "share_post_id")) == null) {
            return fail("Post not found.");
        }
        if (str(in, "comment_text").trim().isEmpty()) {
            return fail("The comment is empty.");
        }
        JsonObject c = new JsonObject();
        c.addProperty("share_post_id", str(in, "share_post_id"));
        c.addProperty("commented_by", str(me, "login_id"));
        c.addProperty("comment_text", str(in, "comment_text"));
        c.addProperty("created_at", now(POST_DATE));
        s.insert("post_comments", "comment_id", c);
        JsonObject o = ok();
        o.addProperty("comment_id", str(c, "comment_id"));
        return o;
    }

    // ---- MaintainCategory ----

    /** The folders (file_name) and images (file_image) inside the folder file_id ("" is the top). */
    static JsonObject getCategory(Store s, Request r) {
        if (auth(s, r) == null) {
            return fail(Pages.TOKEN_WRONG);
        }
        String folder = r.param("file_id");
        JsonArray folders = new JsonArray();
        for (JsonObject f : s.findAll("faq_files", "parent_id", folder)) {
            folders.add(pick(f, "file_id", "file_content"));
        }
        JsonArray images = new JsonArray();
        for (JsonObject i : s.findAll("faq_images", "file_id", folder)) {
            images.add(pick(i, "image_name", "image_path"));
        }
        JsonObject o = ok();
        o.add("file_name", folders);
        o.add("file_image", images);
        return o;
    }

    // ---- MovementManagement ----

    /** Today's step records (seed records without a date count as today's). */
    static List<JsonObject> todaySteps(Store s) {
        String today = now("yyyy-MM-dd");
        for (JsonObject m : s.list("movement_steps")) {
            if (str(m, "date").isEmpty()) {
                m.addProperty("date", today);
            }
        }
        return s.findAll("movement_steps", "date", today);
    }

    static JsonObject mySteps(Store s, JsonObject me) {
        for (JsonObject m : todaySteps(s)) {
            if (str(m, "login_id").equalsIgnoreCase(str(me, "login_id"))) {
                return m;
            }
        }
        return null;
    }

    /** Keeps the larger of today's count and the one sent (movement: {"step_count": n}). */
    static JsonObject uploadMovementSteps(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(Pages.TOKEN_WRONG);
        }
        int steps = number(str(r.jsonParam("movement"), "step_count"), -1);
        if (steps < 0) {
            return fail("step_count is required.");
        }
        JsonObject m = mySteps(s, me);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("login_id", str(me, "login_id"));
            m.addProperty("date", now("yyyy-MM-dd"));
            m.addProperty("step_count", 0);
            s.insert("movement_steps", "movement_step_id", m);
        }
        m.addProperty("step_count", Math.max(steps, m.get("step_count").getAsInt()));
        return ok();
    }

    static JsonObject rankItem(Store s, JsonObject m, int rank, String myId) {
        JsonObject u = s.user(str(m, "login_id"));
        String id = str(m, "movement_step_id");
        JsonObject item = pick(u, "user_id", "name", "nick_name", "avatar_link");
        item.addProperty("movement_step_id", id);
        item.addProperty("step_count", m.get("step_count").getAsInt());
        int praises = 0;
        int mine = 0;
        for (JsonObject p : s.findAll("movement_praises", "movement_step_id", id)) {
            praises++;
            mine = myId.equalsIgnoreCase(str(p, "login_id")) ? 1 : mine;
        }
        item.addProperty("praise_count", praises);
        item.addProperty("rank_no", rank);
        item.addProperty("is_praised", mine);
        return item;
    }

    /** Today's ranking by steps (requestrank: page_index from 1, page_size), and my own place. */
    static JsonObject getMovementRanking(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(Pages.TOKEN_WRONG);
        }
        JsonObject in = r.jsonParam("requestrank");
        int page = Math.max(1, number(str(in, "page_index"), 1));
        int size = Math.max(1, number(str(in, "page_size"), 10));
        List<JsonObject> rows = new ArrayList<JsonObject>(todaySteps(s));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("step_count").getAsInt() - a.get("step_count").getAsInt();
            }
        });
        String myId = str(me, "login_id");
        JsonArray list = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < rows.size(); i++) {
            JsonObject item = rankItem(s, rows.get(i), i + 1, myId);
            if (i >= (page - 1) * size && i < page * size) {
                list.add(item);
            }
            if (str(rows.get(i), "login_id").equalsIgnoreCase(myId)) {
                mine = item;
            }
        }
        if (mine == null) {
            mine = pick(me, "user_id", "name", "nick_name", "avatar_link");
            mine.addProperty("step_count", 0);
            mine.addProperty("rank_no", rows.size() + 1);
        }
        JsonObject o = ok();
        o.add("rank_list", list);
        o.add("person_rank", mine);
        o.addProperty("total_count", rows.size());
        return o;
    }

    /** praisedata: {"movement_step_id": id}; one praise per user and record. */
    static JsonObject praiseMovementSteps(Store s, Request r) {
        JsonObject me = auth(s, r);
        if (me == null) {
            return fail(Pages.TOKEN_WRONG);
        }
        String id = str(r.jsonParam("praisedata"), "movement_step_id");
        if (s.find("movement_steps", "movement_step_id", id) == null) {
            return fail("Record not found.");
        }
        for (JsonObject p : s.findAll("movement_praises", "movement_step_id", id)) {
            if (str(p, "login_id").equalsIgnoreCase(str(me, "login_id"))) {
                return fail("Already praised.");
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("movement_step_id", id);
        p.addProperty("login_id", str(me, "login_id"));
        s.insert("movement_praises", null, p);
        JsonObject o = ok();
        o.addProperty("movement_step_id", id);
        return o;
    }

    // ---- the e-shop page ----

    /** params = base64(base64("userID=<login id>;token=<token>")): the shop greets that user. */
    static JsonObject eShop(Store s, Request r) {
        String userId = "";
        String token = "";
        try {
            byte[] once = Base64.getMimeDecoder().decode(r.param("params"));
            String plain = new String(Base64.getMimeDecoder().decode(once), "UTF-8");
            for (String part : plain.split(";")) {
                if (part.startsWith("userID=")) {
                    userId = part.substring(7);
                } else if (part.startsWith("token=")) {
                    token = part.substring(6);
                }
            }
        } catch (Exception e) {
            return fail("The shop's parameters are wrong.");
        }
        JsonObject me = s.userByToken(token);
        if (me == null || !str(me, "login_id").equalsIgnoreCase(userId)) {
            return fail(Pages.TOKEN_WRONG);
        }
        JsonObject o = ok();
        o.addProperty("page", "eShop");
        o.addProperty("locale", r.param("locale"));
        o.addProperty("login_id", str(me, "login_id"));
        o.addProperty("nick_name", str(me, "nick_name"));
        return o;
    }
}
