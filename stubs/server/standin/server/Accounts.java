// Stand-in backend: accounts, sessions, own profile and settings.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import static standin.server.StandInServer.obj;

/** Users (each a JSON object of its fields), sessions, login, register, profile and settings. */
class Accounts {

    /** Register fields stored under the name that the beans use. */
    private static final String[][] RENAMED = {{"r_country", "country"}, {"r_country_name", "country_name"},
            {"r_state_id", "state"}, {"r_state", "state_short_name"}, {"r_city", "city"}, {"r_zip", "zip"},
            {"height_all", "height"}};

    /** The profile's sections: bean key, or bean key=posted key (update_profile, register). */
    private static final String[] ABOUT = {"headline=title", "about_me=about", "about_my_match=match_about", "firstidea=perfect_date",
            "my_hobby", "my_dislike", "looking_for=relation", "match_gender", "match_age_min", "match_age_max", "match_weight_min",
            "match_weight_max", "m_type", "disability", "positive_for", "passenger_type", "relationship_status=marital", "distance"};
    private static final String[] BASICS = {"ethnicity", "height", "weight", "body_type=body", "hair_color=hair", "eyes_color=eyes"};
    private static final String[] LIFESTYLE = {"smoking=smoker", "drinking=drinker", "have_children", "want_children", "have_pets=pets"};
    private static final String[] PERSONAL = {"distance", "language", "religion", "astrological_sign", "personality", "education",
            "occupation", "political=political_beliefs", "enjoy_music"};
    private static final String[] WORTH = {"income=type", "net_worth"};
    private static final String[] OTHER = {"learned_from_experience", "car_owner"};

    private static final String[] SETTINGS = {"message_notice_on", "connection_notice_on", "private_album_req_notice_on"};

    private final StandInServer s;
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** old username -> usr_id, after a change of username */
    private final Map<String, String> renamed = new ConcurrentHashMap<>();
    private int nextId = 1000;

