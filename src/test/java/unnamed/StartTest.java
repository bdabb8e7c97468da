package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.rennolix.jbf.Controller;

public class StartTest {
	@Test
	public void startShowsTheMainMenu() {
		Emulator.start();
		assertTrue(Emulator.current() instanceof SplashScreen);
		assertEquals("New Game", Emulator.selected().getName());
		assertTrue(Controller.getInstance().getConfig().getGameId() != null);
	}
}
