/*
 * Drives the game's menu through Emulator and checks start-up, moving and opening pages, actions
 * shown by hint, the kept sound setting and exit. JUnit runs the tests in name order, and all four
 * begin with Emulator.start. The action helper finds a menu entry by its label on a page that it
 * asks the Controller for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.rennolix.jbf.AppMessage;
import com.rennolix.jbf.Controller;
import com.rennolix.jbf.SettingsStore;

/** Jobs 1, 2, 3 and 14: start, menu, settings and exit, in the order a player reaches them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	/**
	 * Asks the Controller for the page on every call, so after the menu is read again it searches
	 * the new page object. With visible true it looks only at shown actions, otherwise at all of
	 * them. It returns the first entry whose name matches, or null if none does.
	 */
	private static ChoiceList action(final String id, final String label, final boolean visible) {
		final MenuPage page = Controller.getInstance().getMenuPage(id);
		final java.util.Vector actions = visible ? page.getVisibleActions() : page.getActions();
		for (int i = 0; i < actions.size(); i++)
			if (((ChoiceList) actions.elementAt(i)).getName().equals(label))
				return (ChoiceList) actions.elementAt(i);
		return null;
	}

	@Test
	public void job01StartShowsTheMainMenuWithMusic() {
		Emulator.start();
		assertNotNull(Controller.getInstance().getImage("si:/res/intro.png"));
		assertEquals("ballgame", Controller.getInstance().getConfig().getGameId());
		assertEquals("Ball Game", Controller.getInstance().getMenuTitle());
		assertEquals("New Game", Emulator.selected().getName());
		assertTrue(MidiPlayer.getInstance().isPlaying());
	}

	@Test
	public void job02MenuMovesOpensPagesAndFollowsHintsAndFlags() {
		Emulator.start();
		// One step down and two up leave the cursor one place above New Game, where Exit must then
		// be selected.
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.UP);
		Emulator.waitFor("Exit", new Emulator.Check() { public boolean ok() { return "Exit".equals(Emulator.selected().getName()); } });
		Emulator.choose("Options");
		Emulator.waitForPage("M2");
		Emulator.choose("Back");
		Emulator.waitForPage("M0");
		// "Continue" has the hint "lastlevel": it shows once gameSettings holds that key
		assertEquals(null, action("M0", "Continue", true));
		// Putting the key alone changes nothing on screen; the posted message below is what makes
		// Continue appear, so the test waits for it rather than checking at once.
		Controller.getInstance().gameSettings.put("lastlevel", "1");
		Controller.getInstance().postMessage(new AppMessage(this, "VN:M0"));
		Emulator.waitFor("Continue", new Emulator.Check() { public boolean ok() { return action("M0", "Continue", true) != null; } });
		// More Games is shown without any setting being put first.
		assertNotNull(action("M0", "More Games", true));
	}

	@Test
	public void job03SoundSettingIsKeptAndSwitchesMusic() {
		Emulator.start();
		Emulator.choose("Options");
		Emulator.waitForPage("M2");
		Emulator.choose("Sound");
		// On the Sound entry, RIGHT moves the value to Off, which stops the music.
		Emulator.press(Emulator.RIGHT);
		Emulator.waitFor("Off", new Emulator.Check() { public boolean ok() { return !MidiPlayer.getInstance().isPlaying(); } });
		assertEquals("Off", Emulator.selected().current());
		// A fresh SettingsStore on the same name already reads Off, so the change is stored as
		// soon as it is made.
		assertEquals("Off", new SettingsStore("MENU_SETTINGS").get("M2-sound"));
		// a restart reads the menu again and applies the kept value
		Controller.getInstance().postMessage(new AppMessage(this, "load_menu_xml:"));
		// Reading the menu again builds a new M2 page object, so waiting until it differs from the
		// shown page tells that the read has finished.
		Emulator.waitFor("the menu read again", new Emulator.Check() { public boolean ok() { return Controller.getInstance().getMenuPage("M2") != Emulator.page(); } });
		assertEquals("Off", action("M2", "Sound", false).current());
		// LEFT moves the value back, and the music starts again.
		Emulator.press(Emulator.LEFT);
		Emulator.waitFor("the music", new Emulator.Check() { public boolean ok() { return MidiPlayer.getInstance().isPlaying(); } });
		Emulator.choose("Back");
	}

	@Test
	public void job14ExitEndsTheMidlet() {
		Emulator.start();
		Emulator.choose("Exit");
		Emulator.waitForEnd();
		// Ending the midlet also stops the music.
		assertFalse(MidiPlayer.getInstance().isPlaying());
	}
}
