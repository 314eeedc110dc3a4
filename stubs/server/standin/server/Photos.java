// Stand-in backend: uploaded photos and albums.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import static standin.server.StandInServer.obj;

/** Each user's pictures (album "public", "private" or an extra album type), the bytes served at /photo/ID. */
class Photos {

    private final StandInServer s;
    private final Map<String, List<JSONObject>> pictures = new ConcurrentHashMap<>();
    private int nextId = 1;

    Photos(StandInServer s) {
        this.s = s;
        s.route("upload_main_photo", r -> obj("picture", upload(r, "public", true)));
        s.route("upload_photo", r -> obj("picture", upload(r, "public", false)));
        s.route("upload_extra_picture", r -> obj("picture", upload(r, r.get("album_type", "private"), false)));
        s.route("upload_with_p", r -> {
            JSONObject p = upload(r, "message", false);
            return obj("picture", p.getString("picture"), "icon", p.getString("icon"), "item_id", p.getString("item_id"));
        });
        s.route("upload_photo_from_url", r -> fromUrl(r, "public"));
        s.route("upload_extra_photo_from_url", r -> fromUrl(r, r.get("album_type", "private")));
        // up to 26 photos in the public or the private album (the app's import pages allow 26)
        s.route("can_upload_photo", r -> obj("result", album(r.me, "1".equals(r.get("isPrivate")) ? "private" : "public").size() < 26 ? 1 : 0));
        s.route("delete_photo", r -> {
            list(r.me).remove(own(r, r.get("item_id")));
            return obj();
        });
        s.route("move_photo", r -> {
            JSONObject p = own(r, r.get("item_id"));
            p.put("album", "to_extra".equals(r.get("action")) ? "private" : "public");
            if ("1".equals(r.get("replace"))) {
                list(r.me).remove(p);
                list(r.me).add(0, p);
            }
            return obj();
        });
        s.route("update_picture_desc", this::describe);
        s.route("update_extra_picture_desc", this::describe);
        // the main photo: it changes places with the first public one
        s.route("set_photo_order", r -> order(r, new String[]{r.get("from_id"), main(r.me).getString("item_id")}));
        s.route("set_album_order", r -> order(r, JSON.parseArray(r.get("order", "[]"), String.class).toArray(new String[0])));
    }

    private List<JSONObject> list(JSONObject u) {
        return pictures.computeIfAbsent(u.getString("usr_id"), k -> new CopyOnWriteArrayList<>());
    }

    private JSONObject upload(Req r, String album, boolean main) {
        byte[] bytes = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (bytes == null || bytes.length == 0) {
            throw new Fail("1", "No photo was sent.", true);
        }
        String id = "" + nextId++;
        s.files.put(id, bytes);
        return add(r, id, s.url() + "photo/" + id, album, main);
    }

    private JSONObject add(Req r, String id, String url, String album, boolean main) {
        JSONObject p = obj("item_id", id, "picture", url, "icon", url, "desc", r.get("descrip", r.get("desc", "")),
                "album", album, "ix", r.get("width", "0"), "iy", r.get("height", "0"));
        if (main) {
            list(r.me).add(0, p);
        } else {
            list(r.me).add(p);
        }
        return p;
    }

    private Object fromUrl(Req r, String album) {
        if (r.get("picture_url") == null) {
            throw new Fail("1", "No picture_url was sent.", true);
        }
        JSONArray res = new JSONArray();
        // the app joins the chosen photos' URLs with commas
        for (String url : r.get("picture_url").split(",")) {
            if (!url.trim().isEmpty()) {
                res.add(add(r, "" + nextId++, url.trim(), album, false));
            }
        }
        return obj("picture", res);
    }

    private JSONObject own(Req r, String id) {
        for (JSONObject p : list(r.me)) {
            if (p.getString("item_id").equals(id)) {
                return p;
            }
        }
        throw new Fail("1", "No such photo.");
    }

    private Object describe(Req r) {
        own(r, r.get("photo_id")).put("desc", r.get("desc", ""));
        return obj();
    }

    private Object order(Req r, String[] ids) {
        List<JSONObject> sorted = new ArrayList<>();
        for (String id : ids) {
            if (!id.trim().isEmpty()) {
                sorted.add(own(r, id.trim()));
            }
        }
        List<JSONObject> l = list(r.me);
        int i = 0;
        for (int k = 0; k < l.size(); k++) {
            if (sorted.contains(l.get(k))) {
                l.set(k, sorted.get(i++));
            }
        }
        return obj();
    }

    /** The pictures of an album. */
    JSONArray album(JSONObject u, String album) {
        JSONArray res = new JSONArray();
        for (JSONObject p : list(u)) {
            if (album.equals(p.getString("album"))) {
                res.add(p);
            }
        }
        return res;
    }

    /** The first public picture, or null. */
    JSONObject main(JSONObject u) {
        JSONArray pub = album(u, "public");
        return pub.isEmpty() ? null : pub.getJSONObject(0);
    }

    /** Puts photo, pictures, private_pictures (for the owner) and extra_pictures into a profile. */
    void putAlbums(JSONObject profile, JSONObject u, JSONObject viewer) {
        profile.put("photo", main(u));
        profile.put("pictures", album(u, "public"));
        // all see the list: the app locks it (requested_private_album_approved) until the owner grants access
        profile.put("private_pictures", album(u, "private"));
        JSONObject extra = new JSONObject();
        for (JSONObject p : list(u)) {
            String a = p.getString("album");
            if (!a.equals("public") && !a.equals("private") && !a.equals("message")) {
                extra.put(a, album(u, a));
            }
        }
        profile.put("extra_pictures", extra);
    }
}
