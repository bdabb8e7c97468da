/*
 * JUnit runs these tests in name order against one emulated MIDlet. Each test starts from the
 * state the one before left: job04 starts the game, and the later tests expect the game or its
 * pause menu to be reachable. Helpers poll conditions through Emulator.waitFor and drive input
 * with key presses. They also set the statics of Ball, GameMidlet and GameScreen directly to place
 * shots and levels. Some tests rebuild a level or write gameSettings first, so that the code under
 * test reads those values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.rennolix.jbf.Controller;

/** Jobs 4 to 10, played through in the order a player reaches them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * A new shot needs both: the ball at rest and its sprite shown.
	 */
	private static final Emulator.Check STOPPED = new Emulator.Check() {
		public boolean ok() { return !Ball.isMoving() && Ball.getInstance().sprite.isVisible(); }
	};

	private static void showing(final String what, final Class screen) {
		Emulator.waitFor(what, new Emulator.Check() { public boolean ok() { return screen.isInstance(Emulator.current()); } });
	}

	private static void playing() {
		// Needs the play screen shown and GameScreen.running set, not just one of them.
		Emulator.waitFor("the game screen", new Emulator.Check() { public boolean ok() { return Emulator.current() == GameMidlet.playScreen && GameScreen.running; } });
	}

	// aims, moves the start point to y and fires, as the arrows and fire do
	private static void shootFrom(final int y) {
		shootFrom(y, 0);
	}

	/**
	 * Sets the start point on both Ball and GameMidlet, so a reset after the shot returns to y.
	 * Key 5 fires, and the wait for movement makes sure the shot began before callers check it.
	 */
	private static void shootFrom(final int y, final int aimAngle) {
		Emulator.waitFor("the ball to stop", STOPPED);
		Ball.setAimAngle(aimAngle);
		Ball.getInstance().setPosY(y);
		GameMidlet.setStartY(y);
		Emulator.press(Emulator.key('5'));
		Emulator.waitFor("the launch", new Emulator.Check() { public boolean ok() { return Ball.isMoving(); } });
	}

	private static void waitForMisses(final int misses) {
		// Uses at least, not equal, so a further miss in the meantime does not stall the wait.
		Emulator.waitFor(misses + " misses", new Emulator.Check() { public boolean ok() { return Ball.getInstance().getMisses() >= misses; } });
	}

	private static void pauseAndChoose(final String label) {
		// The right soft key leaves the game for the pause page P0.
		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.waitForPage("P0");
		Emulator.choose(label);
	}

	private static void buildLevel(final int level) throws Exception {
		// The old level is cleared before the level number is set and the new layout built.
		Hud.getInstance().clearLevel();
		GameScreen.setLevel(level);
		Hud.getInstance().buildLevel(level);
	}

	@Test
	public void job04NewGameShowsHelpThenLevelOne() {
		// Starts the emulator once per JVM and waits for page M0.
		Emulator.start();
		Emulator.choose("New Game");
		showing("the help screen", InfoScreen.class);
		// New Game shows a help InfoScreen first, and key 5 leaves it.
		Emulator.press(Emulator.key('5'));
		playing();
		assertEquals(1, GameScreen.getLevel());
		assertTrue(Hud.getInstance().loaded);
	}

	@Test
	public void job05AimStartPointLaunchAndReset() {
		// a short tap is one step: right turns the aim down, left back, up moves the start point
		final double aimLineY = Ball.getInstance().getAimLineY();
		Emulator.press(Emulator.RIGHT);
		Emulator.waitFor("the aim to turn", new Emulator.Check() { public boolean ok() { return Ball.getAimAngle() == 1; } });
		assertTrue(Ball.getInstance().getAimLineY() > aimLineY);
		Emulator.press(Emulator.LEFT);
		Emulator.waitFor("the aim to turn back", new Emulator.Check() { public boolean ok() { return Ball.getAimAngle() == 0; } });
		final double y = Ball.getPosY();
		Emulator.press(Emulator.UP);
		Emulator.waitFor("the start point to move", new Emulator.Check() { public boolean ok() { return Ball.getPosY() != y; } });
		// One up press moves the start point up by 4.
		assertEquals(y - 4, Ball.getPosY(), 0.01);
		shootFrom(200);
		// Waits until x passes 10, so fire lands while the ball is in flight.
		Emulator.waitFor("the ball to fly", new Emulator.Check() { public boolean ok() { return Ball.getPosX() > 10; } });
		// fire in flight puts the ball back at the start point
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor("the ball to stop", STOPPED);
		assertEquals(0, Ball.getPosX(), 0.01);
		assertEquals(GameMidlet.getStartY(), Ball.getPosY(), 0.01);
	}

	@Test
	public void job05EnemyBouncesPutTheBallBesideTheEnemy() {
		// the mover is held, so the enemies stay where they are put, off the ball's path until used
		GameFlags.running = false;
		final Ball ball = Ball.getInstance();
		// Index 1 is the horizontal enemy, the solid kind, and index 0 the vertical one, as
		// job05EnemiesMoveAndBounceTheBall names them.
		final Enemy solid = Scenery.getInstance().enemies[1];
		final Enemy other = Scenery.getInstance().enemies[0];
		// falling onto a solid enemy puts the ball one diameter above its top, and it passes over
		solid.sprite.setPosition(100, 150);
		int misses = ball.getMisses();
		// The start is 2 above the enemy's top at 150, so the ball reaches the enemy from above.
		shootFrom(148);
		waitForMisses(misses + 1);
		Emulator.waitFor("the ball over the enemy", new Emulator.Check() { public boolean ok() { return Ball.getPosX() > 105; } });
		// A tolerance of 0.5 allows for the ball's fractional position.
		assertEquals(150 - ball.diameter, Ball.getPosY(), 0.5);
		Emulator.press(Emulator.FIRE);
		// Moves the solid enemy off the path of the next shots.
		solid.sprite.setPosition(20, 240);
		// hitting the side of the other kind puts the ball one diameter and one step to its left,
		// from where it flies back in steps of 2.8
		other.sprite.setPosition(100, 150);
		misses = ball.getMisses();
		shootFrom(150);
		waitForMisses(misses + 1);
		Emulator.waitFor("the ball to fly back", new Emulator.Check() { public boolean ok() { return Ball.getPosX() < 80; } });
		// IEEEremainder gives the remainder nearest zero, so a distance of 13.99 gives -0.01 and
		// passes, where % would give about 2.79. An exact multiple such as 14.0, five steps, gives
		// 0.
		assertEquals(0, Math.IEEEremainder(100 - ball.diameter - Ball.getPosX(), 2.8), 0.05);
		Emulator.press(Emulator.FIRE);
		// falling onto its top puts the ball above it: one miss, not one for each frame inside
		other.sprite.setPosition(0, 120);
		misses = ball.getMisses();
		// An aim of 10 from y 100 drops the ball onto the enemy's top at y 120.
		shootFrom(100, 10);
		waitForMisses(misses + 1);
		Emulator.waitFor("the ball to rise", new Emulator.Check() { public boolean ok() { return Ball.getPosY() < 100; } });
		// Exactly one miss, checked after the ball has risen clear of the enemy.
		assertEquals(misses + 1, ball.getMisses());
		Emulator.press(Emulator.FIRE);
		// Lets the enemies move again for the later tests.
		GameFlags.running = true;
	}

	@Test
	public void job05TilesBounceCountAndBreak() throws Exception {
		buildLevel(3);
		final Hud hud = Hud.getInstance();
		final Ball ball = Ball.getInstance();
		// ice: the 2x2 block at cells (6,3)-(7,4) is hit at its bottom-left corner and cleared whole
		shootFrom(36);
		Emulator.waitFor("an ice hit", new Emulator.Check() { public boolean ok() { return ball.getHits() == 1; } });
		// All four cells of the block must be empty, so their sum is 0.
		assertEquals(0, hud.blockLayer.getCell(6, 3) + hud.blockLayer.getCell(7, 3) + hud.blockLayer.getCell(6, 4) + hud.blockLayer.getCell(7, 4));
		Emulator.press(Emulator.FIRE);
		// hazard (row 11) and pipe (row 27) tiles bounce the ball back, count a miss and stay
		int misses = ball.getMisses();
		// Tiles are 10 px, so y 112 lies in row 11 (110 to 119), 272 in row 27 and 76 in row 7.
		shootFrom(112);
		waitForMisses(misses + 1);
		assertTrue(Ball.getPosX() < 50);
		// The hazard cell still holds 9 after the hit.
		assertEquals(9, hud.hazardLayer.getCell(5, 11));
		Emulator.press(Emulator.FIRE);
		misses = ball.getMisses();
		shootFrom(272);
		waitForMisses(misses + 1);
		assertTrue(Ball.getPosX() < 20);
		Emulator.press(Emulator.FIRE);
		// an explosion tile (row 7) resets the ball and counts
		shootFrom(76);
		// Waits for both the reset count and a stopped ball, so the position is read after the
		// reset.
		Emulator.waitFor("an explosion", new Emulator.Check() { public boolean ok() { return ball.getResets() == 1 && !Ball.isMoving(); } });
		assertEquals(0, Ball.getPosX(), 0.01);
	}

	@Test
	public void job05TwentyFirstMissResetsTheBall() {
		final Ball ball = Ball.getInstance();
		Emulator.waitFor("the ball to stop", STOPPED);
		// With the streak at 20, the next miss is the 21st.
		ball.streak = 20;
		final int misses = ball.getMisses();
		shootFrom(10, -10);
		waitForMisses(misses + 1);
		Emulator.waitFor("the reset", STOPPED);
		assertEquals(0, Ball.getPosX(), 0.01);
		// The reset returns to the start point given to shootFrom, (0, 10), and the streak starts
		// again at 1.
		assertEquals(10, Ball.getPosY(), 0.01);
		assertEquals(1, ball.streak);
	}

	@Test
	public void job05EnemiesMoveAndBounceTheBall() throws Exception {
		buildLevel(4);
		final Enemy vertical = Scenery.getInstance().enemies[0];
		final Enemy horizontal = Scenery.getInstance().enemies[1];
		final int y = vertical.sprite.getY();
		final int x = horizontal.sprite.getX();
		// Both enemies must have moved, so the mover is running again after the earlier test.
		Emulator.waitFor("the enemies to move", new Emulator.Check() { public boolean ok() { return vertical.sprite.getY() != y && horizontal.sprite.getX() != x; } });
		final int misses = Ball.getInstance().getMisses();
		// Aims at the horizontal enemy's current row.
		shootFrom(horizontal.sprite.getY());
		waitForMisses(misses + 1);
		assertTrue(Ball.getPosX() < 200);
		Emulator.press(Emulator.FIRE);
	}

	@Test
	public void job06FreeCameraAndBack() {
		Emulator.waitFor("the ball to stop", STOPPED);
		Emulator.press(Emulator.key('3'));
		// Checked right after the press, which already waits 60 ms.
		assertEquals(1, Camera.getInstance().getMode());
		Emulator.press(Emulator.DOWN);
		// One down press scrolls the free view by 10, one tile.
		Emulator.waitFor("the view to scroll", new Emulator.Check() { public boolean ok() { return Camera.getInstance().offsetY == 10; } });
		Emulator.press(Emulator.key('1'));
		assertEquals(0, Camera.getInstance().getMode());
	}

	@Test
	public void job07ExitShowsTheSummaryThenTheNextLevel() throws Exception {
		// On level 1, a shot from 160 reaches the exit.
		buildLevel(1);
		shootFrom(160);
		showing("the level summary", InfoScreen.class);
		// The level number is already 2 while the summary is shown.
		assertEquals(2, GameScreen.getLevel());
		Emulator.press(Emulator.key('5'));
		playing();
		assertTrue(Hud.getInstance().loaded);
		// A cell of level 2's layout shows that the new level was built.
		assertEquals(8, Hud.getInstance().explosionLayer.getCell(9, 8));
	}

	@Test
	public void job08PauseMenuCommands() {
		pauseAndChoose("Resume");
		playing();
		// Pausing has saved the level, time and points into gameSettings.
		assertEquals("2", Controller.getInstance().gameSettings.get("lastlevel"));
		assertNotNull(Controller.getInstance().gameSettings.get("time"));
		assertNotNull(Controller.getInstance().gameSettings.get("totalPoints"));
		// Clears a block so the restart can be seen to rebuild it.
		Hud.getInstance().blockLayer.setCell(5, 3, 0);
		pauseAndChoose("Restart Level");
		playing();
		assertEquals(1, Hud.getInstance().blockLayer.getCell(5, 3));
		pauseAndChoose("Restart Game");
		playing();
		assertEquals(1, GameScreen.getLevel());
		pauseAndChoose("Main Menu");
		Emulator.waitForPage("M0");
	}

	@Test
	public void job09ContinueCarriesOn() {
		// Seeds the saved progress that Continue reads.
		Controller.getInstance().gameSettings.put("lastlevel", "3");
		Controller.getInstance().gameSettings.put("time", "42");
		Controller.getInstance().gameSettings.put("totalPoints", "1500");
		Emulator.choose("Continue");
		showing("the help screen", InfoScreen.class);
		Emulator.press(Emulator.key('5'));
		playing();
		assertEquals(3, GameScreen.getLevel());
		// A pipe cell of level 3's layout confirms that level was built.
		assertEquals(23, Hud.getInstance().pipeLayer.getCell(10, 27));
		assertEquals(1500, GameScreen.totalScore);
		// The timer continues from the saved 42 rather than starting from zero.
		assertTrue(GameMidlet.ticker.getTicks() >= 42);
	}

	@Test
	public void job10GameOverKeepsTheScoreAndShowsTopScores() {
		// A low stored best, so any final score replaces it.
		Controller.getInstance().gameSettings.put("score:mytop", "1");
		pauseAndChoose("Last Level");
		showing("the level summary", InfoScreen.class);
		Emulator.press(Emulator.key('5'));
		playing();
		assertEquals(19, GameScreen.getLevel());
		shootFrom(160);
		showing("the level summary", InfoScreen.class);
		Emulator.press(Emulator.key('5'));
		playing();
		assertEquals(20, GameScreen.getLevel());
		shootFrom(160);
		// Finishing level 20 sets the level to 21 and shows the game-over InfoScreen.
		Emulator.waitFor("game over", new Emulator.Check() { public boolean ok() { return GameScreen.getLevel() == 21 && Emulator.current() instanceof InfoScreen; } });
		final String score = Integer.toString(GameScreen.totalScore);
		// The final score is stored as both the last and the best score.
		assertEquals(score, Controller.getInstance().gameSettings.get("score:mylast"));
		assertEquals(score, Controller.getInstance().gameSettings.get("score:mytop"));
		Emulator.press(Emulator.key('5'));
		// Leaving the game-over screen opens the top-scores page T0.
		Emulator.waitForPage("T0");
		// The page text must contain the last score with its label.
		assertTrue(Controller.getInstance().getMenuPage("T0").getText().indexOf("Last : " + score) != -1);
	}
}
