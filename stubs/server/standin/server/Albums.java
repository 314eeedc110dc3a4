// Stand-in backend: private album requests and access, public photo requests, the mails those send.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import static standin.server.StandInServer.links;
import static standin.server.StandInServer.newest;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.secs;
import static standin.server.StandInServer.slice;

/** owner -> (member -> time) for pending album requests, granted access and photo requests; mails by id. */
class Albums {

    private final StandInServer s;
    private final Map<String, Map<String, Long>> requests = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Long>> access = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Long>> photoRequests = new ConcurrentHashMap<>();
    private final Map<String, Long> seen = new ConcurrentHashMap<>();
    private final List<JSONObject> mails = new CopyOnWriteArrayList<>();

    Albums(StandInServer s) {
        this.s = s;
        s.route("request_private_album", r -> {
            JSONObject owner = other(r);
            if (granted(owner, r.me)) {
                throw new Fail("1", owner.getString("username") + " has already shared the private album with you.");
            }
            links(requests, owner.getString("usr_id")).put(r.me.getString("usr_id"), System.currentTimeMillis());
            mail(r.me, owner, r.me.getString("username") + " asks to see your private album.");
            return obj();
        });
        s.route("send_photo_request", r -> {
            JSONObject u = other(r);
            links(photoRequests, u.getString("usr_id")).put(r.me.getString("usr_id"), System.currentTimeMillis());
            mail(r.me, u, r.me.getString("username") + " asks you to upload a photo.");
            return obj();
        });
        s.route("requested_my_photo_list", r -> list("photo", photoRequests, r));
        s.route("private_album_requests", r -> list("request", requests, r));
        s.route("who_request_private_photo", r -> list("request", requests, r));
        s.route("who_access_private_photo", r -> list("access", access, r));
        s.route("approve_private_album_request", r -> {
            JSONObject u = s.accounts.user(r.get("prof_id"));
            String me = r.me.getString("usr_id");
            boolean yes = r.num("approve", 1) == 1;
            links(requests, me).remove(u.getString("usr_id"));
            if (yes) {
                links(access, me).put(u.getString("usr_id"), System.currentTimeMillis());
                mail(r.me, u, r.me.getString("username") + " has shared the private album with you.");
            } else {
                links(access, me).remove(u.getString("usr_id"));
            }
            return obj("result", yes ? "1" : "0");
        });
        s.route("open_private_album_to_user", r -> {
            JSONObject u = other(r);
            links(requests, r.me.getString("usr_id")).remove(u.getString("usr_id"));
            links(access, r.me.getString("usr_id")).put(u.getString("usr_id"), System.currentTimeMillis());
            mail(r.me, u, r.me.getString("username") + " has shared the private album with you.");
            return obj();
        });
        s.route("show_mail", r -> {
            boolean received = "1".equals(r.get("is_receiver"));
            for (JSONObject m : mails) {
                if (m.getString("message_id").equals(r.get("message_id")) && m.getString(received ? "to" : "from").equals(r.me.getString("usr_id"))) {
                    return obj("has_attachment", "0", "email_html", m.getString("html"));
                }
            }
            throw new Fail("1", "No such message.");
        });
    }

    private JSONObject other(Req r) {
        JSONObject u = s.accounts.user(r.get("prof_id"));
        if (u == r.me) {
            throw new Fail("1", "You cannot do this to yourself.");
        }
        return u;
    }

    private void mail(JSONObject from, JSONObject to, String text) {
        String html = "<html><body><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
        mails.add(obj("message_id", "" + (mails.size() + 1), "from", from.getString("usr_id"), "to", to.getString("usr_id"), "html", html));
    }

    /** A CommonArraylistBean of the members in my links of a kind, newest first; unseen ones also in unsee_list. */
    private Object list(String name, Map<String, Map<String, Long>> kind, Req r) {
        Map<String, Long> m = links(kind, r.me.getString("usr_id"));
        long last = seen.getOrDefault(name + ":" + r.me.getString("usr_id"), 0L);
        JSONArray res = new JSONArray(), unsee = new JSONArray();
        for (String id : slice(newest(m), r)) {
            JSONObject u = s.accounts.users.get(id);
            if (u != null && m.get(id) != null) {
                JSONObject item = s.accounts.item(u, r.me);
                // the server's UTC time, as TimeUtils reads it
                java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
                utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                item.put("sent_date", utc.format(new java.util.Date(m.get(id))));
                item.put("hadSeen", m.get(id) <= last);
                res.add(item);
                if (m.get(id) > last) {
                    unsee.add(obj("usr_id", id));
                }
            }
        }
        seen.put(name + ":" + r.me.getString("usr_id"), System.currentTimeMillis());
        return obj("res", res, "unsee_list", unsee);
    }

    /** How many private album requests (or photo requests) came since the member last opened their list. */
    int fresh(boolean photo, JSONObject me) {
        return StandInServer.since(links(photo ? photoRequests : requests, me.getString("usr_id")).values(),
                seen.getOrDefault((photo ? "photo:" : "request:") + me.getString("usr_id"), 0L));
    }

    /** May viewer see owner's private album? */
    boolean granted(JSONObject owner, JSONObject viewer) {
        return owner == viewer || (viewer != null && links(access, owner.getString("usr_id")).containsKey(viewer.getString("usr_id")));
    }

    /** Puts the album links between u and viewer into a profile's status, and for one's own profile the counts. */
    void put(JSONObject profile, JSONObject u, JSONObject viewer) {
        String id = u.getString("usr_id"), v = viewer.getString("usr_id");
        JSONObject status = profile.getJSONObject("status");
        status.put("user_can_access_my_private_ablum", links(access, v).containsKey(id) ? "1" : "0");
        status.put("requested_private_album_approved", links(access, id).containsKey(v) ? "1" : "0");
        status.put("requsted_private_album", links(requests, id).containsKey(v) ? "1" : "0");
        if (u == viewer) {
            int asked = 0, approved = 0;
            for (Map.Entry<String, Map<String, Long>> e : requests.entrySet()) {
                asked += e.getValue().containsKey(id) ? 1 : 0;
            }
            for (Map.Entry<String, Map<String, Long>> e : access.entrySet()) {
                approved += e.getValue().containsKey(id) ? 1 : 0;
            }
            profile.put("private_album_request_num", "" + links(requests, id).size());
            profile.put("private_album_access_shared_num", "" + links(access, id).size());
            profile.put("requested_private_album_count", "" + asked);
            profile.put("approved_private_album_count", "" + approved);
            profile.put("public_photo_request_num", "" + links(photoRequests, id).size());
        }
    }
}
