// Stand-in backend: blogs, their comments (blog messages) and votes, blog settings.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.page;
import static standin.server.StandInServer.secs;

/** Blog posts (newest first), each with its votes (usr_id -> time), views and messages (comments). */
class Blogs {

    private final StandInServer s;
    private final List<JSONObject> blogs = new CopyOnWriteArrayList<>();
    private int nextId = 1;

    Blogs(StandInServer s) {
        this.s = s;
        s.route("blog_post", r -> r.get("blog_id") != null ? comment(r) : post(r));
        s.route("blogs", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject b : blogs) {
                JSONObject u = s.accounts.users.get(b.getString("author_id"));
                if (u != null && !s.people.has(s.people.blocks, r.me, u) && !s.people.has(s.people.blocks, u, r.me)) {
                    found.add(b);
                }
            }
            String order = r.get("order_by", "");
            Comparator<JSONObject> newest = Comparator.comparingLong(b -> -b.getLongValue("time"));
            if (order.equals("3")) { // recommended: most votes
                found.sort(Comparator.comparingInt((JSONObject b) -> -votes(b).size()).thenComparing(newest));
            } else if (order.equals("5")) { // most active: most comments
                found.sort(Comparator.comparingInt((JSONObject b) -> -messages(b).size()).thenComparing(newest));
            } else if (!order.equals("2")) { // all: latest activity, a post or a comment
                found.sort(Comparator.comparingLong(b -> -lastActivity(b)));
            }
            return obj("res", blogList(page(found, r.num("page_num", 0), r.num("offset", 20)), r.me),
                    "new_comment_cnt", commentsToMe(r.me, true).size(), "blog_info", info(r.me));
        });
        s.route("blog_info", r -> {
            JSONObject u = s.accounts.user(r.get("prof_id", r.me.getString("usr_id")));
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject b : blogs) {
                if (b.getString("author_id").equals(u.getString("usr_id"))) {
                    mine.add(b);
                }
            }
            return obj("blog_info", info(u), "res", blogList(page(mine, r.num("page_num", 0), r.num("offset", 20)), r.me));
        });
        s.route("blog_messages", r -> {
            JSONObject b = blog(r.get("blog_id"));
            JSONObject owner = s.accounts.user(b.getString("author_id"));
            if (owner != r.me) {
                b.put("views", b.getIntValue("views") + 1);
            }
            JSONArray list = new JSONArray();
            for (JSONObject m : page(messages(b), r.num("page_num", 0), r.num("offset", 20))) {
                list.add(message(m, r.me));
            }
            JSONObject setting = obj("blog_title", owner.getString("blog_title"), "blog_description", owner.getString("blog_descr"),
                    "topic", b.getString("topic"), "can_comment", 1, "can_view_blog", 1, "total", messages(b).size(),
                    "owner_info", obj("photo", s.photos.main(owner), "account", s.accounts.profile(owner, r.me).get("account")));
            JSONObject topic = obj("blog_id", b.getString("blog_id"), "voted", votes(b).containsKey(r.me.getString("usr_id")) ? 1 : 0,
                    "views", b.getIntValue("views"), "topic", b.getString("topic"), "author_id", b.getIntValue("author_id"),
                    "user_item", user(owner, r.me), "pic", b.getString("blog_pic"), "date_posted", StandInServer.ago(b.getLongValue("time")),
                    "text", b.getString("text"), "vote_cnt", votes(b).size(), "voter_list", voters(b));
            return obj("blog_messages", list, "blog_setting", setting, "topic_info", topic, "total", messages(b).size());
        });
        s.route("blog_comments", r -> {
            JSONArray res = new JSONArray();
            for (JSONObject c : page(commentsToMe(r.me, r.num("new", 0) == 1), r.num("page_num", 0), r.num("offset", 20))) {
                res.add(commentBean(c, r.me));
            }
            return obj("result", res);
        });
        s.route("blog_update_comments_viewed_status", r -> {
            for (JSONObject c : commentsToMe(r.me, true)) {
                viewed(c).add(r.me.getString("usr_id"));
            }
            return obj();
        });
        s.route("blog_vote", r -> {
            JSONObject b = blog(r.get("blog_id"));
            if ("1".equals(r.get("vote"))) {
                if (votes(b).put(r.me.getString("usr_id"), System.currentTimeMillis()) == null) {
                    notify(b, r.me, "23");
                }
            } else {
                votes(b).remove(r.me.getString("usr_id"));
            }
            return obj();
        });
        s.route("blog_delete", r -> {
            JSONObject b = blog(r.get("blog_id"));
            if (!b.getString("author_id").equals(r.me.getString("usr_id"))) {
                throw new Fail("1", "This blog is not yours.");
            }
            blogs.remove(b);
            return obj();
        });
        s.route("blog_setting", r -> {
            if (r.get("blog_name", "").trim().isEmpty()) {
                throw new Fail("1", "The blog needs a title.", true);
            }
            r.me.put("blog_title", r.get("blog_name"));
            r.me.put("blog_descr", r.get("blog_description", ""));
            r.me.put("has_blog_setting", 1);
            return obj();
        });
    }

    private Object post(Req r) {
        if (r.get("topic", "").trim().isEmpty() || r.get("text", "").trim().isEmpty()) {
            throw new Fail("1", "A blog needs a topic and a text.", true);
        }
        String id = "" + nextId++;
        String pic = null;
        if (!r.files.isEmpty()) {
            s.files.put("b" + id, r.files.values().iterator().next());
            pic = s.url() + "photo/b" + id;
        }
        long now = System.currentTimeMillis();
        JSONObject b = obj("blog_id", id, "author_id", r.me.getString("usr_id"), "topic", r.get("topic"), "text", r.get("text"),
                "blog_pic", pic, "date_posted", secs(now), "time", now, "views", 0,
                "votes", new ConcurrentHashMap<String, Long>(), "messages", new CopyOnWriteArrayList<JSONObject>());
        blogs.add(0, b);
        return bean(b, r.me);
    }

    /** A message on a blog; about_id names the member it answers. */
    private Object comment(Req r) {
        JSONObject b = blog(r.get("blog_id"));
        if (r.get("text", "").trim().isEmpty()) {
            throw new Fail("1", "The comment is empty.", true);
        }
        JSONObject to = r.get("about_id") == null ? null : s.accounts.users.get(r.get("about_id"));
        long now = System.currentTimeMillis();
        messages(b).add(obj("message_id", nextId++, "blog_id", b.getString("blog_id"), "author_id", r.me.getString("usr_id"),
                "text", r.get("text"), "reply_to", to == null ? null : to.getString("username"),
                "reply_to_id", to == null ? null : to.getString("usr_id"), "date_posted", secs(now), "time", now,
                "viewed", ConcurrentHashMap.newKeySet()));
        notify(b, r.me, "9");
        return obj();
    }

    /** Tells the blog's author (with the moments' notifications) of a vote (type 23) or a comment (9) by another member. */
    private void notify(JSONObject b, JSONObject from, String type) {
        if (!b.getString("author_id").equals(from.getString("usr_id"))) {
            s.moments.notifications.add(0, obj("notification_id", "b" + nextId++, "usr_id", b.getString("author_id"),
                    "from", from.getString("usr_id"), "notification_type", type, "date", "" + System.currentTimeMillis() / 1000,
                    "seen", "0", "activity_data", obj(), "blog_data", obj("topic_id", b.getString("blog_id"), "topic", b.getString("topic"),
                            "picture", b.getString("blog_pic"))));
        }
    }

    private JSONObject blog(String id) {
        for (JSONObject b : blogs) {
            if (b.getString("blog_id").equals(id)) {
                return b;
            }
        }
        throw new Fail("1", "This blog was deleted.");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Long> votes(JSONObject b) {
        return (Map<String, Long>) b.get("votes");
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> messages(JSONObject b) {
        return (List<JSONObject>) b.get("messages");
    }

    /** The members who saw a message in their comments list. */
    @SuppressWarnings("unchecked")
    private static java.util.Set<String> viewed(JSONObject m) {
        return (java.util.Set<String>) m.get("viewed");
    }

    private static long lastActivity(JSONObject b) {
        List<JSONObject> m = messages(b);
        return m.isEmpty() ? b.getLongValue("time") : Math.max(b.getLongValue("time"), m.get(m.size() - 1).getLongValue("time"));
    }

    /** Others' messages on my blogs and answers to me, newest first; only unviewed ones if fresh. */
    List<JSONObject> commentsToMe(JSONObject me, boolean fresh) {
        String id = me.getString("usr_id");
        List<JSONObject> res = new ArrayList<>();
        for (JSONObject b : blogs) {
            for (JSONObject m : messages(b)) {
                if (!m.getString("author_id").equals(id) && (b.getString("author_id").equals(id) || id.equals(m.getString("reply_to_id")))
                        && (!fresh || !viewed(m).contains(id)) && s.accounts.users.containsKey(m.getString("author_id"))) {
                    res.add(m);
                }
            }
        }
        res.sort(Comparator.comparingLong(m -> -m.getLongValue("time")));
        return res;
    }

    /** A BlogInfoBean. */
    private JSONObject info(JSONObject u) {
        return obj("blog_title", u.getString("blog_title"), "blog_descr", u.getString("blog_descr"), "picture", s.photos.main(u));
    }

    /** A BlogUserItemBean / BlogOtherUserBean / BlogLikeBean: a member's row. */
    private JSONObject user(JSONObject u, JSONObject viewer) {
        JSONObject o = obj("usr_id", u.getString("usr_id"), "username", u.getString("username"), "gender", u.getString("gender"),
                "age", "" + s.accounts.age(u), "country", u.getString("country_name"), "state", u.getString("state_name"),
                "city", u.getString("city_name"), "r_country", u.getString("country"), "r_state_id", u.getString("state"),
                "picture", s.photos.main(u), "isFavorited", s.people.has(s.people.favors, viewer, u) ? "1" : "0",
                "isGuest", s.extras.isGold(u) ? "0" : "1");
        String hidden = "1".equals(u.getString("hidden_from_all")) ? "1" : "0";
        o.put("hide_profile", hidden);
        o.put("is_profile_hidden", hidden);
        return o;
    }

    private JSONArray voters(JSONObject b) {
        JSONArray res = new JSONArray();
        for (String id : StandInServer.newest(votes(b))) {
            JSONObject u = s.accounts.users.get(id);
            if (u != null) {
                JSONObject o = user(u, null);
                o.put("blog_id", b.getString("blog_id"));
                res.add(o);
            }
        }
        return res;
    }

    /** A BlogMessageBean. */
    private JSONObject message(JSONObject m, JSONObject viewer) {
        JSONObject u = s.accounts.users.get(m.getString("author_id"));
        return obj("message_id", m.getString("message_id"), "author_id", m.getString("author_id"), "text", m.getString("text"),
                "reply_to", m.getString("reply_to"), "reply_to_id", m.getString("reply_to_id"), "date_posted", StandInServer.ago(m.getLongValue("time")),
                "user_item", u == null ? null : user(u, viewer));
    }

    /** A BlogCommentBean: a message with its blog and the blog's owner. */
    private JSONObject commentBean(JSONObject m, JSONObject viewer) {
        JSONObject b = blog(m.getString("blog_id"));
        JSONObject u = s.accounts.user(m.getString("author_id"));
        JSONObject owner = s.accounts.users.get(b.getString("author_id"));
        return obj("blog_name", b.getString("topic"), "blog_text", b.getString("text"), "blog_id", b.getIntValue("blog_id"),
                "username", u.getString("username"), "gender", u.getIntValue("gender"), "author_id", u.getIntValue("usr_id"),
                "picture", s.photos.main(u), "date_posted", StandInServer.ago(m.getLongValue("time")), "type", m.getString("reply_to_id") == null ? 0 : 1,
                "message_id", m.getIntValue("message_id"), "viewed", viewed(m).contains(viewer.getString("usr_id")) ? 1 : 0, "text", m.getString("text"),
                "blog_pic", b.getString("blog_pic"), "user_item", user(u, viewer), "reply_to", m.getString("reply_to"),
                "blog_owner_name", owner == null ? null : owner.getString("username"), "blog_owner_id", b.getString("author_id"),
                "blog_owner_gender", owner == null ? null : owner.getString("gender"));
    }

    private JSONArray blogList(List<JSONObject> list, JSONObject viewer) {
        JSONArray res = new JSONArray();
        for (JSONObject b : list) {
            res.add(bean(b, viewer));
        }
        return res;
    }

    /** A BlogBean: the post, its author, first comments and voters. */
    private JSONObject bean(JSONObject b, JSONObject viewer) {
        JSONArray comments = new JSONArray();
        for (JSONObject m : messages(b)) {
            if (s.accounts.users.containsKey(m.getString("author_id"))) {
                comments.add(commentBean(m, viewer));
            }
        }
        return obj("blog_id", b.getString("blog_id"), "author_id", b.getString("author_id"), "topic", b.getString("topic"),
                "text", b.getString("text"), "blog_pic", b.getString("blog_pic"), "date_posted", StandInServer.ago(b.getLongValue("time")),
                "comments", messages(b).size(), "views", b.getIntValue("views"), "can_cmment", 1,
                "voted", votes(b).containsKey(viewer.getString("usr_id")) ? 1 : 0, "vote_cnt", votes(b).size(),
                "user_item", user(s.accounts.user(b.getString("author_id")), viewer),
                "comment_list", comments.subList(0, Math.min(3, comments.size())), "voter_list", voters(b));
    }
}
