package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

/**
 * A phone for the job tests: JmeMain started in MicroEmulator's headless host (memory RMS) with
 * the project's JAD pointed at a chat server stand-in of the test's own, driven by key presses as
 * a user would. The host runs one MIDlet per process, so each test class that uses it runs in a
 * JVM of its own (the pom's surefire settings). The app's classes live in the host's MIDlet class
 * loader; the test reaches them by reflection (app, call, get).
 */
public final class Handset {
	/**
	 * The digit keys are not listed here: press sends them as the characters '0' to '9'.
	 */
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	/** The BlackBerry's Menu key, as the device tells its key listeners (SoftKeyHandler). */
	public static final int BLACKBERRY_MENU = 268566528;
	/** The ITU key map the app types with (T9TextInput's built-in one, first characters). */
	private static final String[] KEYS = {" 0", ".,'?!\"1()@/:_", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

	public final MIDlet midlet;

	private Handset(MIDlet midlet) {
		this.midlet = midlet;
	}

	/** The MIDlet's display; null once the MIDlet has ended. */
	private DisplayAccess display() {
		MIDletContext context = MIDletBridge.getMIDletContext(midlet);
		return context == null ? null : context.getMIDletAccess().getDisplayAccess();
	}

	/** Starts the chat server stand-in on a free loopback port with the seed; returns the port. */
	public static int startServer(String seedResource) throws Exception {
		ServerSocket free = new ServerSocket(0);
		final int port = free.getLocalPort();
		// The port is only probed here; it is closed at once so the server can bind it.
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
		// A daemon thread, so the server never keeps the test JVM alive.
		server.setDaemon(true);
		server.start();
		// There is no readiness signal, so the 500 ms is meant to give the server time to bind
		// before any client connects.
		Thread.sleep(500);
		return port;
	}

	/** Starts JmeMain with client.jad, its server port replaced and the given JAD lines added. */
	public static Handset start(int port, String[] jadLines) throws Exception {
		return start("com.melmelia.palringo.main.jme.JmeMain", new String[0], port, jadLines);
	}

	/**
	 * Starts that MIDlet of the project as start(port, jadLines) starts JmeMain, with the named
	 * device stand-ins ("rim", "location": the folders beside the chat server stand-in's, as the
	 * build makes them) on the host's class path for device APIs, where its start command puts them.
	 */
	public static Handset start(String midletClass, String[] stubs, int port, String[] jadLines) throws Exception {
		return start(midletClass, stubs, new String[0], port, jadLines);
	}

	/** As start(midletClass, stubs, port, jadLines), with the host's own arguments (its device) first. */
	public static Handset start(String midletClass, String[] stubs, String[] hostArgs, int port, String[] jadLines) throws Exception {
		// A temporary copy, so client.jad itself is never changed.
		File jad = File.createTempFile("handset", ".jad");
		jad.deleteOnExit();
		BufferedReader in = new BufferedReader(new FileReader("client.jad"));
		FileWriter out = new FileWriter(jad);
		for (String line; (line = in.readLine()) != null;) {
			// Every line is copied except X-Pax-Server-Port, whose value becomes the test's port;
			// jadLines are appended after all of them.
			out.write(line.startsWith("X-Pax-Server-Port:") ? "X-Pax-Server-Port: " + port : line);
			out.write('\n');
		}
		for (int i = 0; i < jadLines.length; i++) {
			out.write(jadLines[i] + '\n');
		}
		in.close();
		out.close();
		// Each stand-in goes where the host looks for its package: javax.* on the device API path
		// (--classpath), the vendor's own (net.rim.*) on the MIDlet's (--appclasspath).
		File stubFolders = new File(Class.forName("chatserver.ChatServer").getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		// The layout is four arguments per stub, then the MIDlet class, --propertiesjad and the
		// JAD path, then hostArgs. For example, one stub and two host arguments give 4 + 3 + 2 = 9
		// arguments, with the host arguments at 7 and 8.
		final String[] args = new String[stubs.length * 4 + 3 + hostArgs.length];
		System.arraycopy(hostArgs, 0, args, stubs.length * 4 + 3, hostArgs.length);
		for (int i = 0; i < stubs.length; i++) {
			File folder = new File(stubFolders, stubs[i]);
			args[i * 4] = "--classpath";
			args[i * 4 + 1] = folder.toURI().toString(); // a folder's URL ends in '/'
			args[i * 4 + 2] = "--appclasspath";
			args[i * 4 + 3] = folder.getPath();
		}
		args[stubs.length * 4] = midletClass;
		args[stubs.length * 4 + 1] = "--propertiesjad";
		args[stubs.length * 4 + 2] = jad.getPath();
		Thread host = new Thread() {
			public void run() {
				org.microemu.app.Headless.main(args);
			}
		};
		host.setDaemon(true);
		host.start();
		MIDlet midlet = null;
		// Polls up to 20 s for the host to start the MIDlet.
		for (int i = 0; i < 200 && midlet == null; i++) {
			Thread.sleep(100);
			midlet = MIDletBridge.getCurrentMIDlet();
		}
		Handset phone = new Handset(midlet);
		// Returns only once the sign-in panel shows, so the first key presses reach the app.
		phone.waitForPanel("AccountPanel", 20000);
		return phone;
	}

	public void press(int key) throws InterruptedException {
		display().keyPressed(key);
		// A press that ends the MIDlet (Exit) leaves no display to release the key on.
		DisplayAccess display = display();
		if (display != null) display.keyReleased(key);
		// The 150 ms after each key gives the app time to handle it before the next one.
		Thread.sleep(150);
	}

	/**
	 * A key of the BlackBerry's own (the Menu key, say), given as the device gives it: to the key
	 * listeners the app registered with the device (stand-in), until one takes it.
	 */
	public void deviceKey(int keyCode) throws Exception {
		ClassLoader loader = midlet.getClass().getClassLoader();
		// Loaded through the MIDlet's class loader, where the net.rim classes sit
		// (--appclasspath).
		Object device = loader.loadClass("net.rim.device.api.ui.UiApplication").getMethod("getUiApplication").invoke(null);
		Object[] listeners = (Object[]) call(device, "getKeyListeners", new Object[0]);
		Method keyDown = loader.loadClass("net.rim.device.api.system.KeyListener").getMethod("keyDown", new Class[] {int.class, int.class});
		for (int i = 0; i < listeners.length; i++) {
			// Stops at the first listener that answers true; the status argument is always 0.
			if (Boolean.TRUE.equals(keyDown.invoke(listeners[i], new Object[] {new Integer(keyCode), new Integer(0)}))) break;
		}
		Thread.sleep(150);
	}

	/** Taps the middle of the widget on the screen: the pointer goes down and up there. */
	public void tap(Object widget) throws Exception {
		int x = ((Integer) call(widget, "getWidth", new Object[0])).intValue() / 2;
		int y = ((Integer) call(widget, "getHeight", new Object[0])).intValue() / 2;
		// Child positions are relative to their parent, so the x and y of the whole parent chain
		// are added. For example, a 40-wide widget at x 10 in a parent at x 5 gives 20 + 10 + 5 =
		// 35.
		for (Object w = widget; w != null; w = field(w, "parent")) {
			x += ((Integer) call(w, "getX", new Object[0])).intValue();
			y += ((Integer) call(w, "getY", new Object[0])).intValue();
		}
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		Thread.sleep(150);
	}

	/** Types the text with the ITU keys, waiting out the multi-tap time between letters on one key. */
	public void type(String text) throws InterruptedException {
		int lastKey = -1;
		for (int i = 0; i < text.length(); i++) {
			// KEYS holds lower case only; a character found on no key is skipped without any
			// press.
			char c = Character.toLowerCase(text.charAt(i));
			for (int key = 0; key < KEYS.length; key++) {
				int index = KEYS[key].indexOf(c);
				if (index < 0) continue;
				// Two letters on the same key in a row would otherwise run into one multi-tap
				// cycle, e.g. "h" then "i" on key 4.
				if (key == lastKey) Thread.sleep(1300);
				for (int n = 0; n <= index; n++) {
					press('0' + key);
				}
				lastKey = key;
				break;
			}
		}
		// The last letter also needs the multi-tap time to be committed before the next key.
		Thread.sleep(1300);
	}

	/** The app's class of that name, as the host loaded it. */
	public Class app(String name) throws ClassNotFoundException {
		// The app's classes must come from the host's MIDlet class loader; the test's own
		// unnamed.* classes are different ones.
		return midlet.getClass().getClassLoader().loadClass("unnamed." + name);
	}

	/** Calls a public method on the object (a Class for a static one) by name and argument count. */
	public static Object call(Object target, String name, Object[] args) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		Method[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			// Matched by name and argument count only; among overloads of the same count, the
			// first one getMethods returns is taken.
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
				// Through a method handle: Method.invoke, called often, generates an accessor class in
				// the host's MIDlet class loader, which can't load it (IllegalAccessError).
				MethodHandle handle = MethodHandles.publicLookup().unreflect(methods[i]);
				try {
					// A static method takes an unbound handle, an instance method the target bound
					// first; invokeWithArguments boxes and unboxes the arguments, e.g. Integer for
					// int.
					return (target instanceof Class ? handle : handle.bindTo(target)).invokeWithArguments(args);
				} catch (Exception e) {
					// Exceptions thrown by the method come out as they are, not wrapped as
					// Method.invoke would wrap them.
					throw e;
				} catch (Throwable e) {
					throw (Error) e;
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** A public field of the object (a Class for a static one). */
	public static Object get(Object target, String name) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		// Static fields are read with a null receiver.
		return type.getField(name).get(target instanceof Class ? null : target);
	}

	/** A field of the object, a private one too (a bubble's texts), declared by its class or a superclass. */
	public static Object field(Object target, String name) throws Exception {
		// getDeclaredField sees only a class's own fields, so the loop walks up the superclasses;
		// the nearest declaration wins.
		for (Class type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A plain protocol client (Phone) in a class loader of its own: the other side of a job. */
	public static Object otherPhone() throws Exception {
		URL[] urls = {Phone.class.getProtectionDomain().getCodeSource().getLocation(),
				AppContext.class.getProtectionDomain().getCodeSource().getLocation()};
		// Only unnamed.* is loaded child-first from the two code sources, so each otherPhone has
		// its own statics, apart from the test's and the other phones'. Everything else comes from
		// the parent.
		ClassLoader own = new URLClassLoader(urls, Handset.class.getClassLoader()) {
			protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("unnamed.")) return super.loadClass(name, resolve);
				Class loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}
		};
		return own.loadClass("unnamed.Phone").newInstance();
	}

	/** The other side of a job, signed in to the server on port and online. */
	public static Object otherPhoneOnline(int port, String user, String password) throws Exception {
		Object other = otherPhone();
		call(other, "signIn", new Object[] {String.valueOf(port), user, password});
		waitUntil(other, "isOnline", new Object[0], 10000);
		return other;
	}

	/** Signs in from the sign-in tab as SignInJobTest does and waits for the main menu. */
	public void signIn(String user, String password) throws Exception {
		Thread.sleep(500);
		Object panel = panel();
		if (get(panel, "currentLayer") != call(panel, "getLayer", new Object[] {new Integer(0), Boolean.FALSE})) {
			// the first start's welcome (GameApp.showDialog(1)) stands over the sign-in tab
			press(FIRE);
		}
		type(user);
		press(DOWN);
		type(password);
		press(SOFT_LEFT);
		if (Boolean.TRUE.equals(get(app("MenuScreen"), "leftMenuEnabled"))) {
			press(FIRE); // BlackBerry builds: the left soft key opens a menu with "Sign in"
		}
		waitUntil(call(app("AppContext"), "getInstance", new Object[0]), "isOnline", new Object[0], 10000);
		waitForPanel("MainMenu", 5000);
	}

	/**
	 * Presses Add service on the main menu once the server's service types have come (they come
	 * after sign-in; until then the key shows nothing) and waits for the list of types.
	 */
	public Object addService() throws Exception {
		// Waits up to 5 s for the types, then presses the key even if they are still null.
		for (int i = 0; i < 50 && call(app("AppConfig"), "getSupportedTypes", new Object[0]) == null; i++) {
			Thread.sleep(100);
		}
		press(SOFT_RIGHT);
		return waitForPanel("ServiceSyncScreen", 5000);
	}

	/** Signs out from the main menu, confirmed, and back in with the password (the e-mail is kept). */
	public void signOutAndIn(String password) throws Exception {
		press(SOFT_LEFT); // Menu: Sign out
		press(FIRE);
		waitForAlert(2000);
		press(FIRE); // Accept
		waitForPanel("AccountPanel", 5000);
		type(password);
		press(SOFT_LEFT);
		waitForPanel("MainMenu", 10000);
	}

	/** The top-level panel the app's Screen shows. */
	public Object panel() throws Exception {
		DisplayAccess display = display();
		Object screen = display == null ? null : display.getCurrent();
		// Null while another displayable is current, such as the native TextBox editor, or once
		// the MIDlet has ended.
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

	/**
	 * Opens JmeMain again in this process, as the user does after it ended (Exit, or the host's
	 * end when still running): a new MIDlet in a new class loader, the record stores (the host's
	 * memory RMS) kept. Returns the new phone once its Screen shows a panel.
	 */
	public Handset restart() throws Exception {
		// Ends the MIDlet only while it is still current, so one already ended by Exit is not
		// destroyed again.
		if (MIDletBridge.getCurrentMIDlet() == midlet) midlet.notifyDestroyed();
		for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == midlet; i++) Thread.sleep(100);
		((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		Handset phone = null;
		for (int i = 0; i < 200 && (phone == null || phone.panel() == null); i++) {
			Thread.sleep(100);
			MIDlet current = MIDletBridge.getCurrentMIDlet();
			// Skips the old MIDlet, null and the host's launcher shown in between; after 20 s
			// without a panel, phone may still be null.
			if (phone == null && current != midlet && current != null && !(current instanceof org.microemu.app.launcher.Launcher)) phone = new Handset(current);
		}
		return phone;
	}

	/** Whether this phone's MIDlet has ended (notifyDestroyed: the host shows its launcher). */
	public boolean ended() {
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	/**
	 * The title and text of the alert (Alerts) the shown panel holds, one line each, or null when
	 * none is open.
	 */
	public String alert() throws Exception {
		Object panel = panel();
		Object alert = panel == null ? null : find(panel, "unnamed.Alerts");
		if (alert == null) return null;
		StringBuffer text = new StringBuffer();
		collectTexts(alert, text);
		return text.toString();
	}

	/** The first widget of the class in the tree under widget (itself included), or null. */
	public static Object find(Object widget, String className) throws Exception {
		if (widget.getClass().getName().equals(className)) return widget;
		Object[] children = (Object[]) call(widget, "getChildren", new Object[0]);
		// A null children array and null entries are both skipped.
		for (int i = 0; children != null && i < children.length; i++) {
			Object found = children[i] == null ? null : find(children[i], className);
			if (found != null) return found;
		}
		return null;
	}

	private static void collectTexts(Object widget, StringBuffer text) throws Exception {
		if (widget.getClass().getName().equals("unnamed.TextLabel")) {
			// Texts are joined with '\n' and nothing goes before the first, so the title comes
			// first, then the body.
			text.append(text.length() == 0 ? "" : "\n").append(call(widget, "getText", new Object[0]));
			return;
		}
		Object[] children = (Object[]) call(widget, "getChildren", new Object[0]);
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i] != null) collectTexts(children[i], text);
		}
	}

	/** Waits until an alert is open and returns its texts (see alert()). */
	public String waitForAlert(long millis) throws Exception {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100)) {
			String text = alert();
			if (text != null) return text;
		}
		throw new IOException("no alert within " + millis + " ms, shown: " + panel());
	}

	/** The displayable the phone shows: the app's Screen, or the phone's own editor (a TextBox). */
	public javax.microedition.lcdui.Displayable shown() {
		return display().getCurrent();
	}

	/**
	 * Fires the command of that type (javax.microedition.lcdui.Command.OK...) on the phone's own
	 * screen now shown (the native editor's TextBox), as the phone's soft key under it does.
	 */
	public void nativeCommand(int type) throws Exception {
		javax.microedition.lcdui.Displayable shown = display().getCurrent();
		// getCommands is declared by Displayable and read with access forced, since the test
		// cannot call it directly.
		Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
		commands.setAccessible(true);
		java.util.Vector all = (java.util.Vector) commands.invoke(shown, new Object[0]);
		for (int i = 0; i < all.size(); i++) {
			javax.microedition.lcdui.Command command = (javax.microedition.lcdui.Command) all.elementAt(i);
			if (command.getCommandType() == type) {
				// The first command of that type is the one fired.
				display().commandAction(command, shown);
				return;
			}
		}
		throw new IOException("no command of type " + type + " on " + shown);
	}
}
