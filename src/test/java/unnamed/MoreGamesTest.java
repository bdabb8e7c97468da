package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 13: more games hands the producer's URL with the config's ids to the browser and leaves. */
public class MoreGamesTest {
	@BeforeClass
	public static void platformWithASpace() throws Exception {
		// The space must arrive as %20 in the URL's p parameter.
		Emulator.setAttribute("p", "demo phone");
	}

	@Test
	public void job13MoreGamesHandsOverTheUrlAndLeaves() {
		Emulator.start();
		Emulator.choose("More Games");
		Emulator.waitForEnd();
		assertEquals("http://examplestudio.example/?linksource=moregames&vj=1.0&vc=1.0&vg=1.0&id=ballgame&p=demo%20phone&u=en&producer=examplestudio",
				Emulator.browsed.lastElement());
	}
}
