// Stand-in backend: Let's Meet cards, likes and passes, matches.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.server.StandInServer.Req;

import static standin.server.StandInServer.links;
import static standin.server.StandInServer.newest;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.page;
import static standin.server.StandInServer.slice;

/** Likes and passes: who -> (whom -> time); a match is two likes; when each member last saw each list. */
class Meet {

    private final StandInServer s;
    private final Map<String, Map<String, Long>> likes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Long>> passes = new ConcurrentHashMap<>();
    private final Map<String, Long> seen = new ConcurrentHashMap<>();

    Meet(StandInServer s) {
        this.s = s;
        s.route("meet_recommend", r -> {
            JSONArray res = new JSONArray();
            String me = r.me.getString("usr_id");
            for (JSONObject u : s.accounts.all()) {
                String id = u.getString("usr_id");
                if (u != r.me && !links(likes, me).containsKey(id) && !links(passes, me).containsKey(id) && wanted(r.me, u)
                        && !s.people.has(s.people.blocks, r.me, u) && !s.people.has(s.people.blocks, u, r.me)
                        && !s.people.has(s.people.lessLikes, r.me, u) && !"1".equals(u.getString("hidden_from_all"))) {
                    res.add(card(u, r.me));
                }
                if (res.size() == 20) {
                    break;
                }
            }
            return obj("res", res);
        });
        s.route("meet_", r -> {
            long now = System.currentTimeMillis();
            JSONArray matched = new JSONArray();
            for (String id : ids(r.get("pass_id"))) {
                links(passes, r.me.getString("usr_id")).put(id, now);
                links(likes, r.me.getString("usr_id")).remove(id);
            }
            for (String id : ids(r.get("match_id"))) {
                JSONObject u = s.accounts.user(id);
                links(likes, r.me.getString("usr_id")).put(id, now);
                links(passes, r.me.getString("usr_id")).remove(id);
                if (links(likes, id).containsKey(r.me.getString("usr_id"))) {
                    matched.add(card(u, r.me));
                }
            }
            return obj("api_ver", "5.0", "matched_list", matched);
        });
        s.route("meet_you_like", r -> {
            List<String> ids = new ArrayList<>();
            for (String id : newest(links(likes, r.me.getString("usr_id")))) {
                if (s.accounts.users.containsKey(id)) {
                    ids.add(id);
                }
            }
            return obj("res", rows(slice(ids, r), r.me), "meet_likes_me_count", likesMe(r.me).size());
        });
        s.route("meet_likes_me", r -> {
            List<String> ids = likesMe(r.me);
            JSONArray unsee = new JSONArray();
            for (String id : newLikes(r.me)) {
                unsee.add(obj("usr_id", id));
            }
            seen.put("likes:" + r.me.getString("usr_id"), System.currentTimeMillis());
            return obj("res", rows(slice(ids, r), r.me), "unsee_list", unsee, "meet_likes_me_count", ids.size());
        });
        s.route("meet_my_matched", r -> {
            String me = r.me.getString("usr_id");
            long last = seen.getOrDefault("matched:" + me, 0L);
            JSONArray unSee = new JSONArray(), hadSee = new JSONArray();
            Map<String, Long> matched = matched(me);
            for (String id : page(newest(matched), r.num("page_num", 0), 20)) {
                JSONObject item = s.accounts.item(s.accounts.user(id), r.me);
                (matched.get(id) > last ? unSee : hadSee).add(item);
            }
            seen.put("matched:" + me, System.currentTimeMillis());
            return obj("un_see", unSee, "had_see", hadSee);
        });
        s.route("meet_delete_match", this::unmatch);
        s.route("set_meet_unmatch", this::unmatch);
    }

