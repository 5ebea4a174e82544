package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * A phone for the job tests: JmeMain started in MicroEmulator's headless host (memory RMS) with
 * the project's JAD pointed at a chat server stand-in of the test's own, driven by key presses as
 * a user would. The host runs one MIDlet per process, so each test class that uses it runs in a
 * JVM of its own (the pom's surefire settings). The app's classes live in the host's MIDlet class
 * loader; the test reaches them by reflection (app, call, get).
 */
public final class Handset {
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	/** The ITU key map the app types with (T9TextInput's built-in one, first characters). */
	private static final String[] KEYS = {" 0", ".,'?!\"1()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

	public final MIDlet midlet;

	private Handset(MIDlet midlet) {
		this.midlet = midlet;
	}

	private DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Starts the chat server stand-in on a free loopback port with the seed; returns the port. */
	public static int startServer(String seedResource) throws Exception {
		ServerSocket free = new ServerSocket(0);
		final int port = free.getLocalPort();
		free.close();
		final String seed = new File(Handset.class.getResource(seedResource).toURI()).getPath();
		Thread server = new Thread() {
			public void run() {
				try {
					// on the test class path only (pom: surefire's additionalClasspathElements)
					Class.forName("chatserver.ChatServer").getMethod("main", new Class[] {String[].class})
							.invoke(null, new Object[] {new String[] {String.valueOf(port), seed}});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		server.setDaemon(true);
		server.start();
		Thread.sleep(500);
		return port;
	}

	/** Starts JmeMain with client.jad, its server port replaced and the given JAD lines added. */
	public static Handset start(int port, String[] jadLines) throws Exception {
		File jad = File.createTempFile("handset", ".jad");
		jad.deleteOnExit();
		BufferedReader in = new BufferedReader(new FileReader("client.jad"));
		FileWriter out = new FileWriter(jad);
		for (String line; (line = in.readLine()) != null;) {
			out.write(line.startsWith("X-Pax-Server-Port:") ? "X-Pax-Server-Port: " + port : line);
			out.write('\n');
		}
		for (int i = 0; i < jadLines.length; i++) {
			out.write(jadLines[i] + '\n');
		}
		in.close();
		out.close();
		final String[] args = {"com.melmelia.palringo.main.jme.JmeMain", "--propertiesjad", jad.getPath()};
		Thread host = new Thread() {
			public void run() {
				org.microemu.app.Headless.main(args);
			}
		};
		host.setDaemon(true);
		host.start();
		MIDlet midlet = null;
		for (int i = 0; i < 200 && midlet == null; i++) {
			Thread.sleep(100);
			midlet = MIDletBridge.getCurrentMIDlet();
		}
		Handset phone = new Handset(midlet);
		phone.waitForPanel("AccountPanel", 20000);
		return phone;
	}

	public void press(int key) throws InterruptedException {
		display().keyPressed(key);
		display().keyReleased(key);
		Thread.sleep(150);
	}

	/** Types the text with the ITU keys, waiting out the multi-tap time between letters on one key. */
	public void type(String text) throws InterruptedException {
		int lastKey = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = Character.toLowerCase(text.charAt(i));
			for (int key = 0; key < KEYS.length; key++) {
				int index = KEYS[key].indexOf(c);
				if (index < 0) continue;
				if (key == lastKey) Thread.sleep(1300);
				for (int n = 0; n <= index; n++) {
					press('0' + key);
				}
				lastKey = key;
				break;
			}
		}
		Thread.sleep(1300);
	}

	/** The app's class of that name, as the host loaded it. */
	public Class app(String name) throws ClassNotFoundException {
		return midlet.getClass().getClassLoader().loadClass("unnamed." + name);
	}

	/** Calls a public method on the object (a Class for a static one) by name and argument count. */
	public static Object call(Object target, String name, Object[] args) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		Method[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
				return methods[i].invoke(target instanceof Class ? null : target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** A public field of the object (a Class for a static one). */
	public static Object get(Object target, String name) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		return type.getField(name).get(target instanceof Class ? null : target);
	}

	/** The top-level panel the app's Screen shows. */
	public Object panel() throws Exception {
		DisplayAccess display = display();
		Object screen = display == null ? null : display.getCurrent();
		return screen == null || !screen.getClass().getName().equals("unnamed.Screen") ? null : call(screen, "getRoot", new Object[0]);
	}

	public Object waitForPanel(String name, long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
			Object panel = panel();
			if (panel != null && panel.getClass().getName().equals("unnamed." + name)) return panel;
		}
		throw new IOException("no " + name + " within " + millis + " ms, shown: " + panel());
	}

	/** Waits until the static or instance method answers true. */
	public static void waitUntil(Object target, String name, Object[] args, long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
			if (Boolean.TRUE.equals(call(target, name, args))) return;
		}
		throw new IOException(name + " not true within " + millis + " ms");
	}
}
