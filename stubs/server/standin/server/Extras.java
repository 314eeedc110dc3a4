// Stand-in backend: profile comments, feedback, verification uploads, purchases, Facebook, connection reports, app versions.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.slice;

/** What members post about each other or send in, and the purchases verified for them. */
class Extras {

    /** Known app versions, oldest first; the last is the latest. */
    final List<JSONObject> versions = new CopyOnWriteArrayList<>();
    private final StandInServer s;
    private final List<JSONObject> comments = new CopyOnWriteArrayList<>();
    final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** verified purchases: each has usr_id, sku and the PurchaseItem fields */
    private final List<JSONObject> purchases = new CopyOnWriteArrayList<>();
    private int nextId = 1;

    Extras(StandInServer s) {
        this.s = s;
        versions.add(obj("version_code", Integer.getInteger("standin.versionCode", 1), "mustupdate", 0, "content", "The current version.",
                "webpay", 0, "update_type", 1, "url", "", "file_md5", ""));
        s.open("app_version_countrol", r -> {
            JSONObject current = versions.get(versions.size() - 1);
            for (JSONObject v : versions) {
                if (v.getIntValue("version_code") == r.num("version_code", 0)) {
                    current = v;
                }
            }
            current.put("webpay", StandInServer.WEBPAY[0]);
            return obj("current", current, "latest", versions.get(versions.size() - 1));
        });
        s.route("post_profile_comment", r -> {
            JSONObject about = s.accounts.user(r.get("about_id"));
            if (about == r.me || r.get("comment", "").trim().isEmpty()) {
                throw new Fail("1", about == r.me ? "You cannot comment on your own profile." : "The comment is empty.", true);
            }
            comments.add(0, obj("comment_id", "" + nextId++, "about_id", about.getString("usr_id"), "poster_id", r.me.getString("usr_id"),
                    "text", r.get("comment"), "active", "1", "time", System.currentTimeMillis(), "seen", false));
            return obj();
        });
        s.route("profile_comments", r -> {
            JSONObject about = r.get("about_id", "").isEmpty() ? r.me : s.accounts.user(r.get("about_id"));
            JSONArray res = new JSONArray();
            List<JSONObject> all = commentsAbout(about);
            for (JSONObject c : slice(all, r)) {
                res.add(comment(c, r.me));
                if (about == r.me) {
                    c.put("seen", true);
                }
            }
            return obj("res", res);
        });
        s.route("hide_unhide_profile_comment", r -> {
            for (JSONObject c : comments) {
                if (c.getString("comment_id").equals(r.get("comment_id")) && c.getString("about_id").equals(r.me.getString("usr_id"))) {
                    c.put("active", "1".equals(r.get("hide")) ? "2" : "1");
                    return obj();
                }
            }
            throw new Fail("1", "No such comment on your profile.");
        });
        s.route("feedback", r -> {
            if (r.get("text", "").trim().isEmpty()) {
                throw new Fail("1", "Please write your feedback.", true);
            }
            feedback.add(kept(r));
            return obj();
        });
        s.route("verify", r -> {
            if (r.files.isEmpty()) {
                throw new Fail("1", "No photo was sent.", true);
            }
            JSONObject status = status(r.me);
            for (Object type : JSON.parseArray(r.get("types", "[]"))) {
                status.put(type + "_verify", "2"); // uploaded, waiting for review
            }
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                s.files.put("v" + r.me.getString("usr_id") + f.getKey(), f.getValue());
            }
            return obj();
        });
        s.route("purchase_history", r -> {
            JSONArray res = new JSONArray();
            for (JSONObject p : purchases) {
                if (p.getString("usr_id").equals(r.me.getString("usr_id"))) {
                    res.add(p);
                }
            }
            for (String sku : StandInServer.PAID.getOrDefault(r.me.getString("username").toLowerCase(), new ArrayList<>())) {
                res.add(obj("sku", sku, "result", "0", "description", "Gold membership (" + sku + "), not verified yet", "kind", "Google Play"));
            }
            return obj("res", res);
        });
        s.route("google_playstore", r -> {
            List<String> paid = StandInServer.PAID.get(r.me.getString("username").toLowerCase());
            if (paid == null || !paid.remove(r.get("sku", ""))) {
                throw new Fail("1", "This purchase could not be verified.");
            }
            String id = "" + nextId++;
            long now = System.currentTimeMillis();
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            String sku = r.get("sku");
            int months = sku.matches(".*?(\\d+).*") ? Integer.parseInt(sku.replaceAll(".*?(\\d+).*", "$1")) : 1;
            purchases.add(obj("usr_id", r.me.getString("usr_id"), "sku", sku, "subscription", r.get("subscription", "0"),
                    "result", "1", "payment_date", day.format(now), "expire_date", day.format(now + months * 30L * 86400000L),
                    "description", "Gold membership (" + sku + ")", "payment_id", id, "months", "" + months,
                    "kind", "Google Play", "price", r.get("amount", ""), "currency", "USD", "trans_id", r.get("orderid", id)));
            r.me.put("gold", true);
            return obj("pid", id);
        });
        s.route("check_google_recurring_status", r -> {
            for (JSONObject p : purchases) {
                if (p.getString("usr_id").equals(r.me.getString("usr_id")) && "1".equals(p.getString("subscription"))) {
                    return obj("autorenewing", 1);
                }
            }
            return obj("autorenewing", 0);
        });
        s.route("fb_connect_account", r -> {
            JSONObject other = s.accounts.find("facebook_id", r.get("facebook_id", ""));
            if (r.get("facebook_id", "").isEmpty() || (other != null && other != r.me)) {
                throw new Fail("1", "This Facebook account is connected to another member.");
            }
            r.me.put("facebook_id", r.get("facebook_id"));
            r.me.put("facebook_token", r.get("facebook_token"));
            return obj();
        });
        s.route("disconnect_facebook", r -> {
            r.me.remove("facebook_id");
            r.me.remove("facebook_token");
            return obj();
        });
        s.route("import_facebook_photo", r -> {
            r.me.put("facebook_import", kept(r));
            return obj();
        });
        s.route("reported_connection_time", r -> {
            reports.add(kept(r));
            return obj();
        });
        s.route("notify_low_quality", r -> {
            s.accounts.user(r.get("prof_id"));
            reports.add(kept(r));
            return obj();
        });
    }

    private static JSONObject kept(Req r) {
        JSONObject o = obj("usr_id", r.me.getString("usr_id"), "time", System.currentTimeMillis());
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            o.put(e.getKey(), e.getValue().get(0));
        }
        o.put("files", new ArrayList<>(r.files.keySet()));
        return o;
    }

    boolean isGold(JSONObject u) {
        return u != null && u.getBooleanValue("gold");
    }

    JSONObject status(JSONObject u) {
        JSONObject v = u.getJSONObject("verify_status");
        if (v == null) {
            v = obj("income_verify", "0", "photo_verify", "0");
            u.put("verify_status", v);
        }
        return v;
    }

    private List<JSONObject> commentsAbout(JSONObject u) {
        List<JSONObject> res = new ArrayList<>();
        for (JSONObject c : comments) {
            if (c.getString("about_id").equals(u.getString("usr_id")) && s.accounts.users.containsKey(c.getString("poster_id"))) {
                res.add(c);
            }
        }
        return res;
    }

    /** How many comments on u's profile u has not seen in the comments list. */
    int freshComments(JSONObject u) {
        int n = 0;
        for (JSONObject c : commentsAbout(u)) {
            n += c.getBooleanValue("seen") ? 0 : 1;
        }
        return n;
    }

    /** A ProfileCommentBean. */
    private JSONObject comment(JSONObject c, JSONObject viewer) {
        JSONObject poster = s.accounts.user(c.getString("poster_id"));
        return obj("comment_id", c.getString("comment_id"), "id", c.getString("comment_id"), "about_id", c.getString("about_id"),
                "poster_id", c.getString("poster_id"), "usr_id", c.getString("poster_id"), "text", c.getString("text"),
                "active", c.getString("active"), "author_active", poster.getBooleanValue("disabled") ? "0" : "1",
                "user_item", s.accounts.item(poster, viewer));
    }

    /** Puts verification status, gold status and the first profile comments into a profile. */
    void put(JSONObject profile, JSONObject u, JSONObject viewer) {
        profile.put("verify_status", status(u));
        JSONObject st = profile.getJSONObject("status");
        st.put("isGuest", isGold(u) ? "0" : "1");
        st.put("photo_verify", "1".equals(status(u).getString("photo_verify")) ? 1 : 0);
        st.put("income_verify", status(u).getString("income_verify"));
        List<JSONObject> all = commentsAbout(u);
        JSONArray first = new JSONArray();
        for (JSONObject c : all) {
            if (first.size() < 3) {
                first.add(comment(c, viewer));
            }
        }
        profile.put("profile_comments", first);
        profile.put("profile_comments_cnt", all.size());
        profile.put("profile_comments_cnt_new", u == viewer ? freshComments(u) : 0);
    }
}
