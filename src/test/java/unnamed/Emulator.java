package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host (system class loader, JAD from
 * the build) once per JVM, presses keys through the display and waits for the game's state.
 */
final class Emulator {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;
	private static boolean started;
	/** The URLs that the MIDlet handed to the phone's browser (platformRequest). */
	static final java.util.Vector browsed = new java.util.Vector();

	static synchronized void start() {
		if (!started) {
			// The listener is added before the MIDlet starts, so no browser request is missed.
			Message.addListener(new MessageListener() {
				public void showMessage(final int level, final String title, final String text, final Throwable throwable) {
					if (text != null && text.indexOf("handle the following URL:") != -1)
						browsed.addElement(text.substring(text.indexOf(':') + 1).trim());
				}
			});
			// The jad property is read only here, once per JVM. setAttribute therefore only
			// affects a start that has not yet happened.
			Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", System.getProperty("jad", "target/ballgame.jad"), "unnamed.GameMidlet" });
			started = true;
		}
		// Every call, including later ones, waits for the main menu page.
		waitForPage("M0");
	}

	/** The next start reads a copy of the build's JAD in which the attribute has the given value. */
	static void setAttribute(final String name, final String value) throws java.io.IOException {
		final java.nio.file.Path jad = java.nio.file.Paths.get(System.getProperty("jad", "target/ballgame.jad"));
		final java.util.List<String> lines = new java.util.ArrayList<String>();
		for (final String line : java.nio.file.Files.readAllLines(jad))
			lines.add(line.startsWith(name + ":") ? name + ": " + value : line);
		// There is one copy per attribute, next to the JAD; a later call for the same name
		// overwrites it.
		final java.nio.file.Path copy = jad.resolveSibling(name + "-attribute.jad");
		java.nio.file.Files.write(copy, lines);
		// The next call reads this copy, so several attributes set in a row all stay.
		System.setProperty("jad", copy.toString());
	}

	interface Check {
		boolean ok();
	}

	static void waitFor(final String what, final Check check) {
		// Every wait gets 10 seconds, polled every 20 ms.
		final long end = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(20);
		}
	}

	static void waitForPage(final String id) {
		waitFor("page " + id, new Check() { public boolean ok() { return page() != null && page().getId().equals(id); } });
	}

	static void waitForEnd() {
		waitFor("the MIDlet to end", new Check() { public boolean ok() { return !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet); } });
	}

	static void sleep(final long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (final InterruptedException e) {
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static MenuPage page() {
		final Displayable d = current();
		return d instanceof SplashScreen ? ((SplashScreen) d).getSubmitPage() : null;
	}

	static void press(final int keyCode) {
		// the display that took the press takes the release, even when the key has ended the MIDlet
		final DisplayAccess display = display();
		display.keyPressed(keyCode);
		// A press is a 30 ms tap followed by 30 ms of rest.
		sleep(30);
		display.keyReleased(keyCode);
		sleep(30);
	}

	/** Runs a menu entry: presses down until it is selected, then fire. */
	static void choose(final String label) {
		waitFor("the menu", new Check() { public boolean ok() { return page() != null && page().getVisibleActions().size() > 0; } });
		int index = -1;
		// If several entries share the label, the last one is chosen.
		for (int i = 0; i < page().getVisibleActions().size(); i++)
			if (((ChoiceList) page().getVisibleActions().elementAt(i)).getName().equals(label))
				index = i;
		if (index == -1)
			throw new AssertionError(label + " is not shown");
		// Down wraps from the last entry to the first, so the count of presses runs modulo the
		// entry count.
		for (int i = page().getSelectedIndex(); i != index; i = (i + 1) % page().getVisibleActions().size())
			press(DOWN);
		// This confirms the selection reached the label before fire is pressed.
		waitFor(label, new Check() { public boolean ok() { return label.equals(selected().getName()); } });
		press(FIRE);
	}

	static ChoiceList selected() {
		return (ChoiceList) page().getVisibleActions().elementAt(page().getSelectedIndex());
	}

	/** Runs a command of the current screen, as its soft key does. */
	static void command(final String label) {
		final java.util.Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			final javax.microedition.lcdui.Command c = ((org.microemu.device.ui.CommandUI) commands.elementAt(i)).getCommand();
			// Every command with this label runs, in the order the screen lists them.
			if (c.getLabel().equals(label))
				display().commandAction(c, current());
		}
	}

	static int key(final char digit) {
		// '5' gives Canvas.KEY_NUM5.
		return Canvas.KEY_NUM0 + digit - '0';
	}
}
