package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.rennolix.jbf.AppMessage;
import com.rennolix.jbf.Controller;
import com.rennolix.jbf.SettingsStore;

/** Jobs 1, 2, 3 and 14: start, menu, settings and exit, in the order a player reaches them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	private static ChoiceList action(final String id, final String label, final boolean visible) {
		final MenuPage page = Controller.getInstance().getMenuPage(id);
		final java.util.Vector actions = visible ? page.getVisibleActions() : page.getActions();
		for (int i = 0; i < actions.size(); i++)
			if (((ChoiceList) actions.elementAt(i)).getName().equals(label))
				return (ChoiceList) actions.elementAt(i);
		return null;
	}

	@Test
	public void job1StartShowsTheMainMenuWithMusic() {
		Emulator.start();
		assertNotNull(Controller.getInstance().getImage("si:/res/intro.png"));
		assertEquals("ballgame", Controller.getInstance().getConfig().getGameId());
		assertEquals("Ball Game", Controller.getInstance().getMenuTitle());
		assertEquals("New Game", Emulator.selected().getName());
		assertTrue(MidiPlayer.getInstance().isPlaying());
	}

	@Test
	public void job2MenuMovesOpensPagesAndFollowsHintsAndFlags() {
		Emulator.start();
		Emulator.press(Emulator.DOWN);
		assertEquals("Options", Emulator.selected().getName());
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.UP);
		assertEquals("Exit", Emulator.selected().getName());
		Emulator.choose("Options");
		Emulator.waitForPage("M2");
		Emulator.choose("Back");
		Emulator.waitForPage("M0");
		// "Continue" has the hint "lastlevel": it shows once gameSettings holds that key
		assertEquals(null, action("M0", "Continue", true));
		Controller.getInstance().gameSettings.put("lastlevel", "1");
		Controller.getInstance().postMessage(new AppMessage(this, "VN:M0"));
		Emulator.sleep(300);
		assertNotNull(action("M0", "Continue", true));
		assertNotNull(action("M0", "More Games", true));
	}

	@Test
	public void job3SoundSettingIsKeptAndSwitchesMusic() {
		Emulator.start();
		Emulator.choose("Options");
		Emulator.waitForPage("M2");
		Emulator.choose("Sound");
		Emulator.press(Emulator.RIGHT);
		assertEquals("Off", Emulator.selected().current());
		assertFalse(MidiPlayer.getInstance().isPlaying());
		assertEquals("Off", new SettingsStore("MENU_SETTINGS").get("M2-sound"));
		// a restart reads the menu again and applies the kept value
		Controller.getInstance().postMessage(new AppMessage(this, "load_menu_xml:"));
		Emulator.sleep(500);
		assertEquals("Off", action("M2", "Sound", false).current());
		Emulator.press(Emulator.LEFT);
		assertTrue(MidiPlayer.getInstance().isPlaying());
		Emulator.choose("Back");
	}

	@Test
	public void job4ExitEndsTheMidlet() {
		Emulator.start();
		Emulator.choose("Exit");
		Emulator.waitFor("the MIDlet to end", new Emulator.Check() {
			public boolean ok() { return !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet); }
		});
		assertFalse(MidiPlayer.getInstance().isPlaying());
	}
}
