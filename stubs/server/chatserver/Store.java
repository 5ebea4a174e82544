/*
 * STAND-IN: part of the stand-in for the real chat server, which can't be had (see ChatServer).
 */
package chatserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in knows, in memory: accounts, contacts, requests, groups, bridge types,
 * accounts on the bridges' outside networks, stored and past messages. Callers hold
 * {@link ChatServer#LOCK} while they read or change it.
 */
final class Store {
    /** Group roles, as the client's GROUP ADMIN ACTION codes. */
    static final int ROLE_MEMBER = 0, ROLE_ADMIN = 1, ROLE_MOD = 2, ROLE_BAN = 4, ROLE_SILENCE = 8, ROLE_KICK = 16;

    static final class User {
        long id;
        String login, password, nickname, status = "";
        int presence;                 // last ONLINE-STATUS the user chose
        Session session;              // the signed-in connection, or null
        double lastOnline = -1;       // server seconds of the last sign-out
        final Set<Long> contacts = new LinkedHashSet<>();
        final Map<Long, String> requests = new LinkedHashMap<>(); // incoming: requester id -> text
        final List<Msg> stored = new ArrayList<>();                // kept while offline
        int aclFlags;                 // user_acl.loc.a: 2 contacts, 4 group members, 8 everyone
        final List<Long> aclIds = new ArrayList<>();
        Tree loc;                     // user_data.loc, null when none
        final Map<String, Tree> extbridge = new LinkedHashMap<>(); // user_data.extbridge.b<id>
        final List<Bridge> bridges = new ArrayList<>();
        int pendingBridgeType = -1;   // type of the BRIDGE REGISTER in progress

        String display() {
            return nickname != null && !nickname.isEmpty() ? nickname : login;
        }

        boolean online() {
            return session != null && session.signedIn();
        }
    }

    static final class Group {
        long id;
        String name, desc = "";
        final Map<Long, Integer> members = new LinkedHashMap<>(); // user id -> role
        final Set<Long> banned = new LinkedHashSet<>();
    }

    static final class Service {
        int id, capability;
        String name, desc;
        boolean retired; // bridges of it are kept, but it is no longer offered in supported_services
    }

    /** An account on a bridge type's outside network: seeded, or the far end of a user's bridge. */
    static final class Identity {
        long id;
        int type;
        String name, password, nickname;
        int presence;                 // used when no user's bridge stands behind it
        Bridge owner;
        final Set<Long> contacts = new LinkedHashSet<>();
        final Map<Long, String> requests = new LinkedHashMap<>(); // incoming: identity id -> text
    }

    static final class Bridge {
        long id;
        int type;
        User user;
        Identity ident;
        boolean online;
        int presence;
        String nickname, status;
    }

    /** A complete message. For bridge messages {@code from} is an identity and {@code via} the receiving bridge. */
    static final class Msg {
        long from, to;
        boolean group;
        Bridge via;
        double time;
        String type;
        byte[] data;
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Service> services = new LinkedHashMap<>();
    final Map<Long, Identity> identities = new LinkedHashMap<>();
    final Map<Long, Bridge> bridges = new LinkedHashMap<>();
    final Map<String, List<Msg>> history = new HashMap<>();
    int offlineStatus = 0;
    /** The newest client version, its download address and notes (option client-version); null: none offered. */
    String clientVersion, clientUrl, clientNotes;
    private long nextId = 1001;

    long newId() {
        return nextId++;
    }

    User user(String login) {
        for (User u : users.values()) {
            if (u.login.equalsIgnoreCase(login.trim())) {
                return u;
            }
        }
        return null;
    }

    /** A user named by login, or by id when the text is a number. */
    User userByNameOrId(String s) {
        if (s == null) {
            return null;
        }
        User u = user(s);
        if (u == null && s.trim().matches("\\d{1,18}")) {
            u = users.get(Long.parseLong(s.trim()));
        }
        return u;
    }

    User addUser(String login, String password, String nickname) {
        User u = new User();
        u.id = newId();
        u.login = login;
        u.password = password;
        u.nickname = nickname;
        users.put(u.id, u);
        return u;
    }

    Group group(String name) {
        for (Group g : groups.values()) {
            if (g.name.equalsIgnoreCase(name.trim()) || String.valueOf(g.id).equals(name.trim())) {
                return g;
            }
        }
        return null;
    }

    Identity identity(int type, String name) {
        for (Identity i : identities.values()) {
            if (i.type == type && i.name.equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return null;
    }

    Identity addIdentity(int type, String name, String password, int presence, String nickname) {
        Identity i = new Identity();
        i.id = newId();
        i.type = type;
        i.name = name;
        i.password = password;
        i.presence = presence;
        i.nickname = nickname;
        identities.put(i.id, i);
        return i;
    }

    Bridge addBridge(User u, Identity i) {
        Bridge b = new Bridge();
        b.id = newId();
        b.type = i.type;
        b.user = u;
        b.ident = i;
        i.owner = b;
        u.bridges.add(b);
        bridges.put(b.id, b);
        return b;
    }

    /** The user gives the bridge up: the outside account stays, with nobody behind it. */
    void removeBridge(Bridge b) {
        b.online = false;
        b.ident.owner = null;
        b.user.bridges.remove(b);
        b.user.extbridge.remove("b" + b.id);
        bridges.remove(b.id);
    }

    // ---- presence and visibility ----

    int presence(User u) {
        return u.online() ? u.presence : offlineStatus;
    }

    int presence(Identity i) {
        if (i.owner == null) {
            return i.presence;
        }
        return i.owner.online && i.owner.user.online() ? i.owner.presence : offlineStatus;
    }

    boolean shareGroup(User a, User b) {
        for (Group g : groups.values()) {
            if (g.members.containsKey(a.id) && g.members.containsKey(b.id)) {
                return true;
            }
        }
        return false;
    }

    /** Users other than {@code u} who have u in their list or share a group with u. */
    List<User> watchers(User u) {
        List<User> out = new ArrayList<>();
        for (User w : users.values()) {
            if (w != u && (w.contacts.contains(u.id) || shareGroup(w, u))) {
                out.add(w);
            }
        }
        return out;
    }

    boolean seesLocation(User viewer, User owner) {
        if (owner.loc == null) {
            return false;
        }
        return viewer == owner || (owner.aclFlags & 8) != 0
                || ((owner.aclFlags & 2) != 0 && owner.contacts.contains(viewer.id))
                || ((owner.aclFlags & 4) != 0 && shareGroup(viewer, owner))
                || owner.aclIds.contains(viewer.id);
    }

    // ---- trees the client reads ----

    /** The entry for {@code u} under "contacts", as {@code viewer} may see it. */
    Tree contactEntry(User viewer, User u) {
        Tree t = new Tree().put("nickname", u.display()).put("status", u.status)
                .put("online-status", presence(u)).put("contact", viewer.contacts.contains(u.id) ? "1" : "0");
        t.put("user_data", new Tree().put("loc", seesLocation(viewer, u) ? u.loc : new Tree()));
        return t;
    }

    Tree identityEntry(Identity i) {
        String nick = i.owner != null && i.owner.nickname != null ? i.owner.nickname : i.nickname;
        Tree t = new Tree().put("username", i.name).put("nickname", nick != null ? nick : i.name)
                .put("online-status", presence(i));
        if (i.owner != null && i.owner.status != null) {
            t.put("status", i.owner.status);
        }
        return t;
    }

    Tree bridgeEntry(Bridge b) {
        Service s = services.get(b.type);
        return new Tree().put("bridge-type", b.type).put("enabled", b.online ? "1" : "0")
                .put("nickname", b.nickname != null ? b.nickname : b.ident.name).put("username", b.ident.name)
                .put("status", b.status != null ? b.status : "").put("domain", s != null ? s.name : "");
    }

    Tree groupEntry(Group g) {
        Tree t = new Tree().put("name", g.name).put("desc", g.desc);
        for (Map.Entry<Long, Integer> m : g.members.entrySet()) {
            t.put(String.valueOf(m.getKey()), new Tree().put("capabilities", m.getValue()));
        }
        return t;
    }

    /** The BRIDGE CONTACT body for a bridge: {bridgeId{contacts{identityId{...}}}}. */
    Tree bridgeContacts(Bridge b) {
        Tree contacts = new Tree();
        for (long id : b.ident.contacts) {
            contacts.put(String.valueOf(id), identityEntry(identities.get(id)));
        }
        return new Tree().put(String.valueOf(b.id), new Tree().put("contacts", contacts));
    }

    /** The whole profile sent with SUB PROFILE at sign-in. */
    Tree profile(User u) {
        Tree t = new Tree().put("nickname", u.display()).put("status", u.status).put("sub-id", u.id);
        Tree ext = new Tree();
        for (Map.Entry<String, Tree> e : u.extbridge.entrySet()) {
            ext.put(e.getKey(), e.getValue());
        }
        t.put("user_data", new Tree().put("extbridge", ext));
        // contacts first: group members need their names before group_sub is read
        Set<Long> known = new LinkedHashSet<>(u.contacts);
        Tree groupSub = new Tree();
        for (Group g : groups.values()) {
            if (g.members.containsKey(u.id)) {
                known.addAll(g.members.keySet());
                groupSub.put(String.valueOf(g.id), groupEntry(g));
            }
        }
        known.remove(u.id);
        Tree contacts = new Tree();
        for (long id : known) {
            contacts.put(String.valueOf(id), contactEntry(u, users.get(id)));
        }
        t.put("contacts", contacts);
        t.put("group_sub", groupSub);
        Tree adds = new Tree();
        for (Map.Entry<Long, String> r : u.requests.entrySet()) {
            User from = users.get(r.getKey());
            adds.put(String.valueOf(r.getKey()), new Tree().put("name", from.display()).put("mesg", r.getValue()));
        }
        t.put("contact_add", adds);
        Tree br = new Tree();
        for (Bridge b : u.bridges) {
            br.put(String.valueOf(b.id), bridgeEntry(b));
        }
        t.put("bridge", br);
        t.put("user_acl", new Tree().put("loc", aclTree(u)));
        Tree sv = new Tree();
        for (Service s : services.values()) {
            if (s.retired) {
                continue;
            }
            sv.put(String.valueOf(s.id), new Tree().put("service", s.name).put("desc", s.desc).put("capability", s.capability));
        }
        t.put("supported_services", sv);
        return t;
    }

    Tree aclTree(User u) {
        StringBuilder ids = new StringBuilder();
        for (long id : u.aclIds) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        return new Tree().put("a", u.aclFlags).put("u", ids.toString());
    }

    // ---- history ----

    static String privateKey(long a, long b) {
        return "p:" + Math.min(a, b) + ":" + Math.max(a, b);
    }

    void remember(String key, Msg m) {
        history.computeIfAbsent(key, k -> new ArrayList<>()).add(m);
    }

    // ---- seed file ----

    void load(String file) throws IOException {
        int n = 0;
        for (String raw : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            n++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                seedLine(line);
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + n + ": " + e.getMessage() + ": " + line);
            }
        }
    }

    private static String[] fields(String line, int count) {
        String[] f = line.split("\\s+", count);
        if (f.length < count) {
            String[] g = new String[count];
            System.arraycopy(f, 0, g, 0, f.length);
            for (int i = f.length; i < count; i++) {
                g[i] = "";
            }
            f = g;
        }
        return f;
    }

    private User needUser(String login) {
        User u = user(login);
        if (u == null) {
            throw new IllegalArgumentException("no user " + login);
        }
        return u;
    }

    private Identity needIdentity(String type, String name) {
        Identity i = identity(Integer.parseInt(type), name);
        if (i == null) {
            throw new IllegalArgumentException("no remote account " + name);
        }
        return i;
    }

    private void seedLine(String line) {
        String kind = line.split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
        String[] f;
        switch (kind) {
            case "option":
                f = fields(line, 3);
                if (f[1].equals("client-version")) {
                    f = fields(line, 5);
                    clientVersion = f[2];
                    clientUrl = f[3];
                    clientNotes = f[4];
                    break;
                }
                if (!f[1].equals("offline-status")) {
                    throw new IllegalArgumentException("unknown option");
                }
                offlineStatus = Integer.parseInt(f[2].trim());
                break;
            case "user":
                f = fields(line, 4);
                if (user(f[1]) != null) {
                    throw new IllegalArgumentException("duplicate user");
                }
                User nu = addUser(f[1], f[2], f[3].isEmpty() ? null : f[3]);
                ChatServer.log("seed: user " + nu.login + " has id " + nu.id);
                break;
            case "status":
                f = fields(line, 3);
                needUser(f[1]).status = f[2];
                break;
            case "contact":
                f = fields(line, 3);
                User a = needUser(f[1]), b = needUser(f[2]);
                a.contacts.add(b.id);
                b.contacts.add(a.id);
                break;
            case "group":
                f = fields(line, 4);
                Group g = new Group();
                g.id = newId();
                g.name = f[1];
                g.desc = f[3];
                g.members.put(needUser(f[2]).id, ROLE_ADMIN);
                groups.put(g.id, g);
                ChatServer.log("seed: group " + g.name + " has id " + g.id);
                break;
            case "member":
                f = fields(line, 4);
                Group mg = group(f[1]);
                if (mg == null) {
                    throw new IllegalArgumentException("no group " + f[1]);
                }
                mg.members.put(needUser(f[2]).id, f[3].isEmpty() ? ROLE_MEMBER : Integer.parseInt(f[3].trim()));
                break;
            case "service":
                f = fields(line, 5);
                Service s = new Service();
                s.id = Integer.parseInt(f[1]);
                s.capability = Integer.parseInt(f[2]);
                s.name = f[3];
                s.desc = f[4];
                services.put(s.id, s);
                break;
            case "retired":
                f = fields(line, 2);
                Service rs = services.get(Integer.parseInt(f[1].trim()));
                if (rs == null) {
                    throw new IllegalArgumentException("no service " + f[1]);
                }
                rs.retired = true;
                break;
            case "remote":
                f = fields(line, 6);
                if (!services.containsKey(Integer.parseInt(f[1]))) {
                    throw new IllegalArgumentException("no service " + f[1]);
                }
                Identity ri = addIdentity(Integer.parseInt(f[1]), f[2], f[3], Integer.parseInt(f[4]), f[5].isEmpty() ? null : f[5]);
                ChatServer.log("seed: remote account " + ri.name + " has id " + ri.id);
                break;
            case "bridge":
                f = fields(line, 5);
                int type = Integer.parseInt(f[2]);
                if (!services.containsKey(type)) {
                    throw new IllegalArgumentException("no service " + f[2]);
                }
                Identity bi = identity(type, f[3]);
                if (bi == null) {
                    bi = addIdentity(type, f[3], f[4], offlineStatus, null);
                } else if (bi.owner != null) {
                    throw new IllegalArgumentException("remote account already bridged");
                }
                Bridge br = addBridge(needUser(f[1]), bi);
                ChatServer.log("seed: bridge " + br.id + " of " + f[1] + " is " + bi.name + " (id " + bi.id + ")");
                break;
            case "bcontact":
                f = fields(line, 4);
                Identity x = needIdentity(f[1], f[2]), y = needIdentity(f[1], f[3]);
                x.contacts.add(y.id);
                y.contacts.add(x.id);
                break;
            case "acl":
                f = fields(line, 4);
                User au = needUser(f[1]);
                au.aclFlags = Integer.parseInt(f[2]);
                for (String id : f[3].split(",")) {
                    if (!id.trim().isEmpty()) {
                        au.aclIds.add(Long.parseLong(id.trim()));
                    }
                }
                break;
            case "loc":
                f = fields(line, 5);
                User lu = needUser(f[1]);
                lu.loc = new Tree().put("src", "manual").put("lat", f[2]).put("lon", f[3]).put("name", f[4])
                        .put("time", ChatServer.stamp(ChatServer.now()));
                break;
            default:
                throw new IllegalArgumentException("unknown directive");
        }
    }
}
