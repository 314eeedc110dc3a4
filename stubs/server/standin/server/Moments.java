// Stand-in backend: moments with likes, comments and notifications.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.page;

/** Moments (newest first); each keeps its likes (usr_id -> time) and comments; notifications to the author. */
class Moments {

    private final StandInServer s;
    private final List<JSONObject> moments = new CopyOnWriteArrayList<>();
    /** also the blogs' (Blogs adds them) */
    final List<JSONObject> notifications = new CopyOnWriteArrayList<>();
    private int nextId = 1;

    Moments(StandInServer s) {
        this.s = s;
        s.route("upload_moment", r -> {
            String text = r.get("descrip", r.get("about", ""));
            JSONArray images = new JSONArray();
            JSONObject picture = null;
            if (!r.files.isEmpty()) {
                String id = "m" + nextId;
                s.files.put(id, r.files.values().iterator().next());
                picture = obj("item_id", id, "picture", s.url() + "photo/" + id, "icon", s.url() + "photo/" + id, "desc", text,
                        "ix", r.get("width", "0"), "iy", r.get("height", "0"));
                images.add(picture);
            } else if (text.trim().isEmpty()) {
                throw new Fail("1", "A moment needs a text or a photo.", true);
            }
            moments.add(0, obj("activity_id", "" + nextId++, "usr_id", r.me.getString("usr_id"), "activity_desc", text,
                    "activity_type", images.isEmpty() ? "text" : "photo", "new_images", images,
                    "timestamp", "" + System.currentTimeMillis() / 1000, "likes", new LinkedHashMap<String, Long>(),
                    "comments", new JSONArray(new CopyOnWriteArrayList<Object>())));
            return obj("picture", picture);
        });
        s.route("activity", r -> {
            List<JSONObject> found = new ArrayList<>();
            int min = r.num("match_min_age", 0), max = r.num("match_max_age", 200);
            for (JSONObject m : moments) {
                JSONObject u = s.accounts.users.get(m.getString("usr_id"));
                // the luxury show (type 21) holds luxury photos, none of these
                if (u == null || "21".equals(r.get("activity_type")) || (r.get("prof_id") != null && !r.get("prof_id").equals(m.getString("usr_id")))
                        || s.people.has(s.people.blocks, r.me, u) || s.people.has(s.people.blocks, u, r.me)
                        || !People.wantsGender(r.get("match_gender"), u.getString("gender"))
                        || (s.accounts.age(u) > 0 && (s.accounts.age(u) < min || s.accounts.age(u) > max))
                        || ("1".equals(r.get("photo_only")) && m.getJSONArray("new_images").isEmpty())) {
                    continue;
                }
                found.add(m);
            }
            JSONArray res = new JSONArray();
            for (JSONObject m : page(found, r.num("page_num", 0), r.num("offset", 20))) {
                res.add(item(m, r.me, r.num("comment_cnt", 3), r.num("like_cnt", 8))); // the feed shows up to 8 likers
            }
            return obj("res", res);
        });
        s.route("get_activity_detail", r -> obj("res", new JSONArray(java.util.Collections.singletonList(
                item(moment(r.get("activity_id")), r.me, r.num("comment_cnt", 9999), r.num("like_cnt", 9999))))));
        s.route("post_activity_like", r -> {
            JSONObject m = moment(r.get("activity_id"));
            Map<String, Long> likes = likes(m);
            if (likes.remove(r.me.getString("usr_id")) == null) {
                likes.put(r.me.getString("usr_id"), System.currentTimeMillis());
                notify(m.getString("usr_id"), r.me, "21", m);
            }
            return obj();
        });
        s.route("get_activity_like", r -> {
            JSONObject m = moment(r.get("activity_id"));
            return obj("res", page(likeList(m), r.num("from", 0) / Math.max(1, r.num("offset", 20)), r.num("offset", 20)));
        });
        s.route("post_activity_comment", r -> {
            JSONObject m = moment(r.get("activity_id"));
            if (r.get("comment", "").trim().isEmpty()) {
                throw new Fail("1", "The comment is empty.", true);
            }
            JSONObject c = obj("id", m.getString("activity_id") + "-" + nextId++, "usr_id", r.me.getString("usr_id"),
                    "text", r.get("comment"), "date", "" + System.currentTimeMillis() / 1000, "likes", new LinkedHashMap<String, Long>());
            m.getJSONArray("comments").add(c);
            notify(m.getString("usr_id"), r.me, "22", m);
            return obj("res", comment(c, r.me)).toJSONString();
        });
        s.route("get_activity_comments", r -> {
            JSONArray res = new JSONArray();
            JSONObject m = moment(r.get("activity_id"));
            for (Object c : page(m.getJSONArray("comments"), r.num("from", 0) / Math.max(1, r.num("offset", 20)), r.num("offset", 20))) {
                res.add(comment((JSONObject) c, r.me));
            }
            return obj("res", res);
        });
        s.route("post_activity_comment_like", r -> {
            for (JSONObject m : moments) {
                for (Object o : m.getJSONArray("comments")) {
                    JSONObject c = (JSONObject) o;
                    if (c.getString("id").equals(r.get("comment_id"))) {
                        Map<String, Long> likes = likes(c);
                        if (likes.remove(r.me.getString("usr_id")) == null) {
                            likes.put(r.me.getString("usr_id"), System.currentTimeMillis());
                        }
                        return obj();
                    }
                }
            }
            throw new Fail("1", "No such comment.");
        });
        s.route("get_activity_comment_like", r -> {
            JSONObject m = moment(r.get("activity_id"));
            List<JSONObject> all = new ArrayList<>();
            for (Object o : m.getJSONArray("comments")) {
                JSONObject c = comment((JSONObject) o, r.me);
                c.put("type", "comment");
                all.add(c);
            }
            for (JSONObject l : likeList(m)) {
                l.put("id", l.getString("usr_id"));
                l.put("type", "like");
                all.add(l);
            }
            all.removeIf(o -> r.get("prof_id") != null && !r.get("prof_id").equals(o.getString("usr_id")));
            all.sort((a, b) -> Long.compare(b.getLongValue("date"), a.getLongValue("date")));
            return obj("comment_cnt", "" + m.getJSONArray("comments").size(), "res", StandInServer.slice(all, r), "unsee_list", new JSONArray());
        });
        s.route("hide_activity_comment_like", r -> {
            JSONObject m = moment(r.get("activity_id"));
            if (!m.getString("usr_id").equals(r.me.getString("usr_id"))) {
                throw new Fail("1", "This moment is not yours.");
            }
            if ("like".equals(r.get("type"))) {
                likes(m).remove(r.get("id"));
            } else {
                m.getJSONArray("comments").removeIf(c -> ((JSONObject) c).getString("id").equals(r.get("id")));
            }
            return obj();
        });
        s.route("delete_moment", r -> {
            JSONObject m = moment(r.get("activity_id"));
            if (!m.getString("usr_id").equals(r.me.getString("usr_id"))) {
                throw new Fail("1", "This moment is not yours.");
            }
            moments.remove(m);
            return obj();
        });
        s.route("get_notifications", r -> {
            JSONArray res = new JSONArray(), unsee = new JSONArray();
            for (JSONObject n : notifications) {
                if (n.getString("usr_id").equals(r.me.getString("usr_id"))) {
                    JSONObject copy = (JSONObject) n.clone();
                    copy.put("user_item", s.accounts.item(s.accounts.user(n.getString("from")), r.me));
                    res.add(copy);
                    if ("0".equals(n.getString("seen"))) {
                        unsee.add(copy);
                    }
                    n.put("seen", "1");
                }
            }
            return obj("res", res, "unsee_list", unsee);
        });
        s.route("remove_notification", r -> {
            notifications.removeIf(n -> n.getString("notification_id").equals(r.get("notification_id"))
                    && n.getString("usr_id").equals(r.me.getString("usr_id")));
            return obj();
        });
    }

