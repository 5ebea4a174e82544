/*
 * STAND-IN: part of the stand-in for the real chat server, which can't be had (see ChatServer).
 */
package chatserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

/**
 * The web requests the client makes, answered here whatever host they name: account creation
 * with a captcha ({@code /ajax/createAccount.php}) and the static map image
 * ({@code /maps/api/staticmap}). They come tunnelled in URL packets, or as plain HTTP on the
 * optional listener.
 *
 * Text answers are one line: {@code OK <new account id>} on success, or
 * {@code ERROR <code> <message>} (codes below) with HTTP status 200.
 */
final class Web {
    static final int ERR_TAKEN = 1, ERR_EMAIL = 2, ERR_PASSWORD = 3, ERR_CAPTCHA = 5, ERR_CAPTCHA_KEY = 6;

    private static final String CAPTCHA_LETTERS = "ACDEFHJKLMNPRTUVWXY34679";
    private static final Random RANDOM = new SecureRandom();
    /** Captcha text by the stamp the client sent; each is used once. */
    private static final Map<String, String> CAPTCHAS = new LinkedHashMap<>();

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String line) {
            return new Reply(status, "text/plain; charset=utf-8", (line + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private Web() {
    }

    /** Answers a URL ("http://host:port/path?query" or just "/path?query"). */
    static Reply handle(String url, Store store) {
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            int slash = rest.indexOf('/', scheme + 3);
            rest = slash < 0 ? "/" : rest.substring(slash);
        }
        int q = rest.indexOf('?');
        String path = q < 0 ? rest : rest.substring(0, q);
        Map<String, String> params = params(q < 0 ? "" : rest.substring(q + 1));
        try {
            if (path.endsWith("/ajax/createAccount.php")) {
                if (params.containsKey("request_captcha")) {
                    return captcha(params.get("request_captcha"));
                }
                if (params.containsKey("email")) {
                    synchronized (ChatServer.LOCK) {
                        return createAccount(params, store);
                    }
                }
                return Reply.text(400, "ERROR 400 Bad request");
            }
            if (path.endsWith("/maps/api/staticmap")) {
                return map(params.get("size"), params.get("center"));
            }
            return Reply.text(404, "ERROR 404 Not found");
        } catch (IOException | RuntimeException e) {
            ChatServer.log("!! web " + path + " failed: " + e);
            return Reply.text(500, "ERROR 500 " + e);
        }
    }

    /** The client URL-encodes its values: %XX is decoded and '+' is a space. */
    private static Map<String, String> params(String query) {
        Map<String, String> m = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            m.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : percentDecode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c == '+' ? ' ' : c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Reply captcha(String stamp) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append(CAPTCHA_LETTERS.charAt(RANDOM.nextInt(CAPTCHA_LETTERS.length())));
        }
        synchronized (CAPTCHAS) {
            CAPTCHAS.put(stamp, text.toString());
            for (Iterator<String> it = CAPTCHAS.keySet().iterator(); CAPTCHAS.size() > 500; ) {
                it.next();
                it.remove();
            }
        }
        ChatServer.log("   captcha for key " + stamp + " is " + text);
        BufferedImage im = new BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 235, 225));
        g.fillRect(0, 0, 150, 50);
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(RANDOM.nextInt(160), RANDOM.nextInt(160), RANDOM.nextInt(160)));
            g.setStroke(new BasicStroke(1 + RANDOM.nextInt(2)));
            g.drawLine(RANDOM.nextInt(150), RANDOM.nextInt(50), RANDOM.nextInt(150), RANDOM.nextInt(50));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < text.length(); i++) {
            AffineTransform keep = g.getTransform();
            g.translate(12 + i * 26, 36 + RANDOM.nextInt(7) - 3);
            g.rotate((RANDOM.nextDouble() - 0.5) * 0.6);
            g.setColor(new Color(RANDOM.nextInt(90), RANDOM.nextInt(90), 60 + RANDOM.nextInt(120)));
            g.drawString(String.valueOf(text.charAt(i)), 0, 0);
            g.setTransform(keep);
        }
        g.dispose();
        return new Reply(200, "image/png", png(im));
    }

    private static Reply createAccount(Map<String, String> p, Store store) {
        String email = p.get("email").trim();
        String password = p.containsKey("password") ? p.get("password") : "";
        String key = p.containsKey("captcha_key") ? p.get("captcha_key") : "";
        String answer = p.containsKey("captcha_response") ? p.get("captcha_response").trim() : "";
        String expected;
        synchronized (CAPTCHAS) {
            expected = CAPTCHAS.remove(key);
        }
        if (expected == null) {
            return Reply.text(200, "ERROR " + ERR_CAPTCHA_KEY + " The picture has expired; please try again.");
        }
        if (!expected.equalsIgnoreCase(answer)) {
            return Reply.text(200, "ERROR " + ERR_CAPTCHA + " The letters do not match the picture.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || email.length() > 100) {
            return Reply.text(200, "ERROR " + ERR_EMAIL + " That is not an email address.");
        }
        if (password.length() < 4) {
            return Reply.text(200, "ERROR " + ERR_PASSWORD + " The password needs at least 4 characters.");
        }
        if (store.user(email) != null) {
            return Reply.text(200, "ERROR " + ERR_TAKEN + " There is already an account for " + email + ".");
        }
        Store.User u = store.addUser(email, password, email.substring(0, email.indexOf('@')));
        ChatServer.log("   account " + email + " created with id " + u.id);
        return Reply.text(200, "OK " + u.id);
    }

    /** A plain placeholder of the asked size: a grid with a mark in the middle. */
    private static Reply map(String size, String center) throws IOException {
        int w = 120, h = 80;
        if (size != null && size.matches("\\d{1,4}x\\d{1,4}")) {
            w = Math.max(1, Math.min(1024, Integer.parseInt(size.substring(0, size.indexOf('x')))));
            h = Math.max(1, Math.min(1024, Integer.parseInt(size.substring(size.indexOf('x') + 1))));
        }
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(225, 230, 215));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(200, 205, 190));
        for (int x = 0; x < w; x += 20) {
            g.drawLine(x, 0, x, h);
        }
        for (int y = 0; y < h; y += 20) {
            g.drawLine(0, y, w, y);
        }
        g.setColor(new Color(200, 40, 40));
        g.fillOval(w / 2 - 4, h / 2 - 4, 8, 8);
        // The center value is only written as text in the bottom-left corner, and only when the
        // image is at least 30 pixels high; unlike the public static map API whose path this
        // answers, which centres the rendered map on that location, the grid and the red mark are
        // drawn the same whatever center is given.
        if (center != null && h >= 30) {
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
            g.drawString(center, 4, h - 4);
        }
        g.dispose();
        return new Reply(200, "image/png", png(im));
    }

    private static byte[] png(BufferedImage im) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** The same answers as plain HTTP on 127.0.0.1:port, for the builds that fetch them directly. */
    static void listen(int port, Store store) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            String uri = ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() != null ? "?" + ex.getRequestURI().getRawQuery() : "");
            ChatServer.log("<- http " + ex.getRequestMethod() + " " + uri.replaceAll("password=[^&]*", "password=***"));
            Reply r = handle(uri, store);
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
            ChatServer.log("-> http " + r.status + " " + r.type + " [" + r.body.length + " B]");
        });
        http.start();
        ChatServer.log("web requests also answered on http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }
}
