/*
 * STAND-IN: part of the stand-in for the real chat server, which can't be had (see ChatServer).
 */
package chatserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import chatserver.Store.Bridge;
import chatserver.Store.Group;
import chatserver.Store.Identity;
import chatserver.Store.Msg;
import chatserver.Store.Service;
import chatserver.Store.User;

/**
 * One client connection. Packets are handled one at a time under {@link ChatServer#LOCK};
 * replies go through a queue that a writer thread empties, so a slow client holds up no one.
 *
 * Things the client's receiver cannot survive are never sent: REG, CONTACT ADD, GROUP INVITE,
 * SESSION END, BRIDGE, BRIDGE IM END, BRIDGE CHAT END, BRIDGE CHAT CONTACT; a RESPONSE without
 * its 8-byte body; an unasked SUB PROFILE QUERY RESULT; a TYPE 1 RESPONSE with WHAT 14; numbers
 * that do not fit where the client parses an int.
 */
final class Session implements Runnable {
    private static final byte[] CLOSE = new byte[0];
    private static final int PART = 512;

    private final Socket socket;
    private final int no;
    private final Store store;
    private final LinkedBlockingQueue<byte[]> outbox = new LinkedBlockingQueue<>();
    private String logonName;
    private byte[] challenge;          // the encrypted sign-in's AUTH challenge, the password's key
    private byte[] sessionKey;         // given with the first SUB PROFILE of an encrypted sign-in
    private User user;
    private int stage;                 // 0 not signed in, 1 signed in, 2 stored messages asked for
    private final Map<Long, Assembly> assemblies = new HashMap<>();
    private final Map<Long, Long> lastQuery = new HashMap<>();

    /** The parts of one message as they come in. */
    private static final class Assembly {
        final Packet first;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Assembly(Packet first) {
            this.first = first;
        }
    }

    Session(Socket socket, int no, Store store) {
        this.socket = socket;
        this.no = no;
        this.store = store;
    }

    boolean signedIn() {
        return stage >= 1;
    }

    private boolean ready() {
        return stage >= 2;
    }

    private String who() {
        return user != null ? user.login : "conn#" + no;
    }

    // ---- connection ----

    public void run() {
        Thread writer = new Thread(this::writeLoop, "writer-" + no);
        writer.setDaemon(true);
        writer.start();
        try {
            BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
            Packet p;
            while ((p = Packet.read(in)) != null) {
                synchronized (ChatServer.LOCK) {
                    ChatServer.log("<- " + who() + "  " + p.describe());
                    try {
                        handle(p);
                    } catch (RuntimeException e) {
                        ChatServer.log("!! " + who() + " " + p.start + " failed: " + e);
                    }
                }
                if (p.start.equals("BYE")) {
                    break;
                }
            }
        } catch (IOException e) {
            ChatServer.log("-- conn#" + no + " " + e.getMessage());
        } finally {
            synchronized (ChatServer.LOCK) {
                signOut();
            }
            outbox.add(CLOSE);
            ChatServer.log("-- conn#" + no + " ended");
        }
    }

