/*
 * Tests the score submission and the version check against an HTTP server started as a separate
 * java process on port 8765, plus an error page served in this JVM. The class sets the platform
 * attribute to a name with a space, so that requests carry an encoded space. Each test starts the
 * server with the latest version and a related URL. The @After method stops any process that is
 * still running, even when a test fails part way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.rennolix.jbf.Controller;

/** Jobs 11 and 12 against the stand-in server (stubs/GameServer.java) on the JAD's Game-Server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
	/**
	 * Its port must match the one given to the server process and the error page.
	 */
	private static final String SERVER = "http://127.0.0.1:8765/";
	private Process server;

	@BeforeClass
	public static void platformWithASpace() throws Exception {
		Emulator.setAttribute("p", "demo phone");
	}

	/**
	 * Runs GameServer.java as a single source file, with target/classes on the class path so that
	 * it can load Cipher. The port, latest version and related URL are passed in that order.
	 * Errors are merged into the output, and readLine blocks until the first line, so no request
	 * is sent before the server listens.
	 */
	private void startServer(final String latest, final String related) throws Exception {
		server = new ProcessBuilder(new String[] { "java", "-cp", "target/classes", "stubs/GameServer.java", "8765", latest, related }).redirectErrorStream(true).start();
		// its first line says that it listens
		new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream())).readLine();
	}

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.destroy();
		if (server != null)
			server.waitFor();
	}

	/**
	 * Gives an empty string when no page is shown, so that callers can call indexOf without a null
	 * check.
	 */
	private static String text() {
		return Emulator.page() == null ? "" : Emulator.page().getText();
	}

	private static void waitForText(final String text) {
		Emulator.waitFor(text, new Emulator.Check() { public boolean ok() { return text().indexOf(text) != -1; } });
	}

	@Test
	public void job11SubmitSendsTheScoreAndShowsTheTopList() throws Exception {
		startServer("1.0", SERVER + "related.jad");
		Emulator.start();
		// Both scores are put before T0 opens, so the page shows them. The later submit sends the
		// best score, giving "ann - 1234".
		Controller.getInstance().gameSettings.put("score:mylast", "900");
		Controller.getInstance().gameSettings.put("score:mytop", "1234");
		Emulator.choose("Top Scores");
		Emulator.waitForPage("T0");
		assertTrue(text().indexOf("Last : 900;Best : 1234") != -1);
		Emulator.choose("Submit Score");
		// With no name kept yet, Submit Score asks for one on a Form whose first item is the name
		// field.
		Emulator.waitFor("the name form", new Emulator.Check() { public boolean ok() { return Emulator.current() instanceof Form; } });
		((TextField) ((Form) Emulator.current()).get(0)).setString("ann");
		Emulator.command("SUBMIT");
		waitForText(";ann - 1234");
		assertEquals("ann", Controller.getInstance().gameSettings.get("score:myname"));
		assertEquals("ann - 1234", Controller.getInstance().gameSettings.get("score:top1"));
		// the name is kept: the next submit goes at once, and with no server the error text shows
		stopServer();
		Emulator.choose("Back");
		Emulator.waitForPage("M0");
		Emulator.choose("Top Scores");
		Emulator.waitForPage("T0");
		Emulator.choose("Submit Score");
		waitForText("The score server did not answer.");
		Emulator.choose("Back");
	}

	@Test
	public void job12VersionCheckShowsTheAnswerAndHandsOverTheDownload() throws Exception {
		// The server answers N when the version sent equals 1.0, so the page reports the game as
		// up to date.
		startServer("1.0", SERVER + "related.jad");
		Emulator.start();
		Emulator.choose("Check Version");
		waitForText("Your version is up to date.");
		Emulator.choose("Back");
		Emulator.waitForPage("M0");
		// Frees port 8765 so that the error page can bind to it.
		stopServer();
		// a server that answers none of A, Y and N, such as an error page, shows the error text;
		// the request carries the platform's name encoded
		final String[] query = new String[1];
		final com.sun.net.httpserver.HttpServer errorPage = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 8765), 0);
		errorPage.createContext("/", exchange -> {
			// The raw query keeps the percent encoding, so the assertion below can see %20.
			query[0] = exchange.getRequestURI().getRawQuery();
			// A length of 0 makes the server send the body chunked, without a set length.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("<html>Service unavailable</html>".getBytes());
			exchange.close();
		});
		errorPage.start();
		Emulator.choose("Check Version");
		waitForText("The update server did not answer.");
		// Stopped before the next server process needs the same port.
		errorPage.stop(0);
		assertTrue(query[0].endsWith("&p=demo%20phone&u=en"));
		Emulator.choose("Back");
		Emulator.waitForPage("M0");
		// Version 2.0 differs from the game's version and a related URL is given, so the server
		// answers with both a download and a related URL.
		startServer("2.0", SERVER + "related.jad");
		Emulator.choose("Check Version");
		waitForText("A new version and a related game are out.");
		// That answer leaves three shown actions on the page, one of which is Related Game.
		assertEquals(3, Emulator.page().getVisibleActions().size());
		Emulator.choose("Related Game");
		Emulator.waitForEnd();
		assertEquals(SERVER + "related.jad", Emulator.browsed.lastElement());
	}
}