    /** How many of the member's notifications the notifications list has not shown yet. */
    int unseen(JSONObject me) {
        int n = 0;
        for (JSONObject o : notifications) {
            n += o.getString("usr_id").equals(me.getString("usr_id")) && "0".equals(o.getString("seen")) ? 1 : 0;
        }
        return n;
    }

    /** The pictures of u's moments, newest first (a profile's latest_pictures). */
    JSONArray pictures(JSONObject u) {
        JSONArray res = new JSONArray();
        for (JSONObject m : moments) {
            if (m.getString("usr_id").equals(u.getString("usr_id"))) {
                res.addAll(m.getJSONArray("new_images"));
            }
        }
        return res;
    }

    private JSONObject moment(String id) {
        for (JSONObject m : moments) {
            if (m.getString("activity_id").equals(id)) {
                return m;
            }
        }
        throw new Fail("1", "This moment was deleted.");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> likes(JSONObject o) {
        return (Map<String, Long>) o.get("likes");
    }

    /** A notification of a like (type 21) or comment (22) on moment m; blog_data is the blog part, empty here. */
    private void notify(String to, JSONObject from, String type, JSONObject m) {
        if (!to.equals(from.getString("usr_id"))) {
            notifications.add(0, obj("notification_id", "" + nextId++, "usr_id", to, "from", from.getString("usr_id"),
                    "notification_type", type, "date", "" + System.currentTimeMillis() / 1000, "seen", "0",
                    "activity_data", obj("activity_id", m.getString("activity_id"), "activity_desc", m.getString("activity_desc"),
                            "new_images", m.getJSONArray("new_images")), "blog_data", obj()));
        }
    }

    private List<JSONObject> likeList(JSONObject m) {
        List<JSONObject> res = new ArrayList<>();
        for (Map.Entry<String, Long> e : likes(m).entrySet()) {
            if (s.accounts.users.containsKey(e.getKey())) {
                res.add(obj("usr_id", e.getKey(), "activity_id", m.getString("activity_id"), "date", "" + e.getValue() / 1000,
                        "user_item", s.accounts.item(s.accounts.users.get(e.getKey()), null)));
            }
        }
        return res;
    }

    private JSONObject comment(JSONObject c, JSONObject viewer) {
        JSONObject u = s.accounts.users.get(c.getString("usr_id"));
        return obj("id", c.getString("id"), "usr_id", c.getString("usr_id"), "text", c.getString("text"), "date", c.getString("date"),
                "user_item", u == null ? null : s.accounts.item(u, viewer), "liked", likes(c).containsKey(viewer.getString("usr_id")) ? "1" : "0",
                "like_cnt", "" + likes(c).size());
    }

    /** An ActivityItemBean: the author's row, the moment, its counts and first comments and likes. */
    private JSONObject item(JSONObject m, JSONObject viewer, int comments, int likes) {
        JSONObject o = s.accounts.item(s.accounts.user(m.getString("usr_id")), viewer);
        for (String key : new String[]{"activity_id", "activity_desc", "activity_type", "new_images", "timestamp"}) {
            o.put(key, m.get(key));
        }
        o.put("timestamp", StandInServer.ago(m.getLongValue("timestamp") * 1000) + " ago");
        o.put("liked", likes(m).containsKey(viewer.getString("usr_id")) ? "1" : "0");
        o.put("like_cnt", "" + likes(m).size());
        JSONArray all = m.getJSONArray("comments");
        o.put("comment_cnt", "" + all.size());
        JSONArray cl = new JSONArray();
        for (int i = 0; i < Math.min(comments, all.size()); i++) {
            cl.add(comment(all.getJSONObject(i), viewer));
        }
        o.put("comment_list", cl);
        List<JSONObject> ll = likeList(m);
        o.put("like_list", ll.subList(0, Math.min(likes, ll.size())));
        return o;
    }
}
