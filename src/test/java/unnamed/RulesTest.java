/*
 * Checks rules of three framework classes that the menu and online tests rely on: when
 * SettingsStore writes values, what HexFont.parseTag returns, and which codes InputMapper gives
 * for keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.rennolix.jbf.SettingsStore;

/** Rules of the framework classes that the jobs rest on. */
public class RulesTest {
	@Test
	public void settingsPutIsKeptAtOnceAndDefaultsOnlyOnSave() {
		Emulator.start();
		final SettingsStore store = new SettingsStore("RULES");
		store.putDefault("a", "1");
		assertNull(new SettingsStore("RULES").get("a"));
		store.put("b", "2");
		assertEquals("1", new SettingsStore("RULES").get("a"));
		assertEquals("2", new SettingsStore("RULES").get("b"));
	}

	@Test
	public void parseTagReadsTheFirstTagOrNull() {
		assertEquals("x", HexFont.parseTag("<a>x</a><a>y</a>", "a"));
		// An empty tag gives the empty string and a missing tag gives null, so callers can tell
		// the two apart.
		assertEquals("", HexFont.parseTag("<a></a>", "a"));
		assertNull(HexFont.parseTag("<a>x</a>", "b"));
	}

	@Test
	public void keysMapToTheGameCodes() {
		Emulator.start();
		final InputMapper mapper = InputMapper.getInstance();
		// The mapper is registered with the shown canvas before any key is mapped.
		mapper.register((Canvas) Emulator.current());
		assertEquals(201, mapper.mapKey(Canvas.KEY_NUM1));
		assertEquals(205, mapper.mapKey(Canvas.KEY_NUM5));
		assertEquals(225, mapper.mapKey(Emulator.FIRE));
		assertEquals(-202, mapper.mapKey(Emulator.RIGHT_SOFT));
	}
}
