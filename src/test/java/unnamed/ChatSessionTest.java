/*
 * Runs two phones against a chat server started in-process on a loopback port, and checks long
 * messages, a refused sign-in, reconnecting a transport, header trees, and profile and location
 * handling. startServer runs once before any test and sets the shared port. Each phone() loads its
 * own copies of the unnamed classes, so their static state is separate. call and await drive a
 * phone by reflection, and await polls until an answer comes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two phones (see Phone) against the chat server stand-in on loopback, with a seed of the test's
 * own: ann (1001) and ben (1002), contacts of each other.
 */
public class ChatSessionTest {
	private static String port;

	@BeforeClass
	public static void startServer() throws Exception {
		// Binding to port 0 lets the system pick a free port; it is closed at once so the server
		// can bind the same number.
		ServerSocket free = new ServerSocket(0);
		port = String.valueOf(free.getLocalPort());
		free.close();
		final String seed = new File(ChatSessionTest.class.getResource("/seed-test.txt").toURI()).getPath();
		Thread server = new Thread() {
			public void run() {
				try {
					// on the test class path only (pom: surefire's additionalClasspathElements)
					Class.forName("chatserver.ChatServer").getMethod("main", new Class[] {String[].class})
							.invoke(null, new Object[] {new String[] {port, seed}});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// As a daemon thread, the server does not keep the JVM alive after the tests finish.
		server.setDaemon(true);
		server.start();
		// Gives the server about half a second to start listening before the first test connects.
		Thread.sleep(500);
	}

	private static Object phone() throws Exception {
		URL[] urls = {Phone.class.getProtectionDomain().getCodeSource().getLocation(),
				AppContext.class.getProtectionDomain().getCodeSource().getLocation()};
		ClassLoader own = new URLClassLoader(urls, ChatSessionTest.class.getClassLoader()) {
			protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Child-first loading: unnamed classes are defined by this loader from the two
				// code locations, and everything else goes to the parent.
				if (!name.startsWith("unnamed.")) return super.loadClass(name, resolve);
				// Reusing an already defined class avoids defining the same name twice in one
				// loader.
				Class loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}
		};
		// The phone's class differs from the test's own Phone class, so it is returned as Object
		// and used only through reflection.
		return own.loadClass("unnamed.Phone").newInstance();
	}

	private static Object call(Object phone, String name, Object[] args) throws Exception {
		Method[] methods = phone.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			// Only the name and the argument count are matched, and the first match found is
			// invoked.
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
				return methods[i].invoke(phone, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Polls the phone for up to ten seconds until the call gives a non-null, non-false answer. */
	private static Object await(Object phone, String name, Object[] args) throws Exception {
		Object answer = null;
		// Up to 100 tries of 100 ms, about ten seconds; the last answer is returned even if it is
		// still null or false, so the assertion shows it.
		for (int i = 0; i < 100 && (answer == null || Boolean.FALSE.equals(answer)); i++) {
			Thread.sleep(100);
			answer = call(phone, name, args);
		}
		return answer;
	}

	@Test
	public void longTextIsSplitRelayedAndJoinedWhole() throws Exception {
		Object ann = phone();
		Object ben = phone();
		call(ann, "signIn", new Object[] {port, "ann", "ann1"});
		call(ben, "signIn", new Object[] {port, "ben", "ben1"});
		assertEquals(Boolean.TRUE, await(ann, "isOnline", new Object[0]));
		assertEquals(Boolean.TRUE, await(ben, "isOnline", new Object[0]));
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 60; i++) {
			text.append("Grüße ").append(i).append(' ');
		}
		// Each "Grüße i " takes 10 bytes for i below 10 and 11 bytes after that, since ü and ß
		// take two bytes each, so the text is 650 bytes in all.
		assertTrue(text.toString().getBytes("UTF-8").length > 512);
		call(ann, "send", new Object[] {new Long(1002), text.toString()});
		assertEquals(text.toString(), await(ben, "received", new Object[] {new Long(1001)}));
		assertEquals(Boolean.TRUE, await(ann, "delivered", new Object[] {new Long(1002)}));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersReason() throws Exception {
		Object ann = phone();
		call(ann, "signIn", new Object[] {port, "ann", "wrong"});
		// The public refusals list is read directly and polled until the server's reason arrives.
		Vector refusals = (Vector) ann.getClass().getField("refusals").get(ann);
		for (int i = 0; i < 100 && refusals.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("[Login incorrect.]", refusals.toString());
		assertEquals(Boolean.FALSE, call(ann, "isOnline", new Object[0]));
	}

	@Test
	public void aSecondConnectOnAnOpenTransportOpensANewOne() throws Exception {
		TimedSocketTransport transport = new TimedSocketTransport();
		assertTrue(transport.connect("127.0.0.1", port));
		assertTrue(transport.connect("127.0.0.1", port));
		transport.close();
	}

	@Test
	public void aParsedTreeIsWrittenBackAsItWasRead() {
		Headers inner = new Headers();
		inner.addHeader("b", "x");
		Headers outer = new Headers();
		outer.addHeader("a", "1");
		outer.addSubtree("t", inner);
		Headers parsed = new Headers(outer.toBytes());
		assertArrayEquals(outer.toBytes(), parsed.toBytes());
		assertArrayEquals(inner.toBytes(), parsed.getSubtreeByPath("t").toBytes());
	}

	@Test
	public void anUnaskedProfileReplyAndAManualPlaceWithNoCountryAreTaken() throws Exception {
		Object ann = phone();
		call(ann, "signIn", new Object[] {port, "ann", "ann1"});
		assertEquals(Boolean.TRUE, await(ann, "isOnline", new Object[0]));
		call(ann, "profileResult", new Object[] {new Long(1002), "Benny"});
		// Only the first six characters are checked, so the rest of the identity string is
		// ignored.
		assertEquals("Benny|", ((String) call(ann, "identity", new Object[] {new Long(1002)})).substring(0, 6));
		Object context = Handset.call(ann.getClass().getClassLoader().loadClass("unnamed.AppContext"), "getInstance", new Object[0]);
		Handset.call(context, "setManualLocation", new Object[] {null, "leeds"});
		assertEquals("leeds", Handset.field(Handset.field(Handset.field(Handset.field(context, "bridgeList"), "root"), "location"), "locality"));
	}
}
