// Stand-in backend: browse and search, favourites, winks, visitors, blocks, reports, notice counts.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.page;

/** Links between users: who -> (whom -> time). */
class People {

    private static final String[][] WINK_TYPES = {{"12", "Hi there!"}, {"13", "I like your profile."}, {"14", "Let's chat!"}};

    private final StandInServer s;
    final Map<String, Map<String, Long>> favors = new ConcurrentHashMap<>();
    final Map<String, Map<String, Long>> winks = new ConcurrentHashMap<>();
    final Map<String, Map<String, Long>> visits = new ConcurrentHashMap<>();
    final Map<String, Map<String, Long>> blocks = new ConcurrentHashMap<>();
    final Map<String, Map<String, Long>> lessLikes = new ConcurrentHashMap<>();
    /** links that the target removed from its lists: "kind:target" -> (who -> time) */
    private final Map<String, Map<String, Long>> hidden = new ConcurrentHashMap<>();
    /** when each user last saw each list: "kind:usr_id" -> time */
    private final Map<String, Long> seen = new ConcurrentHashMap<>();
    final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    People(StandInServer s) {
        this.s = s;
        s.route("match_filter", this::browse);
        s.route("search_username", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject u : s.accounts.all()) {
                if (u != r.me && u.getString("username").toLowerCase().contains(r.get("username", "").toLowerCase())
                        && !has(blocks, u, r.me)) {
                    found.add(u);
                }
            }
            return list(found, r, r.me, r.num("page_num", 0), r.num("offset", 50));
        });
        s.route("add_favor", r -> link(favors, r));
        s.route("remove_favor", r -> unlink(favors, r));
        s.route("my_favors", r -> obj("res", items(mine(favors, r.me), r.me, r.num("page_num", 0))));
        s.route("interested_in_me", r -> incoming("favor", favors, r));
        s.route("remove_interested_in_me", r -> hide("favor", r));
        s.route("wink_types", r -> {
            JSONArray res = new JSONArray();
            for (String[] t : WINK_TYPES) {
                res.add(obj("wink_type", t[0], "wink_text", t[1]));
            }
            return obj("res", res);
        });
        s.route("send_wink", r -> {
            link(winks, r);
            String text = WINK_TYPES[0][1];
            for (String[] t : WINK_TYPES) {
                if (t[0].equals(r.get("winktype"))) {
                    text = t[1];
                }
            }
            return obj("results", 1, "content", text, "mail_sent", "0");
        });
        s.route("winked_me", r -> incoming("wink", winks, r));
        s.route("remove_winked_me", r -> hide("wink", r));
        s.route("my_visitors", r -> {
            long last = seen.getOrDefault("visit:" + r.me.getString("usr_id"), 0L);
            JSONArray unSee = new JSONArray(), hadSee = new JSONArray();
            Map<String, Long> toMe = toMe("visit", visits, r.me);
            // a load-more "from" counts the rows shown plus one
            int from = r.num("from", 0) - ("1".equals(r.get("load_more")) ? 1 : 0);
            for (String id : new ArrayList<>(toMe.keySet()).subList(Math.min(toMe.size(), Math.max(0, from)), Math.min(toMe.size(), Math.max(0, from) + 20))) {
                JSONObject item = item(id, toMe.get(id), r.me);
                item.put("visit_date", "" + toMe.get(id) / 1000);
                (toMe.get(id) > last ? unSee : hadSee).add(item);
            }
            JSONObject res = obj("un_see", unSee, "had_see", hadSee, "unsee_list", unsee(toMe, last));
            seen.put("visit:" + r.me.getString("usr_id"), System.currentTimeMillis());
            return res;
        });
        s.route("remove_visitor", r -> hide("visit", r));
        s.route("block", r -> "un_block".equals(r.get("action")) ? unlink(blocks, r) : link(blocks, r));
        s.route("block_list", r -> obj("res", items(mine(blocks, r.me), r.me, r.num("page_num", 0))));
        s.route("user_less_like", r -> link(lessLikes, r));
        s.route("report_new", this::report);
        s.route("report_message_photo", this::report);
        s.route("refresh_notice", r -> {
            Map<String, Long> favorMe = toMe("favor", favors, r.me), visitMe = toMe("visit", visits, r.me);
            List<String> likesMe = s.meet.newLikes(r.me);
            return obj("interested_count", count("favor", favorMe, r.me), "viewed_count", count("visit", visitMe, r.me),
                    "message_count", 0, "new_meet_count", s.meet.newMatches(r.me), "meet_like_me_count", likesMe.size(),
                    "new_notification_cnt", s.moments.unseen(r.me), "new_blog_comment_count", s.blogs.commentsToMe(r.me, true).size(),
                    "requested_private_album_count", s.albums.fresh(false, r.me), "new_request_my_photo_num", s.albums.fresh(true, r.me),
                    "profile_comments_cnt_new", s.extras.freshComments(r.me), "new_list", obj("viewed", banner(visitMe.keySet(), r.me),
                            "favorite_me", banner(favorMe.keySet(), r.me), "meet_like_me", banner(likesMe, r.me)));
        });
    }

    private Object browse(Req r) {
        List<JSONObject> found = new ArrayList<>();
        // the ages asked, else my looking-for range; a bound of 0 (none set) does not limit
        int min = r.num("match_age_min", r.me.getIntValue("match_age_min")), max = r.num("match_age_max", r.me.getIntValue("match_age_max"));
        int miles = r.num("distance", -1);
        max = max > 0 ? max : 200;
        String keywords = r.get("keywords", "").toLowerCase();
        // distances are from the filter's position, else from where I logged in
        JSONObject from = r.get("gps_lat") != null ? obj("gps_lat", r.get("gps_lat"), "gps_lon", r.get("gps_lon")) : r.me;
        boolean near = "1".equals(r.get("nearby_search")) || miles > 0;
        for (JSONObject u : s.accounts.all()) {
            int age = s.accounts.age(u);
            if (u == r.me || has(blocks, u, r.me) || has(blocks, r.me, u) || has(lessLikes, r.me, u)
                    || "1".equals(u.getString("hidden_from_all")) || u.getBooleanValue("disabled")
                    || !wantsGender(r.get("match_gender", r.me.getString("match_gender")), u.getString("gender"))
                    || (age > 0 && (age < min || age > max))
                    || !matches(r.get("r_country"), u.getString("country")) || !matches(r.get("match_r_state_id"), u.getString("state"))
                    || !(r.get("r_city") == null || r.get("r_city").equalsIgnoreCase(u.getString("city")))
                    || !(r.num("type", 0) == 0 || r.get("type").equals(u.getString("type")))
                    || !in(r.all("match_m_type"), u.getString("m_type"))
                    || !in(r.all("match_body"), u.getString("body")) || !in(r.all("match_ethnicity"), u.getString("ethnicity"))
                    || !in(r.all("match_smoker"), u.getString("smoker"))
                    || (r.num("match_disability", 0) & parse(u.getString("disability"))) != r.num("match_disability", 0)
                    || (r.num("match_disability_excluded", 0) & parse(u.getString("disability"))) != 0
                    || ((r.num("income_verify", 0) == 1 || "1".equals(r.get("certified_millionaires")))
                    && !"1".equals(s.extras.status(u).getString("income_verify")))
                    || (near && (from.getString("gps_lat") == null || distance(from, u) == Double.MAX_VALUE))
                    || (miles > 0 && distance(from, u) > miles * 1.609344)
                    || ("1".equals(r.get("search_photo")) && s.photos.main(u) == null)
                    || (!keywords.isEmpty() && !(u.getString("username") + " " + u.getString("title") + " "
                    + u.getString("about")).toLowerCase().contains(keywords))) {
                continue;
            }
            found.add(u);
        }
        String sort = r.get("sort_by", "0");
        if ("2".equals(sort)) {
            found.sort(Comparator.comparingLong((JSONObject u) -> u.getLongValue("reg_time")).reversed());
        } else if ("1".equals(sort) && from.getString("gps_lat") != null) {
            found.sort(Comparator.comparingDouble(u -> distance(from, u)));
        } else {
            found.sort(Comparator.comparingLong((JSONObject u) -> u.getLongValue("log_time")).reversed());
        }
        return list(found, r, from, r.num("page_num", 0), r.num("offset", 20));
    }

    private JSONObject list(List<JSONObject> found, Req r, JSONObject from, int pageNum, int size) {
        JSONArray list = new JSONArray();
        for (JSONObject u : page(found, pageNum, size)) {
            JSONObject item = s.accounts.item(u, r.me);
            if (from.getString("gps_lat") != null && u.getString("gps_lat") != null) {
                item.put("distance", String.format("%.1f", distance(from, u)));
            }
            list.add(item);
        }
        return obj("hst_id", r.num("hst_id", 0), "list", list, "page_record_count", found.size());
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    /** Whether a key (a flag of its list) is among the wanted flags; a sum of several ("no preference") also takes the unstated. */
    private static boolean in(List<String> wanted, String value) {
        for (String w : wanted) {
            int f = parse(w), v = parse(value);
            if ((f & v) != 0 || (v == 0 && Integer.bitCount(f) > 1)) {
                return true;
            }
        }
        return wanted.isEmpty();
    }

    /** Kilometres between two users' gps positions. */
    private static double distance(JSONObject a, JSONObject b) {
        if (b.getString("gps_lat") == null) {
            return Double.MAX_VALUE;
        }
        double la1 = Math.toRadians(a.getDoubleValue("gps_lat")), la2 = Math.toRadians(b.getDoubleValue("gps_lat"));
        double dLo = Math.toRadians(b.getDoubleValue("gps_lon") - a.getDoubleValue("gps_lon"));
        double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLo);
        return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
    }

    private Object link(Map<String, Map<String, Long>> kind, Req r) {
        JSONObject other = s.accounts.user(r.get("prof_id"));
        if (other == r.me) {
            throw new Fail("1", "You cannot do this to yourself.");
        }
        kind.computeIfAbsent(r.me.getString("usr_id"), k -> new LinkedHashMap<>()).put(other.getString("usr_id"), System.currentTimeMillis());
        return obj();
    }

    private Object unlink(Map<String, Map<String, Long>> kind, Req r) {
        Map<String, Long> m = kind.get(r.me.getString("usr_id"));
        if (m != null) {
            m.remove(r.get("prof_id"));
        }
        return obj();
    }

    boolean has(Map<String, Map<String, Long>> kind, JSONObject who, JSONObject whom) {
        Map<String, Long> m = who == null || whom == null ? null : kind.get(who.getString("usr_id"));
        return m != null && m.containsKey(whom.getString("usr_id"));
    }

    /** Records that viewer looked at u's profile (not for oneself or when browsing anonymously). */
    void visited(JSONObject viewer, JSONObject u) {
        if (viewer != u && !"1".equals(viewer.getString("anonymous"))) {
            visits.computeIfAbsent(viewer.getString("usr_id"), k -> new LinkedHashMap<>()).put(u.getString("usr_id"), System.currentTimeMillis());
        }
    }

    private Map<String, Long> mine(Map<String, Map<String, Long>> kind, JSONObject me) {
        Map<String, Long> m = kind.getOrDefault(me.getString("usr_id"), new LinkedHashMap<>()), res = new LinkedHashMap<>();
        for (String id : StandInServer.newest(m)) {
            res.put(id, m.get(id));
        }
        return res;
    }

    /** Whether a looking-for (a sum of match_gender keys; none or 0 is anyone) takes in a gender key: the keys share their bits. */
    static boolean wantsGender(String matchGender, String gender) {
        int want = parse(matchGender);
        return want == 0 || (want & parse(gender)) != 0;
    }

    private static int parse(String v) {
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A list row of member id, with the date of its record (connection lists read it as org_date). */
    private JSONObject item(String id, long time, JSONObject me) {
        JSONObject u = s.accounts.users.get(id), item = s.accounts.item(u, me), st = obj();
        item.put("org_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(time)));
        s.meet.put(st, u, me);
        item.put("mutually_like", st.getIntValue("mutually_like"));
        return item;
    }

    /** The UnseeUserBeans: who is newer than the list's last look. */
    private static JSONArray unsee(Map<String, Long> toMe, long last) {
        JSONArray res = new JSONArray();
        for (Map.Entry<String, Long> e : toMe.entrySet()) {
            if (e.getValue() > last) {
                res.add(obj("usr_id", e.getKey()));
            }
        }
        return res;
    }

    /** Who did this kind of link to me (newest first), less those I removed from my list. */
    private Map<String, Long> toMe(String name, Map<String, Map<String, Long>> kind, JSONObject me) {
        String id = me.getString("usr_id");
        Map<String, Long> hid = hidden.getOrDefault(name + ":" + id, new LinkedHashMap<>());
        List<Map.Entry<String, Long>> l = new ArrayList<>();
        for (Map.Entry<String, Map<String, Long>> e : kind.entrySet()) {
            Long t = e.getValue().get(id);
            if (t != null && s.accounts.users.containsKey(e.getKey()) && (hid.get(e.getKey()) == null || hid.get(e.getKey()) < t)) {
                l.add(new java.util.AbstractMap.SimpleEntry<>(e.getKey(), t));
            }
        }
        l.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<String, Long> res = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : l) {
            res.put(e.getKey(), e.getValue());
        }
        return res;
    }

    private Object incoming(String name, Map<String, Map<String, Long>> kind, Req r) {
        Map<String, Long> toMe = toMe(name, kind, r.me);
        Object res = obj("res", items(toMe, r.me, r.num("page_num", 0)),
                "unsee_list", unsee(toMe, seen.getOrDefault(name + ":" + r.me.getString("usr_id"), 0L)));
        seen.put(name + ":" + r.me.getString("usr_id"), System.currentTimeMillis());
        return res;
    }

    private Object hide(String name, Req r) {
        hidden.computeIfAbsent(name + ":" + r.me.getString("usr_id"), k -> new ConcurrentHashMap<>())
                .put(r.get("prof_id", ""), System.currentTimeMillis());
        return obj();
    }

    private JSONArray items(Map<String, Long> ids, JSONObject me, int pageNum) {
        JSONArray res = new JSONArray();
        for (String id : page(new ArrayList<>(ids.keySet()), pageNum, 20)) {
            if (s.accounts.users.containsKey(id)) {
                res.add(item(id, ids.get(id), me));
            }
        }
        return res;
    }

    private JSONObject count(String name, Map<String, Long> toMe, JSONObject me) {
        long last = seen.getOrDefault(name + ":" + me.getString("usr_id"), 0L);
        return obj("new_count", StandInServer.since(toMe.values(), last), "total", toMe.size());
    }

    /** A BannerUserProfileInfo (the notices' new_list): the first of the ids, newest first; null for none. */
    private JSONObject banner(java.util.Collection<String> ids, JSONObject me) {
        return ids.isEmpty() ? null : s.accounts.item(s.accounts.user(ids.iterator().next()), me);
    }

    private Object report(Req r) {
        s.accounts.user(r.get("prof_id"));
        JSONObject report = obj("by", r.me.getString("usr_id"), "time", System.currentTimeMillis());
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            report.put(e.getKey(), e.getValue().get(0));
        }
        reports.add(report);
        return obj();
    }

    /** A UserProfileStatusBean: viewer's links to u and back. */
    JSONObject status(JSONObject u, JSONObject viewer) {
        return obj("isFavorite", has(favors, viewer, u) ? "1" : "0", "isWinked", has(winks, viewer, u) ? "1" : "0",
                "isBlocked", has(blocks, viewer, u) ? "1" : "0", "less_like", has(lessLikes, viewer, u) ? "1" : "0",
                "online", s.accounts.online(u));
    }
}
