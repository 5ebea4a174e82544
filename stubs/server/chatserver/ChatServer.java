/*
 * STAND-IN: a stand-in for the real chat server, which can't be had. It is written only from
 * what the client in this project sends and reads, keeps its state in memory, listens on
 * 127.0.0.1 and reaches no outside network. It is not the real server and does not try to be.
 */
package chatserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the stand-in: {@code java -cp target/stubs/server chatserver.ChatServer [port] [seed-file] [--http port]}.
 * The chat port is 38535 unless given; the seed file (see stubs/server/seed.txt) fills the
 * accounts; {@code --http} also answers the account-creation web requests as plain HTTP.
 */
public final class ChatServer {
    /** Held while a packet is handled, so the state sees one change at a time. */
    static final Object LOCK = new Object();

    private static long nextMesgId;

    private ChatServer() {
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = 38535;
        int httpPort = -1;
        String seed = null;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.startsWith("--http=")) {
                httpPort = Integer.parseInt(a.substring(7));
            } else if (a.equals("--http") && i + 1 < args.length) {
                httpPort = Integer.parseInt(args[++i]);
            } else if (a.matches("\\d+")) {
                port = Integer.parseInt(a);
            } else if (a.startsWith("-")) {
                System.err.println("usage: chatserver.ChatServer [port] [seed-file] [--http port]");
                System.exit(2);
            } else {
                seed = a;
            }
        }
        // Message ids restart after a restart; starting from the clock keeps them from meeting
        // ids a still-running client saw before, and keeps them well inside an int.
        nextMesgId = 1000000L + (System.currentTimeMillis() / 1000 % 1000000) * 1000;
        Store store = new Store();
        if (seed != null) {
            store.load(seed);
            log("seed: " + store.users.size() + " users, " + store.groups.size() + " groups, "
                    + store.services.size() + " services from " + seed);
        } else {
            log("no seed file: no accounts until one is created");
        }
        if (httpPort >= 0) {
            Web.listen(httpPort, store);
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        try (ServerSocket server = new ServerSocket(port, 50, local)) {
            log("stand-in chat server listening on 127.0.0.1:" + server.getLocalPort());
            for (int no = 1; ; no++) {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                log("-- conn#" + no + " from " + s.getRemoteSocketAddress());
                Thread t = new Thread(new Session(s, no, store), "conn-" + no);
                t.setDaemon(true);
                t.start();
            }
        }
    }

    static synchronized void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date()) + " " + line);
        System.out.flush();
    }

    /** Server time in seconds. */
    static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    /** Seconds as the client writes them: six fractional digits. */
    static String stamp(double seconds) {
        return String.format(Locale.ROOT, "%.6f", seconds);
    }

    static synchronized long nextMesgId() {
        return nextMesgId++;
    }
}
