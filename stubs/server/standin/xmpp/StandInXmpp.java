// Stand-in for the app's XMPP chat server (not served): JDK sockets and xpp3's pull parser, speaking the XMPP that
// Smack 4.1.9 uses (stream, SASL PLAIN checked against the REST stand-in, bind, session, roster, ping, time, carbons,
// chat messages, held for an offline user, the chat room) and the app's own archive IQs (contact, history, unread, read, clear); data in memory.
package standin.xmpp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * A user logs in as "username__site" with the REST session token as password (LoginService); the token is
 * checked by asking the REST stand-in (setting norrovel.api.url) for the own profile. Rooms live on "conference.*".
 */
public class StandInXmpp {

    private static final String ARCHIVE = "urn:xmpp:archive";

    /** An XML element as read from a stream: attributes (xmlns among them), children and text. */
    static class Node {
        final String name;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Node> kids = new ArrayList<>();
        String text = "";

        Node(String name, String... keyValues) {
            this.name = name;
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] != null) {
                    attrs.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }

        String a(String key) {
            return attrs.get(key);
        }

        Node kid(String kidName) {
            for (Node k : kids) {
                if (k.name.equals(kidName)) {
                    return k;
                }
            }
            return null;
        }

        String kidText(String... path) {
            Node n = this;
            for (String p : path) {
                n = n == null ? null : n.kid(p);
            }
            return n == null ? null : n.text;
        }

        Node add(Node kid) {
            kids.add(kid);
            return this;
        }

        Node text(String t) {
            text = t == null ? "" : t;
            return this;
        }