    Accounts(StandInServer s) {
        this.s = s;
        s.open("register", this::register);
        s.open("login", this::login);
        s.open("enable_account", this::enableAccount);
        s.open("check_account", r -> {
            for (String field : new String[]{"username", "email"}) {
                if (r.get(field) != null && find(field, r.get(field)) != null) {
                    throw new Fail("1", cap(field) + " is already taken.", true);
                }
            }
            return obj();
        });
        s.open("forget_password", r -> {
            if (find("email", r.get("email", "")) == null) {
                throw new Fail("1", "No account uses this Email.", true);
            }
            return obj("msg", "We have sent an email to " + r.get("email") + " to reset your password.");
        });
        s.open("site_constants", r -> obj("res", obj("members_count", "" + users.size())));
        s.open("get_city_by_state", r -> obj("res", citiesOf(r.get("cou_id"), r.get("stt_id"))));
        s.open("check_zip", r -> {
            // the zip's city and state in the geonames data, when they are in the country posted
            String zip = r.get("r_zip", "").trim().toUpperCase();
            Matcher z = Pattern.compile("\\('" + Pattern.quote(zip) + "', (\\d+)\\)").matcher(geonames("zip"));
            String[] city = z.find() ? row("city", z.group(1)) : null, state = city == null ? null : row("state", city[1]);
            if (state == null || !state[1].equals(r.get("r_country"))) {
                throw new Fail("1", "Unknown zip code.");
            }
            return obj("state_id", city[1], "state2", state[0], "state", "0".equals(state[1]) ? state[2] : state[0], "city", city[0],
                    "zip_code", zip);
        });
        s.route("logout", r -> {
            sessions.remove(r.session);
            return obj();
        });
        s.route("user_profile", r -> {
            JSONObject u = r.get("username") != null ? find("username", r.get("username")) : users.get(r.get("prof_id", r.me.getString("usr_id")));
            if (u == null) {
                throw new Fail("2", "This user does not exist.");
            }
            s.people.visited(r.me, u);
            return profile(u, r.me);
        });
        s.route("users_profile", r -> {
            JSONArray res = new JSONArray();
            for (String id : r.get("prof_ids", "").split(",")) {
                if (users.containsKey(id.trim())) {
                    res.add(item(users.get(id.trim()), r.me));
                }
            }
            return obj("data", res);
        });
        s.route("user_info", r -> {
            JSONObject u = user(r.get("prof_id"));
            JSONObject o = obj("usr_id", u.getString("usr_id"), "username", u.getString("username"), "gender", u.getString("gender"),
                    "age", age(u), "picture", s.photos.main(u), "online", online(u), "country", u.getString("country_name"),
                    "state", u.getString("state_name"), "city", u.getString("city_name"), "isGuest", s.extras.isGold(u) ? "0" : "1",
                    "isOpenProfile", privacy(u, r.me).getString("isOpenProfile"),
                    "block_by_me", s.people.has(s.people.blocks, r.me, u) ? "1" : "0", "can_reply", 1);
            JSONObject status = s.people.status(u, r.me);
            o.put("isWinked", status.getString("isWinked"));
            o.put("isFavorited", status.getString("isFavorite"));
            return o;
        });
        s.route("get_sig", r -> obj("sig", r.session));
        s.route("update_profile", r -> {
            // a mail's link to a member ("prof_id" or "username" alone) asks for that member's profile
            if (r.params.keySet().stream().allMatch(k -> k.equals("prof_id") || k.equals("username") || k.equals("session_id"))
                    && r.params.size() > 0) {
                JSONObject u = r.get("prof_id") != null ? user(r.get("prof_id")) : find("username", r.get("username", ""));
                if (u == null) {
                    throw new Fail("2", "This user does not exist.");
                }
                return profile(u, r.me);
            }
            if (r.get("title") != null && r.get("title").trim().isEmpty()) {
                throw new Fail("1", "\"Headline\" is incorrect.", true);
            }
            for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
                String key = e.getKey();
                if (!key.equals("usr_id") && !key.equals("password") && !key.equals("session_id")) {
                    r.me.put(renamed(key), e.getValue().get(0));
                }
            }
            if (r.get("r_city") != null) {
                r.me.put("city_name", r.get("r_city"));
            }
            if (r.get("age_year") != null) {
                r.me.remove("age");
            }
            return profile(r.me, r.me);
        });
        s.route("check_password", r -> {
            checkPassword(r.me, r.get("password"));
            return obj();
        });
        s.route("reset_password", r -> {
            checkPassword(r.me, r.get("original_password"));
            if (r.get("password", "").length() < 4 || !r.get("password").equals(r.get("password_repeat"))) {
                throw new Fail("1", "Password must have 4 characters or more and match its repeat.", true);
            }
            r.me.put("password", r.get("password"));
            return obj();
        });
        s.route("reset_email", r -> {
            checkPassword(r.me, r.get("original_password"));
            taken("email", r.get("email", ""));
            r.me.put("email", r.get("email"));
            return obj();
        });
        s.route("change_username", r -> {
            checkPassword(r.me, r.get("password"));
            taken("username", r.get("new_username", ""));
            renamed.put(r.me.getString("username"), r.me.getString("usr_id"));
            r.me.put("username", r.get("new_username"));
            return obj();
        });
        s.route("disable_account", r -> {
            checkPassword(r.me, r.get("original_password"));
            if (r.num("delete_account", 0) == 1) {
                users.remove(r.me.getString("usr_id"));
            } else {
                r.me.put("disabled", true);
            }
            sessions.values().removeIf(id -> id.equals(r.me.getString("usr_id")));
            return obj();
        });
        s.route("pp_sa_pop", r -> {
            if (r.get("update") != null) {
                r.me.put("agree_pp_sa", "1");
            }
            return obj("content", "1".equals(r.me.getString("agree_pp_sa")) ? null
                    : "We have updated our Terms of Service and Privacy Policy. Please read and accept them to go on.");
        });
        s.route("notification_setting", r -> {
            JSONObject o = obj();
            for (String key : SETTINGS) {
                if (r.get("update") != null && r.get(key) != null) {
                    r.me.put(key, r.get(key));
                }
                o.put(key, r.me.getString(key));
            }
            return o;
        });
        s.route("profile_privacy", r -> {
            JSONObject o = obj();
            for (String key : new String[]{"hide_living_with", "only_favorite_cansee", "only_favorite_cansee_photo", "hidden_from_all"}) {
                if (r.get(key) != null) {
                    r.me.put(key, r.get(key));
                }
                o.put(key, r.me.getString(key) == null ? "0" : r.me.getString(key));
            }
            return o;
        });
        s.route("profile_privacy_set_anonymous", r -> {
            r.me.put("anonymous", r.get("anonymous", "0"));
            return obj();
        });
        s.route("update_device_id", r -> {
            r.me.put("device_id", r.get("device_id"));
            return obj();
        });
        s.route("add_user_online_time", r -> {
            r.me.put("online_time", r.me.getLongValue("online_time") + (long) Double.parseDouble(r.get("online_time", "0")));
            return obj();
        });
    }

    private Object register(Req r) {
        String username = r.get("username", "").trim();
        String email = r.get("email", "").trim();
        if (username.length() < 3) {
            throw new Fail("1", "Username must have 3 characters or more.", true);
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail("1", "Email is not a valid address.", true);
        }
        if (r.get("password", "").length() < 4) {
            throw new Fail("1", "Password must have 4 characters or more.", true);
        }
        taken("username", username);
        taken("email", email);
        JSONObject u = new JSONObject(true);
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            u.put(e.getKey(), e.getValue().get(0));
        }
        for (String[] names : RENAMED) {
            if (u.containsKey(names[0])) {
                u.put(names[1], u.remove(names[0]));
            }
        }
        u.put("city_name", u.getString("city"));
        String[] state = row("state", String.valueOf(u.getString("state")));
        u.put("state_name", u.getString("state_short_name") != null || state == null ? u.getString("state_short_name") : state[0]);
        u.put("username", username);
        u.put("email", email);
        u.put("usr_id", "" + nextId++);
        u.put("reg_time", System.currentTimeMillis());
        u.putIfAbsent("relation", "0"); // no Looking for picked: the sum of none
        for (String key : SETTINGS) {
            u.put(key, "1");
        }
        users.put(u.getString("usr_id"), u);
        return userBean(u, newSession(u));
    }

    private Object login(Req r) {
        JSONObject u = r.get("facebook_id") != null ? find("facebook_id", r.get("facebook_id")) : find("username", r.get("username", ""));
        if (u == null && r.get("username") != null) {
            u = find("email", r.get("username"));
        }
        if (u == null && renamed.containsKey(r.get("username", ""))) {
            JSONObject now = users.get(renamed.get(r.get("username")));
            if (now != null) {
                throw new Fail("128", "Your username has been changed to: " + now.getString("username"));
            }
        }
        if (u == null || (r.get("facebook_id") == null && !r.get("password", "").equals(u.getString("password")))) {
            throw new Fail("2", "Incorrect username or password.");
        }
        if (u.getBooleanValue("disabled")) {
            throw new Fail("3", "This account is disabled.");
        }
        return loggedIn(u, r);
    }

    private Object enableAccount(Req r) {
        JSONObject u = find("username", r.get("username", ""));
        if (u == null) {
            u = find("email", r.get("username", "")); // as a log in, by the e-mail too
        }
        if (u == null || !r.get("password", "").equals(u.getString("password"))) {
            throw new Fail("2", "Incorrect username or password.");
        }
        u.remove("disabled");
        return loggedIn(u, r);
    }

    private Object loggedIn(JSONObject u, Req r) {
        for (String key : new String[]{"gps_lat", "gps_lon", "device_id", "app_version"}) {
            if (r.get(key) != null) {
                u.put(key, r.get(key));
            }
        }
        return userBean(u, newSession(u));
    }

    private String newSession(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.getString("usr_id"));
        u.put("log_time", System.currentTimeMillis());
        return token;
    }

    JSONObject userOfSession(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    JSONObject user(String id) {
        JSONObject u = id == null ? null : users.get(id);
        if (u == null) {
            throw new Fail("2", "This user does not exist.");
        }
        return u;
    }

    JSONObject find(String field, String value) {
        for (JSONObject u : users.values()) {
            if (value.equalsIgnoreCase(u.getString(field))) {
                return u;
            }
        }
        return null;
    }

    private void taken(String field, String value) {
        if (find(field, value) != null) {
            throw new Fail("1", cap(field) + " is already taken.", true);
        }
    }

    private static void checkPassword(JSONObject u, String password) {
        if (password == null || !password.equals(u.getString("password"))) {
            throw new Fail("1", "Password is not correct.", true);
        }
    }

    private static String renamed(String key) {
        for (String[] names : RENAMED) {
            if (names[0].equals(key)) {
                return names[1];
            }
        }
        return key;
    }

    private static String cap(String s) {
        return s.equals("email") ? "Email" : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The names of a state's cities (CityBean's "res"): the geonames data's and the members' */
    private JSONArray citiesOf(String country, String state) {
        JSONArray res = new JSONArray();
        Matcher m = Pattern.compile("\\(\\d+, '([^']*)', (\\d+)\\)").matcher(geonames("city"));
        while (m.find()) {
            if (m.group(2).equals(state)) {
                res.add(m.group(1));
            }
        }
        for (JSONObject u : users.values()) {
            if (u.getString("city") != null && u.getString("city").length() > 0 && String.valueOf(country).equals(u.getString("country"))
                    && String.valueOf(state).equals(u.getString("state")) && !res.contains(u.getString("city"))) {
                res.add(u.getString("city"));
            }
        }
        return res;
    }

    /** The rows of a table in build/msgeonames.sql (the app's own geonames data, the site's too), "" without it */
    private static String geonames(String table) {
        try {
            String sql = new String(Files.readAllBytes(Paths.get("build/msgeonames.sql")), StandardCharsets.UTF_8);
            int at = sql.indexOf("INSERT INTO " + table + " ");
            return at < 0 ? "" : sql.substring(at, sql.indexOf(';', at));
        } catch (IOException e) {
            return "";
        }
    }

    /** The geonames row (id, 'name', parent[, 'XX.code']): {name, parent, code}, or null */
    private static String[] row(String table, String id) {
        Matcher m = Pattern.compile("\\(" + Pattern.quote(id) + ", '([^']*)', (\\d+)(?:, '\\w+\\.([^']*)')?\\)").matcher(geonames(table));
        return m.find() ? new String[]{m.group(1), m.group(2), m.group(3)} : null;
    }

    int age(JSONObject u) {
        if (u.getIntValue("age") > 0) {
            return u.getIntValue("age");
        }
        int year = u.getIntValue("age_year");
        Calendar now = Calendar.getInstance();
        int birthday = u.getIntValue("age_month") * 100 + u.getIntValue("age_day");
        return year > 0 ? now.get(Calendar.YEAR) - year - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < birthday ? 1 : 0) : 0;
    }

    String online(JSONObject u) {
        return sessions.containsValue(u.getString("usr_id")) ? "1" : "0";
    }

    /** The UserBean of a login or register answer. */
    private JSONObject userBean(JSONObject u, String session) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : u.entrySet()) {
            if (!e.getKey().equals("password")) {
                o.put(e.getKey(), e.getValue());
            }
        }
        o.put("age", age(u));
        o.put("session_id", session);
        // the chat password (LoginService): the session itself, which the chat stand-in checks
        o.put("im_token", session);
        // the chat login (IMManager.init): "username__site@host", host a setting
        o.put("jid", u.getString("username") + "__norrovel@" + System.getProperty("norrovel.xmpp.host", "127.0.0.1"));
        o.put("isGuest", s.extras.isGold(u) ? 0 : 1);
        o.put("complete_profile_info", profile(u, u));
        return o;
    }

    /** A UserProfileBean of user u as seen by viewer. */
    JSONObject profile(JSONObject u, JSONObject viewer) {
        String id = u.getString("usr_id");
        JSONObject account = obj("usr_id", id, "username", u.getString("username"), "gender", u.getString("gender"),
                "age", age(u), "city", u.getString("city_name"), "state_name", u.getString("state_name"),
                "country_name", u.getString("country_name"),
                "reg_days", (System.currentTimeMillis() - u.getLongValue("reg_time")) / 86400000L);
        JSONObject about = section(u, ABOUT);
        JSONObject detail = obj("basics", section(u, BASICS), "lifestyle", section(u, LIFESTYLE),
                "personalinfo", section(u, PERSONAL), "worth", section(u, WORTH), "other", section(u, OTHER));
        JSONObject o = obj("account", account, "about", about, "detail", detail, "status", s.people.status(u, viewer),
                "privacy", privacy(u, viewer));
        s.photos.putAlbums(o, u, viewer);
        s.albums.put(o, u, viewer);
        s.extras.put(o, u, viewer);
        s.meet.put(o.getJSONObject("status"), u, viewer);
        o.put("answer_question_cnt", "" + s.questions.answered(u));
        o.put("question", s.questions.answeredOne(u));
        o.put("latest_pictures", s.moments.pictures(u));
        return o;
    }

    /** A profile section: its keys, each read from the stored (posted) key after "=" or the same name; "" when unset. */
    private static JSONObject section(JSONObject u, String[] keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            String[] kv = k.split("=");
            o.put(kv[0], u.getString(kv[kv.length - 1]) == null ? "" : u.getString(kv[kv.length - 1]));
        }
        return o;
    }

    /** What viewer may see of u: a hidden profile opens to u's favourites only, and so do photos if u chose that. */
    private JSONObject privacy(JSONObject u, JSONObject viewer) {
        boolean fav = u == viewer || s.people.has(s.people.favors, u, viewer);
        boolean open = fav || !("1".equals(u.getString("hidden_from_all")) || "1".equals(u.getString("only_favorite_cansee")));
        boolean photos = fav || !"1".equals(u.getString("only_favorite_cansee_photo"));
        return obj("isOpenProfile", open ? "1" : "0", "isPhotoHidden", photos ? "0" : "1", "isBlocked",
                s.people.has(s.people.blocks, u, viewer) ? "1" : "0", "profile_any_hidden", open && photos ? "0" : "1");
    }

    /** A UserProfileItemBean (a row of a list) of user u as seen by viewer. */
    JSONObject item(JSONObject u, JSONObject viewer) {
        JSONObject o = obj("usr_id", u.getString("usr_id"), "username", u.getString("username"), "age", "" + age(u),
                "gender", u.getString("gender"), "income", u.getString("type"), "country", u.getString("country_name"),
                "state", u.getString("state_name"), "city", u.getString("city_name"), "online", online(u),
                "headline", u.getString("title"), "body", u.getString("body"), "height", u.getString("height"),
                "log_time", "" + u.getLongValue("log_time") / 1000);
        JSONObject main = s.photos.main(u);
        o.put("picture", main);
        o.put("icon", main == null ? null : main.getString("icon"));
        o.put("pictures", s.photos.album(u, "public"));
        o.put("isFavorite", s.people.has(s.people.favors, viewer, u));
        o.put("isFavorited", s.people.has(s.people.favors, viewer, u) ? 1 : 0);
        o.put("isPhotoHidden", "1".equals(privacy(u, viewer).getString("isPhotoHidden")));
        o.put("disability", u.getString("disability") != null && u.getString("disability").matches("\\d+") ? u.getInteger("disability") : null);
        o.put("isGuest", s.extras.isGold(u) ? "0" : "1");
        o.put("income_verify", s.extras.status(u).getString("income_verify"));
        o.put("numberofpictures", "" + o.getJSONArray("pictures").size());
        o.put("isWinked", s.people.has(s.people.winks, viewer, u) ? 1 : 0);
        o.put("isBlocked", s.people.has(s.people.blocks, viewer, u));
        o.put("isBlockMe", s.people.has(s.people.blocks, u, viewer));
        return o;
    }

    List<JSONObject> all() {
        return new ArrayList<>(users.values());
    }
}