    /** Puts viewer's like of u, u's like of viewer and both into a profile's status. */
    void put(JSONObject status, JSONObject u, JSONObject viewer) {
        boolean like = links(likes, viewer.getString("usr_id")).containsKey(u.getString("usr_id"));
        boolean likeMe = links(likes, u.getString("usr_id")).containsKey(viewer.getString("usr_id"));
        status.put("like", like ? "1" : "0");
        status.put("like_me", likeMe ? "1" : "0");
        status.put("mutually_like", like && likeMe ? "1" : "0");
    }

    /** My matches: member -> when the match came (the later like). */
    private Map<String, Long> matched(String me) {
        Map<String, Long> res = new java.util.HashMap<>();
        for (Map.Entry<String, Long> e : links(likes, me).entrySet()) {
            Long back = links(likes, e.getKey()).get(me);
            if (back != null && s.accounts.users.containsKey(e.getKey())) {
                res.put(e.getKey(), Math.max(e.getValue(), back));
            }
        }
        return res;
    }

    /** How many matches came since the member last opened the matches. */
    int newMatches(JSONObject me) {
        return StandInServer.since(matched(me.getString("usr_id")).values(), seen.getOrDefault("matched:" + me.getString("usr_id"), 0L));
    }

    /** Who liked me since I last opened who likes me, newest first. */
    List<String> newLikes(JSONObject me) {
        String id = me.getString("usr_id");
        long last = seen.getOrDefault("likes:" + id, 0L);
        List<String> res = likesMe(me);
        res.removeIf(u -> links(likes, u).getOrDefault(id, 0L) <= last);
        return res;
    }

    /** Ends a match (or a like): my like becomes a pass, so the member is not dealt again. */
    private Object unmatch(Req r) {
        String id = r.get("match_id", "");
        links(likes, r.me.getString("usr_id")).remove(id);
        links(passes, r.me.getString("usr_id")).put(id, System.currentTimeMillis());
        return obj();
    }

    private static List<String> ids(String csv) {
        List<String> res = new ArrayList<>();
        for (String id : (csv == null ? "" : csv).split(",")) {
            if (!id.trim().isEmpty()) {
                res.add(id.trim());
            }
        }
        return res;
    }

    /** Does u fit me's looking-for rules: gender and age range? */
    private boolean wanted(JSONObject me, JSONObject u) {
        String gender = me.getString("match_gender");
        int age = s.accounts.age(u);
        return People.wantsGender(gender, u.getString("gender"))
                && (age == 0 || (age >= me.getIntValue("match_age_min") && (me.getIntValue("match_age_max") == 0 || age <= me.getIntValue("match_age_max"))));
    }

    /** Who liked me and got no answer from me yet, newest first. */
    private List<String> likesMe(JSONObject me) {
        String id = me.getString("usr_id");
        List<String> res = new ArrayList<>();
        for (Map.Entry<String, Map<String, Long>> e : likes.entrySet()) {
            if (e.getValue().containsKey(id) && !links(likes, id).containsKey(e.getKey()) && !links(passes, id).containsKey(e.getKey())
                    && s.accounts.users.containsKey(e.getKey())) {
                res.add(e.getKey());
            }
        }
        res.sort((a, b) -> Long.compare(likes.get(b).get(id), likes.get(a).get(id)));
        return res;
    }

    private JSONArray rows(List<String> ids, JSONObject me) {
        JSONArray res = new JSONArray();
        for (String id : ids) {
            res.add(s.accounts.item(s.accounts.user(id), me));
        }
        return res;
    }

    /** A LetsMeetGameBean: the member's row, the about part of the profile, and whether the member likes me. */
    private JSONObject card(JSONObject u, JSONObject me) {
        JSONObject o = s.accounts.item(u, me);
        o.put("about", s.accounts.profile(u, me).get("about"));
        o.put("like_me", links(likes, u.getString("usr_id")).containsKey(me.getString("usr_id")));
        o.put("is_hide_living_with", "1".equals(u.getString("hide_living_with")) ? 1 : 0);
        return o;
    }
}
