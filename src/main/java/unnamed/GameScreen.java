/*
 * Runs the game canvas. The constructor loads HUD images, builds level 1 and may start music. run
 * then shows an intro InfoScreen and loops: it waits while play is paused, handles held keys for
 * aiming, placing the ball and panning the camera, and draws a frame about every 140 ms.
 * keyPressed handles launching, resetting, camera mode and the pause menu. Package-visible statics
 * such as running, level, advanceLevel and totalScore carry state between the loop, key handling
 * and pause and resume.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.Controller;

public final class GameScreen extends com.rennolix.jbf.JBGameCanvas implements Runnable
{
    /**
     * Milliseconds left to sleep after a pass of run; paint sets it to 0.
     */
    private long frameTime = 0;
    /**
     * Static pause flag that the run loop waits on. It hides the inherited running field, which
     * run reads as super.running to end the loop.
     */
    static boolean running;
    static int screenWidth, screenHeight;
    static int time = 0;
    static int level;
    /**
     * When true, the next drawFrame raises level by one, loads the new level and clears the flag.
     */
    static boolean advanceLevel;
    private boolean blink;
    /**
     * Accumulated score: loadLevel adds the ball's score to it, and resetting a moving ball takes
     * off 200 when the total is at least 1000.
     */
    static int totalScore = 0;
    private Graphics graphics;
    private static int progress;
    private static GameMidlet midlet;
    private Image levelLabel;
    private Image hitIcon;

    private Image topBar;
    /**
     * Each text field holds the number last rendered into the matching image below, so drawFrame
     * rebuilds an image only when its number's text changes.
     */
    private String timeText = "";
    private String levelText = "";
    private String firstCountText = "";
    private String secondCountText = "";
    private String thirdCountText = "";
    private Image timeImage;
    private Image levelImage;
    private Image firstCountImage;
    private Image secondCountImage;
    private Image thirdCountImage;
    private Image freeCameraLabel;

    private Image camIcon;
    private Image cameraModeIcon;
    private Image menuIcon;

    private Image clockIcon;
    private Image iceIcon;
    private Image mineIcon;

    private Image menuLabel;
    private long frameStart;

    /**
     * Screen size is read after full screen mode is switched on. All images are loaded before
     * loadLevel runs, and level 1 is built directly by loadLevel, with no InfoScreen. An image
     * that fails to load is printed and its field stays null.
     */
    public GameScreen(GameMidlet midlet)
    {
        InputMapper.getInstance().register(this);
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        progress = 0;
        this.midlet = midlet;
        try
        {
            topBar = Image.createImage("/levels/topbar.png");
            camIcon = Image.createImage("/icons/cam.png");
            menuIcon = Image.createImage("/icons/menu.png");

            clockIcon = Image.createImage("/icons/saat.png");

            hitIcon = Image.createImage("/icons/bar-icon-hit.png");
            cameraModeIcon = Image.createImage("/icons/bar-icon-b.png");
            iceIcon = Image.createImage("/icons/bar-icon-buz.png");
            mineIcon = Image.createImage("/icons/bar-icon-mine.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        levelLabel = Controller.getInstance().getImageVariant("Level ", "font-oyun");
        freeCameraLabel = Controller.getInstance().getImageVariant("Free Camera ", "font-oyun");
        menuLabel = Controller.getInstance().getImageVariant("Menu", "font-oyun");
        advanceLevel = false;
        Ball.setResetPending(true);

        level = 1;
        loadLevel(level);

        if (Controller.getInstance().menuSettings.get("M2-sound").equals("On"))
        {
            MusicPlayer.getInstance().enable();
            MusicPlayer.getInstance().play();
        }
    }

    /**
     * Lets the run loop draw again; GameFlags.running is switched on only when the scenery has
     * enemies.
     */
    public static void resume()
    {
        running = true;
        if (Scenery.getInstance().hasEnemies)
        {
            GameFlags.running = true;
        }
    }

    /**
     * Stops drawing, halts the ball and marks a reset as pending, so the aim line shows again when
     * play resumes.
     */
    public static void pause()
    {
        running = false;
        Ball.stop();
        Ball.setResetPending(true);
    }

    /**
     * Sets the camera viewport to the full width and the height less 22 pixels, then paints
     * through the superclass.
     */
    public final void paint(Graphics g)
    {

        Camera.getInstance().setViewport(screenWidth, screenHeight - 22);
        frameTime = 0;
        super.paint(g);
    }

    /**
     * Draws one complete frame and then flushes it. The order is the background, the layer manager
     * shifted 14 pixels down, both bars with their icons and counts, the collect animation, the
     * free camera label, any level advance with the aim line, and finally the end check. x and y
     * place the ball sprite before the camera updates.
     */
    private void drawFrame(Graphics g, double x, double y, int level)
    {
        Hud.getInstance().greyLayer.paint(g);

        if (!levelText.equals(Integer.toString(level)))
        {
            levelImage = Controller.getInstance().getImageVariant(Integer.toString(level), "font-oyun");
            levelText = Integer.toString(level);
        }
        time = GameMidlet.ticker.getTicks();
        if (!timeText.equals(Integer.toString(time)))
        {
            timeImage = Controller.getInstance().getImageVariant(Integer.toString(time), "font-oyun");
            timeText = Integer.toString(time);
        }

        // The three bottom counters show misses, hits and resets, next to the hit, ice and mine
        // icons respectively.
        if (!firstCountText.equals(Integer.toString(Ball.getInstance().getMisses())))
        {
            firstCountImage = Controller.getInstance().getImageVariant(Integer.toString(Ball.getInstance().getMisses()), "font-oyun");
            firstCountText = Integer.toString(Ball.getInstance().getMisses());
        }

        if (!secondCountText.equals(Integer.toString(Ball.getInstance().getHits())))
        {
            secondCountImage = Controller.getInstance().getImageVariant(Integer.toString(Ball.getInstance().getHits()), "font-oyun");
            secondCountText = Integer.toString(Ball.getInstance().getHits());
        }

        if (!thirdCountText.equals(Integer.toString(Ball.getInstance().getResets())))
        {
            thirdCountImage = Controller.getInstance().getImageVariant(Integer.toString(Ball.getInstance().getResets()), "font-oyun");
            thirdCountText = Integer.toString(Ball.getInstance().getResets());
        }

        g.drawImage(Scenery.getInstance().getBackgroundImage(), 0, 10, 0);

        Ball.getInstance().sprite.setPosition((int) x, (int) y);

        Camera.getInstance().update();

        Hud.getInstance().layerManager.paint(g, 0, 14);

        g.drawImage(topBar, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(topBar, 0, screenHeight - 14, Graphics.TOP | Graphics.LEFT);

        g.drawImage(clockIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(levelLabel, screenWidth - 7, 0, Graphics.TOP | Graphics.RIGHT);

        // The bottom icons sit at x 0, 30 and 60, and each count starts two pixels right of its
        // icon, which gives the count offsets 2, 32 and 62.
        g.drawImage(hitIcon, 0, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(iceIcon, 30, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(mineIcon, 60, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

        g.drawImage(timeImage, clockIcon.getWidth() + 2, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(levelImage, screenWidth - 1, 0, Graphics.TOP | Graphics.RIGHT);

        g.drawImage(firstCountImage, hitIcon.getWidth() + 2, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(secondCountImage, iceIcon.getWidth() + 32, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(thirdCountImage, mineIcon.getWidth() + 62, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(camIcon, screenWidth / 2 - camIcon.getWidth() / 2, 0, Graphics.TOP | Graphics.LEFT);

        g.drawImage(cameraModeIcon, screenWidth / 2 + 10, 2, Graphics.TOP | Graphics.LEFT);

        g.drawImage(menuIcon, screenWidth - 27, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(menuLabel, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

        // While an item is collected and spawnCount is nonzero, its sprite is shown and stepped
        // one frame per call. This lasts nine frames, with greenHits counting 0 to 8. After that,
        // or when nothing is collected, the state resets and the ball is shown again.
        if (Ball.getInstance().greenHits < 9 && Ball.getInstance().collected && Hud.getInstance().spawnCount != 0)
        {
            Scenery.sprites[Ball.getInstance().collectedIndex].setVisible(true);
            Scenery.sprites[Ball.getInstance().collectedIndex].nextFrame();
            Ball.getInstance().greenHits++;
        }
        else
        {
            Ball.getInstance().collected = false;
            Ball.getInstance().greenHits = 0;
            Ball.getInstance().sprite.setVisible(true);
        }

        // Because blink flips every frame, the free camera label appears only on alternate frames
        // while the camera is in mode 1.
        if (Camera.getInstance().getMode() == 1 && blink)
        {
            g.drawImage(freeCameraLabel, screenWidth, screenHeight - 20, Graphics.BOTTOM | Graphics.RIGHT);
        }
        blink = !blink;

        // the parameter is the level being drawn, GameScreen.level the current one
        if (level <= 20)
        {
            // An advance stops drawing, raises the shared level and loads it only while the drawn
            // level is below 20. From 19, level becomes 20 and is loaded. From 20, it becomes 21
            // without loading, and a later frame drawn with 21 takes the end branch below.
            if (advanceLevel)
            {
                running = false;
                GameScreen.level++;
                if (level < 20)
                {
                    loadLevel(GameScreen.level);
                }

                Ball.getInstance().setVelocityFromAngle(Ball.getAimAngle());

                advanceLevel = false;

            }

            g.setColor(255, 255, 255);

            // The line starts at half the ball's diameter from x 0 and ends aimLineX and aimLineY
            // away. Its y values get the same 14-pixel shift as the layer manager, and the camera
            // offset is subtracted from both ends. It shows only while a reset is pending.
            if (Ball.resetPending && Ball.getInstance().sprite.isVisible())
            {
                g.drawLine(0 + Ball.getInstance().diameter / 2 - Camera.getInstance().offsetX,
                        Ball.getInstance().sprite.getRefPixelY() + 14 - Camera.getInstance().offsetY, 0 + (int) Ball.getInstance().getAimLineX() - Camera.getInstance().offsetX,
                        (int) (Ball.getInstance().sprite.getRefPixelY() + Ball.getInstance().getAimLineY() + 14.0 - Camera.getInstance().offsetY));
            }
        }

        // Level 21 follows an advance from level 20: the HUD level is cleared and InfoScreen type
        // 2 replaces this canvas.
        if (level == 21)
        {
            running = true;
            Hud.getInstance().clearLevel();
            InfoScreen endScreen = new InfoScreen(midlet, 2);
            midlet.display.setCurrent(endScreen);
        }

        flushGraphics();
    }

    public static int getLevel()
    {
        return level;
    }

    public static void setLevel(int newLevel)
    {
        level = newLevel;
    }

    /**
     * Banks the ball's score into totalScore on every call. Level 1 is built straight into the
     * HUD. Any other level stops drawing, creates InfoScreen type 1, sleeps its loadTime plus 30
     * ms on the calling thread (the game loop when called from drawFrame) and then shows that
     * screen.
     */
    public static void loadLevel(int level)
    {
        totalScore += Ball.getInstance().getScore();

        if (level != 1)
        {
            running = false;

            InfoScreen infoScreen = new InfoScreen(midlet, 1);
            try
            {
                Thread.sleep(infoScreen.loadTime + 30);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            midlet.display.setCurrent(infoScreen);
        }
        else
        {
            try
            {
                Hud.getInstance().buildLevel(level);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each aim step is 7 degrees, and sin(90° − angle) is the cosine, so the aim line is a
     * 20-pixel vector. For aim angle 3 the angle is 21°, giving x = 20·cos 21° ≈ 18.67 and y =
     * 20·sin 21° ≈ 7.17.
     */
    private static void updateAimLine()
    {
        double angle = Math.toRadians(7 * Ball.getAimAngle());
        double x = Math.sin(Math.toRadians(90) - angle) * 20;
        double y = Math.sin(angle) * 20;
        Ball.getInstance().setAimLineX(x);
        Ball.getInstance().setAimLineY(y);
    }

    /**
     * "B" and "F" each reload the camera mode icon from its own resource; any other string leaves
     * the icon unchanged.
     */
    private void setBarIcon(String ico)
    {
        if (ico.equals("B"))
        {
            try
            {
                cameraModeIcon = Image.createImage("/icons/bar-icon-b.png");
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        else if (ico.equals("F"))
        {
            try
            {
                cameraModeIcon = Image.createImage("/icons/bar-icon-f.png");
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keys are mapped through InputMapper and ignored once the ball has exited. With the ball
     * still and visible, 203 and 201 switch the camera mode, but only while a reset is pending.
     * 205 and 225 launch along the aim angle and clear the pending reset, and -202 opens the pause
     * menu.
     */
    protected final void keyPressed(int keyCode)
    {
        if (Ball.getInstance().exited)
        {
            return;
        }
        int c = InputMapper.getInstance().mapKey(keyCode);
        graphics = getGraphics();
        if (!Ball.isMoving() && Ball.getInstance().sprite.isVisible())
        {
            switch (c)
            {
                case 203:
                    if (Camera.getInstance().getMode() == 0 && Ball.resetPending)
                    {
                        Camera.getInstance().setMode(1);
                        setBarIcon("F");
                    }
                    break;
                case 201:
                    if (Camera.getInstance().getMode() == 1 && Ball.resetPending)
                    {
                        Camera.getInstance().setMode(0);
                        setBarIcon("B");
                    }
                    break;

                case 205:
                case 225:
                    Ball.getInstance().setVelocityFromAngle(Ball.getAimAngle());
                    Ball.start();
                    Ball.setResetPending(false);
                    break;
                case -202:
                    midlet.openPauseMenu();
                    break;
            }
        }
        else if (Ball.isMoving() && Ball.getInstance().sprite.isVisible())
        {
            switch (c)
            {
                // On a moving ball the launch codes reset it to x 0 and the stored start Y, clear
                // the streak and mark a reset pending. The 200-point deduction applies only at
                // 1000 or more, so this step never takes the score below 800.
                case 205:
                case 225:
                    Ball.getInstance().streak = 0;
                    if (totalScore >= 1000)
                    {
                        totalScore = totalScore - 200;
                    }

                    Ball.stop();
                    Runtime.getRuntime().gc();
                    Ball.getInstance().setPosX(0);
                    Ball.getInstance().setPosY(GameMidlet.getStartY());
                    Ball.getInstance().sprite.setPosition((int) Ball.getPosX(), (int) Ball.getPosY());
                    Ball.setResetPending(true);
                    break;

                case -202:
                    midlet.openPauseMenu();
                    break;
            }
        }
    }

    /**
     * Shows InfoScreen type 0, then loops while both the inherited running field and
     * GameMidlet.running hold. Each pass polls every 30 ms until the static running flag is true.
     * Held keys are read only while the ball is not moving; then a frame is drawn and the pass
     * sleeps out the rest of 140 ms.
     */
    public final void run()
    {
        InfoScreen infoScreen = new InfoScreen(midlet, 0);
        midlet.display.setCurrent(infoScreen);
        graphics = getGraphics();

        if (Scenery.getInstance().hasEnemies)
        {
            GameFlags.running = true;
        }

        while (super.running && GameMidlet.running)
        {
            while (!running && GameMidlet.running)
            {
                try
                {
                    Thread.sleep(30);
                }
                catch (Exception e)
                {
                }
            }
            // the wait above also ends when the game stops: then no frame is drawn
            if (!GameMidlet.running)
            {
                break;
            }
            frameStart = System.currentTimeMillis();

            if (!Ball.isMoving())
            {
                int keyState = getKeyStates();
                if (keyState != 0)
                {
                    if (!Ball.getInstance().exited)
                    {
                        // In camera mode 0, left and right step the aim angle by one and stop it
                        // at -10 and 10. Up and down move the ball by 4 pixels and store its Y in
                        // GameMidlet, which later resets return to.
                        if ((keyState & LEFT_PRESSED) != 0 && Camera.getInstance().getMode() == 0)
                        {
                            if (Ball.getAimAngle() >= -9 && Ball.getAimAngle() <= 10)
                            {
                                Ball.setAimAngle(Ball.getAimAngle() - 1);
                            }
                            updateAimLine();
                        }
                        else if ((keyState & RIGHT_PRESSED) != 0 && Camera.getInstance().getMode() == 0)
                        {
                            if (Ball.getAimAngle() >= -10 && Ball.getAimAngle() <= 9)
                            {
                                Ball.setAimAngle(Ball.getAimAngle() + 1);
                            }
                            updateAimLine();
                        }

                        if ((keyState & UP_PRESSED) != 0 && Camera.getInstance().getMode() == 0)
                        {
                            if (Ball.getPosY() > 2 && Camera.getInstance().getMode() == 0)
                            {
                                Ball.getInstance().setPosY(Ball.getPosY() - 4);
                                GameMidlet.setStartY(Ball.getPosY());
                                drawFrame(graphics, Ball.getPosX(), Ball.getPosY(), level);
                            }
                        }
                        else if ((keyState & DOWN_PRESSED) != 0 && Camera.getInstance().getMode() == 0)
                        {
                            // Keeps the ball's bottom edge above tileRows × 10 − 6: with 30 rows,
                            // posY + diameter must stay below 294.
                            if (Ball.getPosY() + Ball.getInstance().diameter < Hud.getInstance().tileRows * 10 - 6
                                    && Camera.getInstance().getMode() == 0)
                            {
                                Ball.getInstance().setPosY(Ball.getPosY() + 4);
                                GameMidlet.setStartY(Ball.getPosY());
                                drawFrame(graphics, Ball.getPosX(), Ball.getPosY(), level);
                            }
                        }

                        // In camera mode 1 the arrows pan the camera 10 pixels per pass. The right
                        // and down checks compare the far screen edge with 230 and 324, so on a
                        // 176-wide screen the camera can still pan right while offsetX ≤ 54.
                        if ((keyState & LEFT_PRESSED) != 0 && Camera.getInstance().getMode() == 1
                                && Camera.getInstance().offsetX != 0)
                        {
                            Camera.getInstance().setOffset(Camera.getInstance().offsetX - 10, Camera.getInstance().offsetY);
                        }
                        else if ((keyState & RIGHT_PRESSED) != 0 && Camera.getInstance().getMode() == 1
                                && Camera.getInstance().offsetX + getWidth() <= 230)
                        {
                            Camera.getInstance().setOffset(Camera.getInstance().offsetX + 10, Camera.getInstance().offsetY);
                        }

                        if ((keyState & UP_PRESSED) != 0 && Camera.getInstance().getMode() == 1
                                && Camera.getInstance().offsetY >= 6)
                        {
                            Camera.getInstance().setOffset(Camera.getInstance().offsetX, Camera.getInstance().offsetY - 10);
                        }
                        else if ((keyState & DOWN_PRESSED) != 0 && Camera.getInstance().getMode() == 1
                                && Camera.getInstance().offsetY + getHeight() <= 324)
                        {
                            Camera.getInstance().setOffset(Camera.getInstance().offsetX, Camera.getInstance().offsetY + 10);
                        }
                        drawFrame(graphics, Ball.getPosX(), Ball.getPosY(), level);
                    }
                }

            }

            drawFrame(graphics, Ball.getInstance().sprite.getX(), Ball.getInstance().sprite.getY(), level);

            try
            {
                // Sleeps out the rest of a 140 ms frame: a pass that took 40 ms sleeps 100 ms, and
                // one that overran sleeps 0.
                frameTime = 140 - System.currentTimeMillis() + frameStart;
                Thread.sleep(frameTime < 0 ? 0 : frameTime);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