        String xml() {
            StringBuilder b = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> e : attrs.entrySet()) {
                b.append(' ').append(e.getKey()).append("='").append(esc(e.getValue())).append('\'');
            }
            if (text.isEmpty() && kids.isEmpty()) {
                return b.append("/>").toString();
            }
            b.append('>').append(esc(text));
            for (Node k : kids) {
                b.append(k.xml());
            }
            return b.append("</").append(name).append('>').toString();
        }

        static Node read(XmlPullParser p) throws Exception {
            Node n = new Node(p.getName());
            for (int i = 0; i < p.getAttributeCount(); i++) {
                n.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
            }
            while (true) {
                int e = p.next();
                if (e == XmlPullParser.START_TAG) {
                    n.kids.add(read(p));
                } else if (e == XmlPullParser.TEXT) {
                    n.text += p.getText();
                } else if (e == XmlPullParser.END_TAG) {
                    return n;
                }
            }
        }
    }

    /** A stored message, of a chat (room == null) or of a room. */
    static class Stored {
        long id;
        int from;
        int to;
        String fromName;
        String toName;
        String body;
        String type;
        String app;
        String link;
        String ix;
        String iy;
        String room;
        Date time = new Date();
        boolean unread = true;
        final Set<Integer> clearedBy = new HashSet<>();

        Node xml(int me) {
            Node n = new Node("msg", "id", "" + id, "senderid", "" + from, "sender", fromName, "receiverid", "" + to,
                    "time", utc("yyyy-MM-dd HH:mm:ss").format(time), "type", type, "unread", unread ? "1" : "0",
                    "fromme", from == me ? "1" : "0", "appmessageid", app, "link", link, "ix", ix, "iy", iy);
            return n.text(body);
        }

        int other(int me) {
            return from == me ? to : from;
        }
    }

    /** A room occupant: its session and its last status ("invisible" hides it from the member list). */
    static class Occupant {
        final Session s;
        String status;

        Occupant(Session s) {
            this.s = s;
        }
    }

    static class Room {
        final String jid;
        final Map<String, Occupant> occupants = new LinkedHashMap<>();

        Room(String jid) {
            this.jid = jid;
        }
    }

    private final ServerSocket server;
    /** live sessions by lower-case local part */
    private final Map<String, List<Session>> online = new LinkedHashMap<>();
    private final List<Stored> archive = new ArrayList<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** chat messages to a user who was offline, handed over at its next available presence */
    private final Map<String, List<String>> held = new LinkedHashMap<>();
    private long nextId = 1;

    private StandInXmpp(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static StandInXmpp start(int port) throws IOException {
        StandInXmpp x = new StandInXmpp(port);
        Thread t = new Thread(x::accept, "standin-xmpp");
        t.setDaemon(true);
        t.start();
        return x;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (List<Session> list : online.values()) {
                for (Session s : list) {
                    s.close();
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        StandInXmpp x = start(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
        System.out.println("stand-in XMPP server at 127.0.0.1:" + x.port());
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(new Session(socket), "standin-xmpp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String bare(String jid) {
        return jid.contains("/") ? jid.substring(0, jid.indexOf('/')) : jid;
    }

    static String local(String jid) {
        return jid.contains("@") ? jid.substring(0, jid.indexOf('@')).toLowerCase() : "";
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** One client connection. */
    class Session implements Runnable {
        final Socket socket;
        Writer out;
        String domain;
        String local;
        String resource;
        int userId;
        String userName;
        /** chat:user:properties of the room presences */
        final Map<String, String> props = new LinkedHashMap<>();
        boolean carbons;

        Session(Socket socket) {
            this.socket = socket;
        }

        String jid() {
            return local + "@" + domain + "/" + resource;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                boolean authed = false;
                while (true) {
                    XmlPullParser p = new MXParser();
                    p.setInput(in);
                    while (p.next() != XmlPullParser.START_TAG) {
                    }
                    domain = p.getAttributeValue(null, "to");
                    send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                            + " id='" + UUID.randomUUID() + "' from='" + domain + "' version='1.0' xml:lang='en'><stream:features>"
                            + (authed ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"
                            : "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>")
                            + "</stream:features>");
                    boolean restart = false;
                    while (!restart) {
                        int e = p.next();
                        if (e == XmlPullParser.END_TAG || e == XmlPullParser.END_DOCUMENT) {
                            send("</stream:stream>");
                            return;
                        }
                        if (e != XmlPullParser.START_TAG) {
                            continue;
                        }
                        Node n = Node.read(p);
                        if (authed) {
                            synchronized (StandInXmpp.this) {
                                handle(n);
                            }
                        } else if (n.name.equals("auth") && auth(n.text)) {
                            send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                            authed = restart = true;
                        } else {
                            send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                        }
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                close();
                synchronized (StandInXmpp.this) {
                    for (Room room : rooms.values()) {
                        leave(room, this);
                    }
                    List<Session> list = local == null ? null : online.get(local);
                    if (list != null) {
                        list.remove(this);
                    }
                }
            }
        }

        /** SASL PLAIN: "[authzid]\0username__site\0token", the token a live REST session of that username. */
        private boolean auth(String base64) {
            try {
                String[] parts = new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8).split("\0");
                String authcid = parts[parts.length - 2];
                String name = authcid.contains("__") ? authcid.substring(0, authcid.lastIndexOf("__")) : authcid;
                String api = System.getProperty("norrovel.api.url", "http://127.0.0.1:18080/");
                try (InputStream is = new URL(api + URLEncoder.encode(parts[parts.length - 1], "UTF-8") + "/5.0/user_profile").openStream()) {
                    JSONObject account = JSON.parseObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("account");
                    if (account == null || !name.equalsIgnoreCase(account.getString("username"))) {
                        return false;
                    }
                    local = authcid.toLowerCase();
                    userId = account.getIntValue("usr_id");
                    userName = account.getString("username");
                    String[][] keys = {{"id", "usr_id"}, {"name", "username"}, {"gender", "gender"}, {"age", "age"},
                            {"country", "country_name"}, {"state", "state_name"}, {"city", "city"}};
                    for (String[] k : keys) {
                        if (account.getString(k[1]) != null) {
                            props.put(k[0], account.getString(k[1]));
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        private void handle(Node n) {
            if (n.name.equals("iq")) {
                iq(n);
            } else if (n.name.equals("message")) {
                message(n);
            } else if (n.name.equals("presence")) {
                presence(n);
            }
        }

        private void reply(Node iq, Node payload) {
            Node r = new Node("iq", "type", "result", "id", iq.a("id"), "from", iq.a("to") == null ? domain : iq.a("to"), "to", jid());
            send((payload == null ? r : r.add(payload)).xml());
        }

        private void iq(Node n) {
            String type = n.a("type");
            Node child = n.kids.isEmpty() ? null : n.kids.get(0);
            String to = n.a("to");
            if (to != null && to.contains("@") && !to.contains("@conference.")) {
                // to another user: passed on
                n.attrs.put("from", jid());
                for (Session s : sessions(to)) {
                    s.send(n.xml());
                }
                return;
            }
            if (child == null || "result".equals(type) || "error".equals(type)) {
                return;
            }
            String ns = String.valueOf(child.a("xmlns"));
            switch (ns) {
                case "urn:ietf:params:xml:ns:xmpp-bind":
                    String res = child.kidText("resource");
                    resource = res == null || res.isEmpty() ? UUID.randomUUID().toString() : res;
                    online.computeIfAbsent(local, k -> new ArrayList<>()).add(this);
                    reply(n, new Node("bind", "xmlns", ns).add(new Node("jid").text(jid())));
                    return;
                case "jabber:iq:roster":
                    reply(n, new Node("query", "xmlns", ns));
                    return;
                case "urn:xmpp:time":
                    reply(n, new Node("time", "xmlns", ns).add(new Node("tzo").text("+00:00"))
                            .add(new Node("utc").text(utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date()))));
                    return;
                case "urn:xmpp:carbons:2":
                    carbons = child.name.equals("enable");
                    reply(n, null);
                    return;
                case "http://jabber.org/protocol/disco#info":
                    Node q = new Node("query", "xmlns", ns).add(new Node("identity", "category", "server", "type", "im"));
                    for (String f : new String[]{"urn:xmpp:carbons:2", "urn:xmpp:ping", "urn:xmpp:time", "http://jabber.org/protocol/muc"}) {
                        q.add(new Node("feature", "var", f));
                    }
                    reply(n, q);
                    return;
                case ARCHIVE:
                    reply(n, archive(child));
                    return;
                case "urn:ietf:params:xml:ns:xmpp-session":
                case "urn:xmpp:ping":
                // Private XML storage gets an empty result whether the client gets or sets, and
                // nothing is kept. An XMPP server stores the data sent with a set and returns it
                // on a later get.
                case "jabber:iq:private":
                    reply(n, null);
                    return;
                default:
                    send(new Node("iq", "type", "error", "id", n.a("id"), "from", domain, "to", jid()).add(child)
                            .add(new Node("error", "type", "cancel").add(new Node("service-unavailable", "xmlns",
                                    "urn:ietf:params:xml:ns:xmpp-stanzas"))).xml());
            }
        }

        /** The app's own IQs: contact list, chat and room history, unread list and read marks, clearing a chat. */
        private Node archive(Node q) {
            Node r = new Node(q.name, "xmlns", ARCHIVE);
            String contact = q.a("contact");
            if (q.name.equals("contact")) {
                long before = q.a("fromIndex") == null ? Long.MAX_VALUE : Long.parseLong(q.a("fromIndex"));
                Map<Integer, Stored> last = new LinkedHashMap<>();
                for (Stored m : archive) {
                    if (mine(m) && m.id < before) {
                        last.put(m.other(userId), m);
                    }
                }
                TreeMap<Long, Stored> byId = new TreeMap<>();
                for (Stored m : last.values()) {
                    byId.put(m.id, m);
                }
                List<Stored> recent = new ArrayList<>(byId.descendingMap().values());
                recent = recent.subList(0, Math.min(recent.size(), Math.max(1, num(q.a("count")))));
                for (int i = recent.size() - 1; i >= 0; i--) {
                    Stored m = recent.get(i);
                    r.add(new Node("user", "userid", "" + m.other(userId), "username", m.from == userId ? m.toName : m.fromName)
                            .add(m.xml(userId)));
                }
            } else if (q.name.equals("unread")) {
                for (Stored m : archive) {
                    boolean toMe = mine(m) && m.to == userId && m.unread;
                    if (toMe && q.a("messageid") != null && q.a("messageid").equals("" + m.id)) {
                        m.unread = false;
                    } else if (toMe && q.a("with") != null && local(q.a("with")).startsWith(m.fromName.toLowerCase() + "__")) {
                        m.unread = false;
                    } else if (toMe && "1".equals(q.a("list"))) {
                        r.add(m.xml(userId));
                    }
                }
            } else if (contact != null && contact.endsWith("@groupchat")) {
                String room = local(contact);
                List<Stored> list = new ArrayList<>();
                for (Stored m : archive) {
                    if (room.equals(m.room)) {
                        list.add(m);
                    }
                }
                for (Stored m : list.subList(Math.max(0, list.size() - Math.max(1, num(q.a("count")))), list.size())) {
                    r.add(m.xml(userId));
                }
            } else if (contact != null) {
                int other = num(local(contact));
                String timepoint = q.a("timepoint");
                Date before = null;
                try {
                    before = timepoint == null || timepoint.isEmpty() ? null : utc("yyyy-MM-dd HH:mm:ss").parse(timepoint);
                } catch (java.text.ParseException ignored) {
                }
                List<Stored> list = new ArrayList<>();
                for (Stored m : archive) {
                    if (mine(m) && m.other(userId) == other) {
                        if ("1".equals(q.a("clear"))) {
                            m.clearedBy.add(userId);
                        } else if (before == null || m.time.before(before)) {
                            list.add(m);
                        }
                    }
                }
                for (Stored m : list.subList(Math.max(0, list.size() - Math.max(1, num(q.a("count")))), list.size())) {
                    r.add(m.xml(userId));
                }
            }
            return r;
        }

        /** a chat message of this user that it has not cleared */
        private boolean mine(Stored m) {
            return m.room == null && (m.from == userId || m.to == userId) && !m.clearedBy.contains(userId);
        }

        private void message(Node n) {
            String to = n.a("to");
            String body = n.kidText("body");
            if (to == null || body == null) {
                return;
            }
            if (to.contains("@conference.")) {
                Room room = rooms.get(bare(to).toLowerCase());
                String nick = room == null ? null : nickOf(room, this);
                if (nick == null || !"groupchat".equals(n.a("type"))) {
                    return;
                }
                Stored m = store(body, "chat");
                m.room = local(to);
                m.toName = "";
                n.attrs.put("from", room.jid + "/" + nick);
                n.add(new Node("profileId").text("" + userId)).add(stamp(m));
                for (Occupant o : room.occupants.values()) {
                    n.attrs.put("to", o.s.jid());
                    o.s.send(n.xml());
                }
                return;
            }
            Stored m = store(body, "chat");
            m.toName = local(to).contains("__") ? local(to).substring(0, local(to).lastIndexOf("__")) : local(to);
            m.to = num(String.valueOf(n.kidText("receiverid")));
            for (Session s : sessions(to)) {
                m.to = m.to == 0 ? s.userId : m.to;
                m.toName = s.userName;
            }
            m.app = n.kidText("x", "clientid", "androidxmppid");
            m.link = n.kidText("x", "image", "link");
            if (m.link != null) {
                m.type = "image";
                m.ix = n.kidText("x", "image", "ix");
                m.iy = n.kidText("x", "image", "iy");
                n.add(new Node("ext-info", "xmlns", "chat:xmpp:extend").add(new Node("type").text(m.type))); // a picture, to the receiver
            }
            n.attrs.put("from", jid());
            n.attrs.put("to", bare(to));
            if (n.kid("senderid") == null) {
                n.add(new Node("senderid", "xmlns", "jabber:client").text("" + userId));
            }
            n.add(new Node("messageid", "xmlns", "chat:extend:id").text("" + m.id)).add(stamp(m));
            for (Session s : sessions(to)) {
                s.send(n.xml());
            }
            if (sessions(to).isEmpty()) {
                held.computeIfAbsent(local(to), k -> new ArrayList<>()).add(n.xml());
            }
            // copies to the sender's other carbon-enabled resources
            n.attrs.put("xmlns", "jabber:client");
            for (Session s : sessions(local + "@" + domain)) {
                if (s != this && s.carbons) {
                    s.send(new Node("message", "from", local + "@" + domain, "to", s.jid(), "type", "chat")
                            .add(new Node("sent", "xmlns", "urn:xmpp:carbons:2").add(new Node("forwarded", "xmlns", "urn:xmpp:forward:0").add(n)))
                            .xml());
                }
            }
        }

        private Stored store(String body, String type) {
            Stored m = new Stored();
            m.id = nextId++;
            m.from = userId;
            m.fromName = userName;
            m.body = body;
            m.type = type;
            archive.add(m);
            return m;
        }

        private Node stamp(Stored m) {
            return new Node("timestamp", "xmlns", "jabber:extend:event").text(utc("yyyy-MM-dd HH:mm:ss").format(m.time));
        }

        /** Presence to a room: join, change of status, leave. The available one to the server takes held messages. */
        private void presence(Node n) {
            String to = n.a("to");
            // Available presence to the server is only used to hand over held messages: it is
            // neither reflected to the user's own resources nor sent to contacts, unlike an XMPP
            // server, which does both.
            if (to == null && n.a("type") == null && held.containsKey(local)) {
                for (String xml : held.remove(local)) {
                    send(xml);
                }
            }
            if (to == null || !to.contains("@conference.") || !to.contains("/")) {
                return;
            }
            String key = bare(to).toLowerCase();
            Room room = rooms.computeIfAbsent(key, k -> new Room(bare(to)));
            String nick = to.substring(to.indexOf('/') + 1);
            if ("unavailable".equals(n.a("type"))) {
                leave(room, this);
                return;
            }
            Occupant me = room.occupants.get(nick);
            if (me != null && me.s != this) {
                send(new Node("presence", "from", to, "to", jid(), "type", "error").add(new Node("error", "type", "cancel")
                        .add(new Node("conflict", "xmlns", "urn:ietf:params:xml:ns:xmpp-stanzas"))).xml());
                return;
            }
            if (me == null) {
                me = new Occupant(this);
                for (Map.Entry<String, Occupant> e : room.occupants.entrySet()) {
                    send(occupantPresence(room, e.getKey(), e.getValue(), this, null));
                }
                room.occupants.put(nick, me);
            }
            me.status = n.kidText("status");
            for (Occupant o : room.occupants.values()) {
                o.s.send(occupantPresence(room, nick, me, o.s, null));
            }
        }

        private String occupantPresence(Room room, String nick, Occupant o, Session to, String type) {
            Node x = new Node("x", "xmlns", "http://jabber.org/protocol/muc#user")
                    .add(new Node("item", "affiliation", "none", "role", type == null ? "participant" : "none"));
            if (o.s == to) {
                x.add(new Node("status", "code", "110"));
            }
            Node p = new Node("presence", "from", room.jid + "/" + nick, "to", to.jid(), "type", type);
            if (o.status != null) {
                p.add(new Node("status").text(o.status));
            }
            Node props = new Node("properties", "xmlns", "chat:user:properties");
            for (Map.Entry<String, String> e : o.s.props.entrySet()) {
                props.add(new Node(e.getKey()).text(e.getValue()));
            }
            return p.add(x).add(props).xml();
        }
    }

    private List<Session> sessions(String jid) {
        List<Session> list = online.get(local(jid));
        List<Session> res = new ArrayList<>();
        if (list != null) {
            for (Session s : list) {
                if (!jid.contains("/") || jid.equals(s.jid())) {
                    res.add(s);
                }
            }
        }
        return res;
    }

    private static String nickOf(Room room, Session s) {
        for (Map.Entry<String, Occupant> e : room.occupants.entrySet()) {
            if (e.getValue().s == s) {
                return e.getKey();
            }
        }
        return null;
    }

    private static void leave(Room room, Session s) {
        String nick = nickOf(room, s);
        if (nick == null) {
            return;
        }
        Occupant me = room.occupants.get(nick);
        for (Occupant o : room.occupants.values()) {
            o.s.send(o.s.occupantPresence(room, nick, me, o.s, "unavailable"));
        }
        room.occupants.remove(nick);
    }
}
