/*
 * Full-screen canvas that shows one of three text pages, chosen by mode: control help (0), level
 * statistics (1), or the same statistics under a game-over image (2). The constructor renders
 * every line of text to an image once, reading the score and counters from the Ball singleton and
 * the GameScreen statics, so paint only draws those images over the scenery background. keyPressed
 * then moves on according to mode: to the play screen, to building the next level through the Hud,
 * or to the pause menu. Along the way it sets or clears the shared running flags on GameMidlet,
 * GameFlags and GameScreen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.AppMessage;
import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.Controller;

public final class InfoScreen extends JBGameCanvas {

  private Image scoreText;
  private Image totalText;
  private Image reflectionsText;
  private Image iceText;
  private Image explosionsText;

  private Image levelText;
  private Image timeText;
  private Image pressKeyText;
  private Image gameOverImage;

  /**
   * Ticker count captured in the constructor for modes 1 and 2 and printed as seconds; it stays 0
   * in mode 0.
   */
  private int elapsedSeconds;
  /**
   * Milliseconds the constructor took, from its first statement to just after posting its message.
   */
  long loadTime;
  // 0 = controls help, 1 = level completed, 2 = game over
  private int mode;

  private GameMidlet midlet;

  public InfoScreen(final GameMidlet midlet, final int mode) {
    final long startTime = System.currentTimeMillis();

    setFullScreenMode(true);
    this.midlet = midlet;
    this.mode = mode;

    if (this.mode == 0) {

      // In mode 0 these fields hold control lines unrelated to their names, and paint's mode 0
      // branch places each one by field, so changing a line's order means changing its y position
      // there too.
      reflectionsText = Controller.getInstance().getImageVariant("[Fire] or [5] = Launch Ball", "font-acilis");
      levelText = Controller.getInstance().getImageVariant("[Up] or [2] = Move Up", "font-acilis");
      timeText = Controller.getInstance().getImageVariant("[Down] or [8] = Move Down", "font-acilis");
      scoreText = Controller.getInstance().getImageVariant("[Right] or [6] = Rotate CW", "font-acilis");
      totalText = Controller.getInstance().getImageVariant("[Left] or [4] = Rotate CCW", "font-acilis");
      iceText = Controller.getInstance().getImageVariant("[3] = Free Camera", "font-acilis");
      explosionsText =
          Controller.getInstance().getImageVariant("[1] = Ball Camera", "font-acilis");
      pressKeyText = Controller.getInstance().getImageVariant("PRESS A KEY TO START", "font-acilis");

      // Both running flags are raised as soon as the help page is built, before any key is
      // pressed.
      GameMidlet.running = true;
      GameFlags.running = true;

    }
    else if (this.mode == 1 || this.mode == 2) {
      // elapsedSeconds is still 0 on a newly built screen, so this stores the ticker's current
      // count.
      elapsedSeconds = GameMidlet.ticker.getTicks() - elapsedSeconds;
      reflectionsText =
          Controller.getInstance().getImageVariant("Reflections: " + Ball.getInstance().getMisses(), "font-acilis");
      // Prints GameScreen.level minus one, so with level 4 the text reads "Level 3 Completed".
      levelText =
          Controller.getInstance()
              .getImageVariant("Level " + (GameScreen.level - 1) + " Completed", "font-acilis");
      timeText = Controller.getInstance().getImageVariant("Time: " + elapsedSeconds + " sec", "font-acilis");
      scoreText =
          Controller.getInstance()
              .getImageVariant("Level Score: " + Ball.getInstance().getScore(), "font-acilis");
      totalText =
          Controller.getInstance().getImageVariant("Total Score: " + GameScreen.totalScore, "font-acilis");
      iceText =
          Controller.getInstance().getImageVariant("Ice Blocks Destroyed: " + Ball.getInstance().getHits(),
              "font-acilis");
      explosionsText =
          Controller.getInstance()
              .getImageVariant("Explosions : " + Ball.getInstance().getResets(), "font-acilis");

      pressKeyText = Controller.getInstance().getImageVariant("Press A Key To Continue ", "font-acilis");

      // Cleared only after the ball's counters have been read into the text images above.
      Ball.getInstance().exited = false;

      if (this.mode == 2) {
        try {
          // Only mode 2 loads the game-over image; if loading fails, the field stays null.
          gameOverImage = Image.createImage("/levels/gameover.png");
        }
        catch (final IOException e) {
          e.printStackTrace();
        }
      }
    }

    Controller.getInstance().postMessage(new AppMessage(this, "clearti"));

    loadTime = System.currentTimeMillis() - startTime;
  }

  public final void paint(final Graphics g) {

    int yOffset = 0;

    // The background is redrawn first on every paint so the text images land on top of it.
    g.drawImage(Scenery.getInstance().getBackgroundImage(), 0, 10, 0);

    if (mode == 0) {

      g.drawImage(reflectionsText, 8, 20, Graphics.TOP | Graphics.LEFT);
      g.drawImage(levelText, 8, 35, Graphics.TOP | Graphics.LEFT);
      g.drawImage(timeText, 8, 50, Graphics.TOP | Graphics.LEFT);
      g.drawImage(iceText, 8, 65, Graphics.TOP | Graphics.LEFT);

      g.drawImage(scoreText, 8, 100, Graphics.TOP | Graphics.LEFT);
      g.drawImage(totalText, 8, 115, Graphics.TOP | Graphics.LEFT);

      // Drawn at y 80, between the 65 and 100 rows, even though it is issued after them.
      g.drawImage(explosionsText, 8, 80, Graphics.TOP | Graphics.LEFT);

      g.drawImage(pressKeyText, 18, 135, Graphics.TOP | Graphics.LEFT);
    }
    else if (mode == 1 || mode == 2) {

      if (mode == 2) {
        g.drawImage(gameOverImage, 20, 10, Graphics.TOP | Graphics.LEFT);
        yOffset = 15;
        // Cleared again on each repaint while the game-over page is shown.
        GameScreen.running = false;
      }
      else {
        // Runs on every repaint in mode 1; the text images already hold the values read in the
        // constructor, so what this call changes does not alter the page.
        Ball.getInstance().resetStats(true);
      }

      g.drawImage(levelText, 8, 20 + yOffset, Graphics.TOP | Graphics.LEFT);
      g.drawImage(timeText, 13, 45 + yOffset, Graphics.TOP | Graphics.LEFT);
      g.drawImage(reflectionsText, 13, 60 + yOffset, Graphics.TOP | Graphics.LEFT);
      g.drawImage(iceText, 13, 75 + yOffset, Graphics.TOP | Graphics.LEFT);
      g.drawImage(explosionsText, 13, 90 + yOffset, Graphics.TOP | Graphics.LEFT);
      g.drawImage(scoreText, 13, 115 + yOffset, Graphics.TOP | Graphics.LEFT);
      g.drawImage(totalText, 13, 130 + yOffset, Graphics.TOP | Graphics.LEFT);

      g.drawImage(pressKeyText, 8, 155 + yOffset, Graphics.TOP | Graphics.LEFT);
    }

    // Requests a garbage collection after every paint.
    Runtime.getRuntime().gc();
  }

  protected final void keyPressed(final int key) {
    if (mode == 0) {

      GameMidlet.display.setCurrent(GameMidlet.playScreen);
      // After leaving the help page, this instance answers later keys as a mode 1 screen.
      mode = 1;
      GameScreen.running = true;
    }
    else if (mode == 1) {
      // The previous level is cleared before GameScreen.level is built; a build failure is only
      // printed, and the loaded check below decides what happens next.
      Hud.getInstance().clearLevel();

      try {
        Hud.getInstance().buildLevel(GameScreen.level);
      }
      catch (final IOException e1) {
        e1.printStackTrace();
      }

      try {
        // Blocks for Hud.loadTimeMillis plus 30 ms before checking ready; if the Hud is not ready, the
        // screen stays as it is.
        Thread.sleep(Hud.loadTimeMillis + 30L);
      }
      catch (final InterruptedException e) {
        e.printStackTrace();
      }

      if (Hud.getInstance().loaded) {
        GameMidlet.display = Display.getDisplay(midlet);
        GameMidlet.display.setCurrent(GameMidlet.playScreen);
        GameScreen.running = true;
      }
    }
    else {
      // Mode 2, and any value other than 0 or 1, ends in the pause menu, with both running flags
      // cleared after the message is posted.
      midlet.openPauseMenu();
      Controller.getInstance().postMessage(new AppMessage(this, "TOP:T0"));
      GameMidlet.running = false;
      GameScreen.running = false;
    }
  }

  public final void run() {
    // Draws through paint with the Graphics from getGraphics instead of waiting for a repaint
    // request.
    paint(getGraphics());
  }
}