    private void writeLoop() {
        try {
            OutputStream out = socket.getOutputStream();
            byte[] b;
            while ((b = outbox.take()) != CLOSE) {
                out.write(b);
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the reader sees the broken socket too
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    void send(Packet p) {
        ChatServer.log("-> " + who() + "  " + p.describe());
        outbox.add(p.toBytes());
    }

    /**
     * The client pings again as soon as its ping is answered, so the answer is held for the
     * interval the ping names (header i, in seconds): a keep-alive, not a flood.
     */
    private void answerPing(Packet p) {
        String i = p.get("i");
        final long hold = i == null ? 0 : Long.parseLong(i.trim()) * 1000L;
        Thread answer = new Thread(() -> {
            try {
                Thread.sleep(hold);
            } catch (InterruptedException e) {
                return;
            }
            send(new Packet("P"));
        }, "ping-" + no);
        answer.setDaemon(true);
        answer.start();
    }

    /** A RESPONSE with TYPE 0 and the 8-byte status the client reads as a long. */
    private void respond(Packet req, int what, long status) {
        String id = req.get("mesg-id");
        if (id != null) {
            send(new Packet("RESPONSE").h("WHAT", what).h("MESG-ID", id).h("TYPE", 0)
                    .body(ByteBuffer.allocate(8).putLong(status).array()));
        }
    }

    /** A RESPONSE with TYPE 1: the client shows the text. WHAT 14 is never used here. */
    private void notice(Packet req, String text) {
        String id = req.get("mesg-id");
        if (id != null) {
            send(new Packet("RESPONSE").h("WHAT", 0).h("MESG-ID", id).h("TYPE", 1)
                    .body(text.getBytes(StandardCharsets.UTF_8)));
        }
    }

    // ---- dispatch ----

    private void handle(Packet p) {
        switch (p.start) {
            case "LOGON": logon(p); return;
            case "AUTH": auth(p); return;
            case "URL": url(p); return;
            case "P": answerPing(p); return;
            case "BYE": signOut(); return;
            default: break;
        }
        if (user == null) {
            ChatServer.log("   (not signed in: ignored)");
            return;
        }
        switch (p.start) {
            case "MESG STORED": mesgStored(p); break;
            case "MESG": mesg(p, false); break;
            case "BRIDGE MESG": mesg(p, true); break;
            case "MESG HIST": mesgHist(p); break;
            case "CONTACT ADD": contactAdd(p); break;
            case "CONTACT ADD RESP": contactAddResp(p); break;
            case "CONTACT UPDATE": contactUpdate(p); break;
            case "CONTACT DETAIL": contactDetail(p); break;
            case "GROUP CREATE": groupCreate(p); break;
            case "GROUP SUBSCRIBE": groupSubscribe(p); break;
            case "GROUP UNSUB": groupUnsub(p); break;
            case "GROUP ADMIN": groupAdmin(p); break;
            case "SUB PROFILE UPDATE": subProfileUpdate(p); break;
            case "SUB PROFILE QUERY": subProfileQuery(p); break;
            case "PLS SUBMIT": plsSubmit(p); break;
            case "PLS LOC": plsLoc(p); break;
            case "BRIDGE REGISTER": bridgeRegister(p); break;
            case "BRIDGE REGISTER FIELDS": bridgeRegisterFields(p); break;
            case "BRIDGE REGISTER CANCEL": user.pendingBridgeType = -1; respond(p, 0, 0); break;
            case "BRIDGE ON": bridgeOnOff(p, true); break;
            case "BRIDGE OFF": bridgeOnOff(p, false); break;
            case "BRIDGE UPDATE": bridgeUpdate(p); break;
            case "BRIDGE CONTACT ADD": bridgeContactAdd(p); break;
            case "BRIDGE CONTACT ADD RESP": bridgeContactAddResp(p); break;
            default: ChatServer.log("   (unknown command: ignored)");
        }
    }

    // ---- sign-in, presence, sign-out ----

    private void logon(Packet p) {
        signOut();
        logonName = p.get("name");
        challenge = null;
        sessionKey = null;
        if (store.clientVersion == null) {
            send(new Packet("AUTH").h("ENCRYPTION-TYPE", 0));
            return;
        }
        // A newer client is offered: the client reads CLIENT-VERSION only on its encrypted path,
        // so the password is asked for encrypted (Salsa20 keyed with this challenge).
        challenge = randomBytes(16);
        send(new Packet("AUTH").h("ENCRYPTION-TYPE", 1).h("CLIENT-VERSION", store.clientVersion)
                .h("VERSION-DATA", store.clientUrl).h("UPGRADE-DESC", store.clientNotes).body(challenge));
    }

    private static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        new java.security.SecureRandom().nextBytes(b);
        return b;
    }

    /** An encrypted body: the 8-byte nonce, then the Salsa20 ciphertext under the key. */
    private static byte[] decrypt(byte[] key, byte[] body) {
        byte[] nonce = new byte[8];
        System.arraycopy(body, 0, nonce, 0, Math.min(8, body.length));
        byte[] data = new byte[Math.max(0, body.length - 8)];
        System.arraycopy(body, body.length - data.length, data, 0, data.length);
        return Salsa20.crypt(key, nonce, data);
    }

    private void auth(Packet p) {
        boolean encrypted = challenge != null && "1".equals(p.get("encryption-type"));
        if (!encrypted && !"0".equals(p.get("encryption-type"))) {
            send(new Packet("LOGON FAILED").h("REASON", "This server takes plain passwords only."));
            return;
        }
        String name = p.has("name") ? p.get("name") : logonName;
        User u = name == null ? null : store.user(name);
        String password = encrypted ? new String(decrypt(challenge, p.body), StandardCharsets.UTF_8) : p.text();
        if (u == null || !u.password.equals(password)) {
            send(new Packet("LOGON FAILED").h("REASON", "Login incorrect."));
            return;
        }
        signOut();
        Session old = u.session;
        if (old != null && old != this) {
            old.send(new Packet("GHOSTED"));
            old.user = null;
            old.stage = 0;
            old.outbox.add(CLOSE);
        }
        user = u;
        stage = 1;
        u.session = this;
        u.presence = (int) p.num("online-status", u.presence);
        for (Bridge b : u.bridges) {
            if (b.online) { // a bridge left on stays on: its contacts see it back
                identityChanged(b.ident);
            }
        }
        double now = ChatServer.now();
        Packet ok = new Packet("LOGON SUCCESSFUL").h("TIMESTAMP", ChatServer.stamp(now))
                .h("NICKNAME", u.display()).h("SUB-ID", u.id);
        if (!u.status.isEmpty()) {
            ok.h("STATUS", u.status);
        }
        if (u.lastOnline > 0) {
            ok.h("LAST-ONLINE", ChatServer.stamp(u.lastOnline));
        }
        send(ok);
        if (encrypted) {
            // Encryption type 1: the session key rides at the end of the first SUB PROFILE (RK bytes).
            sessionKey = randomBytes(16);
            byte[] tree = store.profile(u).toBytes();
            ByteArrayOutputStream profile = new ByteArrayOutputStream();
            profile.write(tree, 0, tree.length);
            profile.write(sessionKey, 0, sessionKey.length);
            send(new Packet("SUB PROFILE").h("TIMESTAMP", ChatServer.stamp(now)).h("RK", sessionKey.length)
                    .body(profile.toByteArray()));
        } else {
            send(new Packet("SUB PROFILE").h("TIMESTAMP", ChatServer.stamp(now)).body(store.profile(u).toBytes()));
        }
        for (Bridge b : u.bridges) {
            if (!b.ident.contacts.isEmpty()) {
                send(new Packet("BRIDGE CONTACT").body(store.bridgeContacts(b).toBytes()));
            }
        }
        broadcastPresence(u);
    }

    private void signOut() {
        User u = user;
        user = null;
        stage = 0;
        assemblies.clear();
        if (u == null || u.session != this) {
            return;
        }
        u.session = null;
        u.lastOnline = ChatServer.now();
        for (Bridge b : u.bridges) {
            if (b.online) { // still on for the next sign-in; offline while its user is
                identityChanged(b.ident);
            }
        }
        broadcastPresence(u);
    }

    private Packet contactDetail(User viewer, User u) {
        return new Packet("CONTACT DETAIL").h("CONTACT-ID", u.id).h("ONLINE-STATUS", store.presence(u))
                .h("NICKNAME", u.display()).h("STATUS", u.status)
                .h("CONTACT", viewer.contacts.contains(u.id) ? "1" : "0");
    }

    private void broadcastPresence(User u) {
        for (User w : store.watchers(u)) {
            if (w.online()) {
                w.session.send(contactDetail(w, u));
            }
        }
    }

    /** Sends {@code u}'s contact entry to each user in {@code to} who is signed in. */
    private void pushEntry(User u, Iterable<User> to) {
        for (User w : to) {
            if (w.online() && w != u) {
                Tree t = new Tree().put("contacts", new Tree().put(String.valueOf(u.id), store.contactEntry(w, u)));
                w.session.send(new Packet("SUB PROFILE").body(t.toBytes()));
            }
        }
    }

    // ---- messages ----

    private void mesgStored(Packet p) {
        respond(p, 12, 0);
        stage = 2;
        flush(user);
    }

    /** Delivers what was kept for {@code u} while it could not take it. */
    private void flush(User u) {
        if (!u.online() || !u.session.ready()) {
            return;
        }
        for (Iterator<Msg> it = u.stored.iterator(); it.hasNext(); ) {
            Msg m = it.next();
            if (m.via == null || m.via.online) {
                it.remove();
                u.session.sendMesg(m, false);
            }
        }
    }

    /** Sends a message in 512-byte parts, each with a new id; later parts point at part 0. */
    void sendMesg(Msg m, boolean hist) {
        int n = Math.max(1, (m.data.length + PART - 1) / PART);
        long first = 0;
        for (int i = 0; i < n; i++) {
            long id = ChatServer.nextMesgId();
            Packet q = new Packet(m.via != null ? "BRIDGE MESG" : "MESG");
            if (m.via != null) {
                q.h("BRIDGE-ID", m.via.id).h("SOURCE-ID", m.from).h("NAME", store.identities.get(m.from).name);
            } else {
                q.h("SOURCE-ID", m.from);
                if (m.group) {
                    q.h("TARGET-ID", m.to);
                }
            }
            q.h("MESG-ID", id).h("TIMESTAMP", ChatServer.stamp(m.time)).h("CONTENT-TYPE", m.type);
            if (i == 0) {
                first = id;
                q.h("TOTAL-LENGTH", m.data.length);
            } else {
                q.h("CORRELATION-ID", first);
            }
            if (i == n - 1) {
                q.h("LAST", "T");
            }
            if (hist) {
                q.h("HIST", "T");
            }
            int from = i * PART;
            byte[] part = new byte[Math.min(PART, m.data.length - from)];
            System.arraycopy(m.data, from, part, 0, part.length);
            send(q.body(part));
        }
    }

    private void mesg(Packet p, boolean bridge) {
        long key = p.has("correlation-id") ? p.num("correlation-id", -1) : p.num("mesg-id", -1);
        Assembly a = assemblies.get(key);
        if (a == null) {
            if (assemblies.size() > 100) {
                assemblies.clear();
            }
            a = new Assembly(p);
            assemblies.put(key, a);
        }
        a.data.write(p.body, 0, p.body.length);
        if (!"T".equalsIgnoreCase(p.get("last"))) {
            respond(p, 11, 0);
            return;
        }
        assemblies.remove(key);
        Msg m = new Msg();
        m.time = ChatServer.now();
        m.type = a.first.has("content-type") ? a.first.get("content-type") : "text/plain";
        m.data = a.data.toByteArray();
        m.to = a.first.num("target-id", -1);
        boolean ok = bridge ? deliverBridge(a.first, m) : deliver(a.first, m);
        respond(p, 11, ok ? 0 : 1);
    }

    private boolean deliver(Packet first, Msg m) {
        m.from = user.id;
        boolean group = "1".equals(first.get("mesg-target"))
                || (!store.users.containsKey(m.to) && store.groups.containsKey(m.to));
        if (group) {
            Group g = store.groups.get(m.to);
            Integer role = g == null ? null : g.members.get(user.id);
            if (role == null || role == Store.ROLE_BAN || role == Store.ROLE_SILENCE) {
                return false;
            }
            m.group = true;
            store.remember("g:" + g.id, m);
            for (long id : g.members.keySet()) {
                User r = store.users.get(id);
                if (r != user && r.online() && r.session.ready()) {
                    r.session.sendMesg(m, false);
                }
            }
            return true;
        }
        User r = store.users.get(m.to);
        if (r == null) {
            return false;
        }
        store.remember(Store.privateKey(user.id, r.id), m);
        if (r.online() && r.session.ready()) {
            r.session.sendMesg(m, false);
        } else {
            r.stored.add(m);
        }
        return true;
    }

    private boolean deliverBridge(Packet first, Msg m) {
        Bridge b = ownBridge(first);
        Identity t = store.identities.get(m.to);
        if (b == null || !b.online || "1".equals(first.get("target-type")) || t == null || t.type != b.type) {
            return false; // bridge chats are not served
        }
        m.from = b.ident.id;
        store.remember("b:" + Math.min(m.from, t.id) + ":" + Math.max(m.from, t.id), m);
        if (t.owner != null) {
            m.via = t.owner;
            User r = t.owner.user;
            if (t.owner.online && r.online() && r.session.ready()) {
                r.session.sendMesg(m, false);
            } else {
                r.stored.add(m);
            }
        }
        return true;
    }

    private void mesgHist(Packet p) {
        long src = p.num("source-id", -1);
        int count = (int) Math.min(50, Math.abs(p.num("count", 5)));
        String from = p.has("from-group") ? p.get("from-group") : p.get("from-private");
        double before = Double.MAX_VALUE;
        try {
            before = Double.parseDouble(from) - 0.0005;
        } catch (RuntimeException e) {
            // no usable time: the newest messages
        }
        String key;
        if (p.has("from-group") || (store.groups.containsKey(src) && !store.users.containsKey(src))) {
            Group g = store.groups.get(src);
            key = g != null && g.members.containsKey(user.id) ? "g:" + src : null;
        } else {
            key = Store.privateKey(user.id, src);
        }
        List<Msg> all = key == null ? null : store.history.get(key);
        List<Msg> pick = new ArrayList<>();
        if (all != null) {
            for (int i = all.size() - 1; i >= 0 && pick.size() < count; i--) {
                if (all.get(i).time < before) {
                    pick.add(0, all.get(i));
                }
            }
        }
        // newest first: the client places each history message before the oldest it shows
        // (MessageScreen.addEntry), so it must get them in that order
        for (int i = pick.size() - 1; i >= 0; i--) {
            sendMesg(pick.get(i), true);
        }
        respond(p, 0, 8);
    }

    // ---- contacts ----

    private void contactAdd(Packet p) {
        String name = p.get("name");
        User t = store.userByNameOrId(name);
        if (t == null || t == user) {
            notice(p, t == null ? "There is no user called " + name + "." : "You cannot add yourself.");
            return;
        }
        if (user.requests.containsKey(t.id)) {
            makeContacts(user, t); // both asked: that is a yes
        } else if (!user.contacts.contains(t.id)) {
            String text = p.text();
            t.requests.put(user.id, text);
            if (t.online()) {
                Tree req = new Tree().put(String.valueOf(user.id), new Tree().put("name", user.display()).put("mesg", text));
                t.session.send(new Packet("SUB PROFILE").body(new Tree().put("contact_add", req).toBytes()));
            }
        }
        respond(p, 0, 0);
    }

    private void contactAddResp(Packet p) {
        User r = store.users.get(p.num("source-id", -1));
        boolean accepted = p.has("accepted") && !"0".equals(p.get("accepted"));
        if (r != null && user.requests.remove(r.id) != null && accepted) {
            makeContacts(user, r);
        }
        respond(p, 8, 0);
    }

    private void makeContacts(User a, User b) {
        a.contacts.add(b.id);
        b.contacts.add(a.id);
        a.requests.remove(b.id);
        b.requests.remove(a.id);
        pushEntry(a, Collections.singletonList(b));
        pushEntry(b, Collections.singletonList(a));
    }

    private void contactUpdate(Packet p) {
        long id = p.num("contact-id", -1);
        if (p.has("remove") && !"0".equals(p.get("remove"))) {
            user.contacts.remove(id);
            User other = store.users.get(id);
            if (other != null) { // both lose the contact, and both are told
                other.contacts.remove(user.id);
                pushEntry(user, Collections.singletonList(other));
                pushEntry(other, Collections.singletonList(user));
            }
        }
        respond(p, 0, 0);
    }

    private void contactDetail(Packet p) {
        int unset = (int) p.num("unset", 0);
        if ((unset & 1) != 0) {
            user.nickname = null;
        }
        if ((unset & 2) != 0) {
            user.status = "";
        }
        if (p.has("nickname")) {
            user.nickname = p.get("nickname");
        }
        if (p.has("status")) {
            user.status = p.get("status");
        }
        if (p.has("online-status")) {
            user.presence = (int) p.num("online-status", user.presence);
        }
        broadcastPresence(user);
        respond(p, 0, 0);
    }

    // ---- groups ----

    private static Packet groupDetail(Group g) {
        StringBuilder admin = new StringBuilder();
        ByteBuffer ids = ByteBuffer.allocate(8 * g.members.size());
        for (Map.Entry<Long, Integer> m : g.members.entrySet()) {
            admin.append(admin.length() > 0 ? "," : "").append(m.getKey()).append('|').append(m.getValue());
            ids.putLong(m.getKey());
        }
        return new Packet("GROUP DETAIL").h("GROUP-ID", g.id).h("NAME", g.name).h("ADMIN", admin).body(ids.array());
    }

    /** Tells the other signed-in members that {@code who} joined (type 0) or left (type 1). */
    private void groupUpdate(Group g, User who, int type) {
        for (long id : g.members.keySet()) {
            User m = store.users.get(id);
            if (m != who && m.online()) {
                Tree t = new Tree().put("group-id", g.id).put("contact-id", who.id).put("type", type);
                if (type == 0) {
                    t.put("contacts", new Tree().put(String.valueOf(who.id), store.contactEntry(m, who)));
                }
                m.session.send(new Packet("GROUP UPDATE").body(t.toBytes()));
            }
        }
    }

    private void groupCreate(Packet p) {
        String name = p.has("name") ? p.get("name").trim() : "";
        if (name.isEmpty() || store.group(name) != null) {
            notice(p, name.isEmpty() ? "A group needs a name." : "There is already a group called " + name + ".");
            return;
        }
        Group g = new Group();
        g.id = store.newId();
        g.name = name;
        g.desc = p.has("desc") ? p.get("desc") : "";
        g.members.put(user.id, Store.ROLE_ADMIN);
        store.groups.put(g.id, g);
        send(groupDetail(g));
        respond(p, 2, 0);
    }

    private void groupSubscribe(Packet p) {
        String name = p.has("name") ? p.get("name") : "";
        Group g = store.group(name);
        if (g == null) {
            notice(p, "There is no group called " + name + ".");
            return;
        }
        if (g.banned.contains(user.id)) {
            notice(p, "You are banned from " + g.name + ".");
            return;
        }
        if (g.members.containsKey(user.id)) {
            respond(p, 1, 13); // the client's "already a member"
            return;
        }
        g.members.put(user.id, Store.ROLE_MEMBER);
        Tree contacts = new Tree();
        for (long id : g.members.keySet()) {
            if (id != user.id) {
                contacts.put(String.valueOf(id), store.contactEntry(user, store.users.get(id)));
            }
        }
        if (contacts.size() > 0) {
            send(new Packet("SUB PROFILE").body(new Tree().put("contacts", contacts).toBytes()));
        }
        send(groupDetail(g));
        respond(p, 1, 0);
        groupUpdate(g, user, 0);
    }

    private void groupUnsub(Packet p) {
        Group g = store.groups.get(p.num("group-id", -1));
        if (g != null && g.members.remove(user.id) != null) {
            groupUpdate(g, user, 1);
        }
        respond(p, 0, 0);
    }

    private void groupAdmin(Packet p) {
        Group g = store.groups.get(p.num("group-id", -1));
        long target = p.num("target-id", -1);
        int action = (int) p.num("action", -1);
        Integer mine = g == null ? null : g.members.get(user.id);
        Integer theirs = g == null ? null : g.members.get(target);
        boolean validAction = action == 0 || action == 1 || action == 2 || action == 4 || action == 8 || action == 16;
        boolean allowed = mine != null && validAction && target != user.id
                && (mine == Store.ROLE_ADMIN || (mine == Store.ROLE_MOD && action != Store.ROLE_ADMIN
                        && (theirs == null || theirs != Store.ROLE_ADMIN)));
        if (!allowed || (theirs == null && !(g.banned.contains(target) && action == Store.ROLE_MEMBER))) {
            notice(p, "You may not do that.");
            return;
        }
        if (theirs == null) {
            g.banned.remove(target); // lifting a ban
            respond(p, 0, 0);
            return;
        }
        Packet note = new Packet("GROUP ADMIN").h("GROUP-ID", g.id).h("TARGET-ID", target)
                .h("SOURCE-ID", user.id).h("ACTION", action);
        for (long id : g.members.keySet()) {
            User m = store.users.get(id);
            if (m.online() && m.session.ready()) {
                m.session.send(note);
            }
        }
        if (action == Store.ROLE_KICK || action == Store.ROLE_BAN) {
            g.members.remove(target);
            if (action == Store.ROLE_BAN) {
                g.banned.add(target);
            }
            groupUpdate(g, store.users.get(target), 1);
        } else {
            g.members.put(target, action);
        }
        respond(p, 0, 0);
    }

    // ---- profile, location ----

    private void subProfileUpdate(Packet p) {
        Tree t = Tree.parse(p.body);
        boolean locChanged = false;
        for (int i = 0; i < t.size(); i++) {
            locChanged |= applyProfile(t.name(i).toLowerCase(), t, i);
        }
        if (locChanged) {
            pushLocation();
        }
        respond(p, 0, 0);
    }

    /** Applies one entry of a SUB PROFILE UPDATE; dots in names are paths. True if the location view changed. */
    private boolean applyProfile(String path, Tree parent, int i) {
        if (path.equals("user_acl") || path.equals("user_data") || path.equals("user_data.extbridge")) {
            Tree s = parent.sub(i);
            boolean changed = false;
            for (int j = 0; j < s.size(); j++) {
                changed |= applyProfile(path + "." + s.name(j).toLowerCase(), s, j);
            }
            return changed;
        }
        if (path.equals("user_acl.loc")) {
            Tree acl = parent.sub(i);
            user.aclFlags = acl.str("a") == null ? 0 : Integer.parseInt(acl.str("a").trim());
            user.aclIds.clear();
            String ids = acl.str("u");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                if (id.trim().matches("\\d+")) {
                    user.aclIds.add(Long.parseLong(id.trim()));
                }
            }
            return true;
        }
        if (path.equals("user_data.loc")) {
            Tree loc = parent.sub(i);
            user.loc = loc.size() == 0 ? null : loc;
            return true;
        }
        if (path.startsWith("user_data.extbridge.")) {
            user.extbridge.put(path.substring("user_data.extbridge.".length()), parent.sub(i));
            return false;
        }
        ChatServer.log("   (profile entry " + path + " not kept)");
        return false;
    }

    /** Gives the user's location (or its absence) to everyone who may know of it. */
    private void pushLocation() {
        Set<User> to = new LinkedHashSet<>(store.watchers(user));
        for (long id : user.aclIds) {
            if (store.users.containsKey(id)) {
                to.add(store.users.get(id));
            }
        }
        pushEntry(user, to);
        // and to the user: the place found for what the phone sent (its own entry's location)
        Tree own = new Tree().put("nickname", user.display()).put("status", user.status)
                .put("online-status", store.presence(user))
                .put("user_data", new Tree().put("loc", user.loc != null ? user.loc : new Tree()));
        send(new Packet("SUB PROFILE").body(new Tree().put("contacts",
                new Tree().put(String.valueOf(user.id), own)).toBytes()));
    }

    private void plsSubmit(Packet p) {
        Tree t = Tree.parse(p.body);
        Tree gps = t.sub("Loc0");
        Tree cell = t.sub("Beacon0");
        Tree loc = new Tree();
        if (gps != null && gps.str("lat") != null && gps.str("lng") != null) {
            loc.put("src", "gps").put("lat", gps.str("lat")).put("lon", gps.str("lng"))
                    .put("accuracy", gps.str("acc")).put("name", gps.str("lat") + ", " + gps.str("lng"));
        } else if (cell != null && cell.str("id") != null) {
            loc.put("src", "cell").put("name", "Cell " + cell.str("id"));
        } else {
            respond(p, 0, 0);
            return;
        }
        user.loc = loc.put("time", ChatServer.stamp(ChatServer.now()));
        pushLocation();
        respond(p, 0, 0);
    }

    private void plsLoc(Packet p) {
        Tree t = Tree.parse(p.body);
        user.loc = new Tree().put("src", "manual").put("name", t.str("name")).put("country", t.str("country"))
                .put("time", ChatServer.stamp(ChatServer.now()));
        pushLocation();
        respond(p, 0, 0);
    }

    private void subProfileQuery(Packet p) {
        String text = Tree.parse(p.body).str("SUB-ID");
        long id = text != null && text.trim().matches("\\d{1,18}") ? Long.parseLong(text.trim()) : -1;
        Long last = lastQuery.get(id);
        long nowMs = System.currentTimeMillis();
        if (id < 0 || (last != null && nowMs - last < 5000)) {
            // the client keeps one callback per id: a second answer to it would be fatal
            ChatServer.log("   (query not answered)");
            respond(p, 0, 0);
            return;
        }
        lastQuery.put(id, nowMs);
        User t = store.users.get(id);
        Tree r = new Tree().put("SUB-ID", id);
        if (t != null) {
            for (Group g : store.groups.values()) {
                if (g.members.containsKey(user.id) && g.members.containsKey(t.id)) {
                    send(groupDetail(g)); // a held group message needs its group
                }
            }
            r.putAll(store.contactEntry(user, t));
        }
        send(new Packet("SUB PROFILE QUERY RESULT").body(r.toBytes()));
        respond(p, 0, 0);
    }

    // ---- web requests through the socket ----

    private void url(Packet p) {
        String id = p.get("mesg-id");
        if (id == null) {
            return;
        }
        Web.Reply r = Web.handle(p.text().trim(), store);
        String head = "HTTP/1.1 " + r.status + " " + (r.status == 200 ? "OK" : "Error") + "\r\nContent-Type: "
                + r.type + "\r\nContent-Length: " + r.body.length + "\r\n\r\n";
        byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[h.length + r.body.length];
        System.arraycopy(h, 0, all, 0, h.length);
        System.arraycopy(r.body, 0, all, h.length, r.body.length);
        send(new Packet("URL").h("MESG-ID", id).body(all));
    }

    // ---- bridges ----

    private Bridge ownBridge(Packet p) {
        Bridge b = store.bridges.get(p.num("bridge-id", -1));
        return b != null && b.user == user ? b : null;
    }

    private void bridgeRegister(Packet p) {
        int type = (int) p.num("bridge-type", -1);
        Service s = store.services.get(type);
        if (s == null) {
            notice(p, "This server has no such service.");
            return;
        }
        user.pendingBridgeType = type;
        Tree fields = new Tree()
                .put("username", new Tree().put("type", "s").put("label", "Username").put("default", "")
                        .put("pos", 1).put("required", "1"))
                .put("password", new Tree().put("type", "p").put("label", "Password").put("default", "")
                        .put("pos", 2).put("required", "1"));
        send(new Packet("BRIDGE REGISTER").h("TRANS-ID", type).body(fields.toBytes()));
        respond(p, 0, 0);
    }

    private void bridgeRegisterFields(Packet p) {
        int iv = (int) Math.max(0, Math.min(p.num("iv", 0), p.body.length));
        Tree f = sessionKey != null && iv == 8 ? Tree.parse(decrypt(sessionKey, p.body), 0, p.body.length - iv)
                : Tree.parse(p.body, iv, p.body.length - iv);
        String name = f.str("username") == null ? "" : f.str("username").trim();
        String pw = f.str("password") == null ? "" : f.str("password");
        int type = user.pendingBridgeType;
        Identity i = type < 0 || name.isEmpty() ? null : store.identity(type, name);
        String problem = type < 0 ? "No service sign-up is in progress."
                : name.isEmpty() ? "A user name is needed."
                : i != null && i.owner != null ? "That account is already in use here."
                : i != null && i.password != null && !i.password.isEmpty() && !i.password.equals(pw)
                        ? "Wrong password for " + name + "." : null;
        if (problem != null) {
            notice(p, problem);
            return;
        }
        if (i == null) {
            i = store.addIdentity(type, name, pw, store.offlineStatus, null);
        }
        Bridge b = store.addBridge(user, i);
        user.pendingBridgeType = -1;
        respond(p, 14, 0);
        Tree t = new Tree().put("bridge", new Tree().put(String.valueOf(b.id), store.bridgeEntry(b)));
        send(new Packet("SUB PROFILE").body(t.toBytes()));
        if (!i.contacts.isEmpty()) {
            send(new Packet("BRIDGE CONTACT").body(store.bridgeContacts(b).toBytes()));
        }
    }

    private void bridgeOnOff(Packet p, boolean on) {
        Bridge b = ownBridge(p);
        if (b == null) {
            notice(p, "There is no such service account.");
            return;
        }
        b.online = on;
        if (on) {
            b.presence = (int) p.num("online-status", user.presence);
        }
        send(new Packet(on ? "BRIDGE ON" : "BRIDGE OFF").h("BRIDGE-ID", b.id));
        respond(p, 14, 0);
        identityChanged(b.ident);
        if (on) {
            if (!b.ident.contacts.isEmpty()) {
                send(new Packet("BRIDGE CONTACT").body(store.bridgeContacts(b).toBytes()));
            }
            for (Map.Entry<Long, String> r : b.ident.requests.entrySet()) {
                send(bridgeInvite(b, store.identities.get(r.getKey()), r.getValue()));
            }
            flush(user);
        }
    }

    private void bridgeUpdate(Packet p) {
        Bridge b = ownBridge(p);
        if (b == null) {
            notice(p, "There is no such service account.");
            return;
        }
        boolean any = false;
        if (p.has("remove-nickname")) {
            b.nickname = null;
            any = true;
        } else if (p.has("nickname")) {
            b.nickname = p.get("nickname");
            any = true;
        }
        if (p.has("remove-status")) {
            b.status = null;
            any = true;
        } else if (p.has("status")) {
            b.status = p.get("status");
            any = true;
        }
        if (p.has("online-status")) {
            b.presence = (int) p.num("online-status", b.presence);
            any = true;
        }
        if (!any) { // nothing to change: the client removes the service (its remove-service command)
            store.removeBridge(b);
            respond(p, 14, 0);
            identityChanged(b.ident);
            return;
        }
        respond(p, 14, 0);
        identityChanged(b.ident);
    }

    private Packet bridgeInvite(Bridge to, Identity from, String text) {
        return new Packet("BRIDGE CONTACT ADD").h("BRIDGE-ID", to.id).h("CONTACT-ID", from.id)
                .h("NAME", from.name).h("NICKNAME", store.identityEntry(from).str("nickname"))
                .body(text.getBytes(StandardCharsets.UTF_8));
    }

    private void bridgeContactAdd(Packet p) {
        Bridge b = ownBridge(p);
        String name = p.has("id") ? p.get("id").trim() : "";
        if (b == null || name.isEmpty()) {
            notice(p, b == null ? "There is no such service account." : "A user name is needed.");
            return;
        }
        Identity t = store.identity(b.type, name);
        if (t == b.ident) {
            notice(p, "You cannot add yourself.");
            return;
        }
        if (t == null) {
            t = store.addIdentity(b.type, name, null, store.offlineStatus, null); // a stranger out there
        }
        if (b.ident.requests.containsKey(t.id) || t.owner == null) {
            linkIdentities(b.ident, t); // both asked, or nobody behind it to answer
        } else if (!b.ident.contacts.contains(t.id)) {
            t.requests.put(b.ident.id, p.text());
            Bridge ob = t.owner;
            if (ob.online && ob.user.online() && ob.user.session.ready()) {
                ob.user.session.send(bridgeInvite(ob, b.ident, p.text()));
            }
        }
        respond(p, 0, 0);
    }

    private void bridgeContactAddResp(Packet p) {
        Bridge b = ownBridge(p);
        long from = p.num("response-id", -1);
        boolean accepted = p.has("accepted") && !"0".equals(p.get("accepted"));
        if (b != null && b.ident.requests.remove(from) != null && accepted && store.identities.containsKey(from)) {
            linkIdentities(b.ident, store.identities.get(from));
        }
        respond(p, 8, 0);
    }

    private void linkIdentities(Identity x, Identity y) {
        x.contacts.add(y.id);
        y.contacts.add(x.id);
        x.requests.remove(y.id);
        y.requests.remove(x.id);
        sendIdentity(x, y);
        sendIdentity(y, x);
    }

    /** Gives the user behind {@code to} (if signed in) the current entry of its contact {@code about}. */
    private void sendIdentity(Identity to, Identity about) {
        if (to.owner != null && to.owner.user.online()) {
            Tree t = new Tree().put(String.valueOf(to.owner.id), new Tree().put("contacts",
                    new Tree().put(String.valueOf(about.id), store.identityEntry(about))));
            to.owner.user.session.send(new Packet("BRIDGE CONTACT").body(t.toBytes()));
        }
    }

    /** Presence or name of an outside account changed: tell its contacts' users. */
    private void identityChanged(Identity i) {
        for (long id : i.contacts) {
            sendIdentity(store.identities.get(id), i);
        }
    }
}
