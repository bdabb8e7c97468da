/*
 * Runs the actual game as the concrete midlet. It keeps the ball's start position in static fields
 * and builds a new GameScreen each time a game starts. A FrameTicker is scheduled once per second
 * on a Timer. pauseGame writes level, tick count and total score to the game settings, and the
 * "continue" mode reads them back. handleCommand interprets the resume commands passed on by
 * Controller's "RG" message.
 */
package unnamed;

import com.rennolix.jbf.Controller;
import com.rennolix.jbf.JBMIDlet;

import java.util.Timer;

import javax.microedition.lcdui.Display;

public class GameMidlet extends JBMIDlet
{
	/**
	 * Ball start position: pauseGame saves the ball's position here, and setInitialPoints and
	 * initGame reset it to (0, 160).
	 */
	private static double						startX		= 0.0;
	private static double						startY		= 0.0;
	
	static Display			display;

	static GameScreen		playScreen;
	
	private Timer timer;
	static FrameTicker ticker;

	/**
	 * Records whether the ball was moving at the last pause, so the "none" command can restore
	 * that state.
	 */
	private boolean paused = false;
	
	static boolean running = true;
	
	public GameMidlet() {
		super();
		running = true;
		display = Display.getDisplay(this);
		// The JAD's Game-Server attribute replaces the score and update servers' fixed lists.
		if(getAppProperty("Game-Server") != null)
			TopScoreFetcher.serverUrls = VersionChecker.serverUrls = new String[] { getAppProperty("Game-Server") };
	}
	
	public static double getStartX()
	{
		return startX;
	}
	
	public static double getStartY()
	{
		return startY;
	}
	
	public static void setStartX(double startX)
	{
		GameMidlet.startX = startX;
	}
	
	public static void setStartY(double startY)
	{
		GameMidlet.startY = startY;
	}
	
	public static void setInitialPoints()
	{
		startX = 0.0;
		startY = 160.0;
	}
	
	protected final void initGame(String type) {
		Runtime.getRuntime().gc();
		
		startX = 0.0;
		startY = 160.0;
		running = true;
		Ball.getInstance().initialize(false);
		
		GameScreen.running  = false;
		playScreen = new GameScreen(this);
		
		gameCanvas = playScreen;
		GameScreen.running  = true;
		
		new GameFlags();
		
		if(timer != null)
			timer.cancel();
		timer = new Timer();

		// "start" counts from tick 0; "continue" restores saved values, and Integer.parseInt
		// throws on a missing key, so pauseGame must have run earlier.
		if(type.equals("start")) {
			ticker = new FrameTicker(0);
			Ball.getInstance().launch();
			// First tick runs immediately, then every 1000 ms.
			timer.schedule(ticker, 0, 1000);
		}
		else if(type.equals("continue")) {						
			GameScreen.totalScore = Integer.parseInt(Controller.getInstance().gameSettings.get("totalPoints"));
			GameScreen.setLevel(Integer.parseInt(Controller.getInstance().gameSettings.get("lastlevel")));
			Hud.getInstance().clearLevel();
			try {
				Hud.getInstance().buildLevel(GameScreen.getLevel());
			}
			catch (java.io.IOException e) {
				e.printStackTrace();
			}
			
			ticker = new FrameTicker(Integer.parseInt(Controller.getInstance().gameSettings.get("time")));
			Ball.getInstance().launch();
			timer.schedule(ticker, 0, 1000);
		}
	}
	
	protected final void pauseGame() {
		/* 
		 * If the ball is moving, keep its position and reset it before resuming
		 */
		
		if(Ball.isMoving()) {
			paused = true;
			startX = Ball.getPosX();
			startY = Ball.getPosY();
			Ball.stop();
			Ball.getInstance().initialize(true);
		} 
		else {
			paused = false;
			Ball.getInstance().initialize(false);
		}
		
		GameScreen.pause();
		GameFlags.running = false;
		
		Controller.getInstance().gameSettings.put("lastlevel", Integer.toString(GameScreen.getLevel()));
		// Reads ticker, so initGame must have run before a pause.
		Controller.getInstance().gameSettings.put("time", Integer.toString(ticker.getTicks()));
		Controller.getInstance().gameSettings.put("totalPoints", Integer.toString(GameScreen.totalScore));

		Runtime.getRuntime().gc();
	}
	
	/**
	 * Handles "restart", "none", "restartgame" and "lastlevel"; any other command is ignored.
	 */
	protected final void handleCommand(String command) {
		if( command.equals("restart") ) {
			GameScreen.pause();
			setInitialPoints();
			Ball.getInstance().initialize(false);
			Ball.setAimAngle(0);
			Hud.getInstance().refreshBlocks();
			GameFlags.running = true;
			GameScreen.running = true;
			GameScreen.totalScore = 0;
		}
		else if( command.equals("none") ) {
			// A ball that was moving at pause keeps moving; otherwise a reset is pending and the
			// ball stays still.
			if(paused) {
				Ball.setResetPending(false);
				Ball.setMoving(true);
			}
			else {				
				Ball.setResetPending(true);
				Ball.setMoving(false);
			}
			
			GameScreen.running	= true;
			GameFlags.running	= true;
		}
		else if( command.equals("restartgame") ) {
			// Full restart: resets ball stats, clears the level, loads level 1 and zeroes the
			// total score.
			GameScreen.pause();
			setInitialPoints();
			Ball.getInstance().initialize(false);
			Ball.getInstance().resetStats(true);
			
			Ball.setAimAngle(0);
			Hud.getInstance().clearLevel();
			GameScreen.resume();
			
			GameScreen.advanceLevel = false;
			Ball.setResetPending(true);
			GameScreen.setLevel(1);
			GameScreen.loadLevel(1);
			GameScreen.totalScore	= 0;
		}
		else if ( command.equals("lastlevel") ) {
			// Jumps straight to level 19 and loads it with a pending ball reset.
			GameScreen.setLevel(19);
			GameScreen.loadLevel(GameScreen.getLevel());
			GameScreen.resume();
			GameScreen.advanceLevel = false;
			Ball.setResetPending(true);
			Ball.setMoving(false);
		}
	}
	
	protected final void stopGame() {
		// Cancels the timer that initGame created, stops music and detaches threads; the running
		// flags are set back to true for the next game.
		running = false;
		timer.cancel();
		MusicPlayer.getInstance().stop();
		GameFlags.thread	= null;
		Ball.getInstance().thread	= null;
		GameScreen.running	= true;
		Ball.setMoving(true);
		Hud.getInstance().clearLevel();
		GameFlags.running			= true;
		playScreen = null;
		Runtime.getRuntime().gc();
	}
}
