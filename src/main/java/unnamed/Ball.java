/*
 * Moves one ball sprite across a grid of tiled layers on its own thread, bouncing it off the area
 * edges, scenery sprites and tiles, and counts hits, misses and resets toward a score. The
 * singleton loads its image once. launch takes the bounds from the Hud grid and starts run, which
 * waits until start or setMoving sets the shared moving flag. Each 35 ms frame of run rounds the
 * position, advances it by the velocity, derives edge and centre points, then tests the edges, the
 * scenery sprites and the layers in a fixed order. Position, velocity, aim angle and the moving
 * and resetPending flags are static, so all callers share this one ball's state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class Ball implements Runnable {

	/**
	 * Built when the class loads, so the sprite image is loaded then; getInstance returns this
	 * same object every time.
	 */
	private static Ball	instance		= new Ball();
	
	// current position
	private static double posX;
	private static double posY;
	
	// end of the aim line: its x, and its y below the ball's centre
	private double aimLineX;
	private double aimLineY;
	
	// velocity
	private static double velX;
	private static double velY;
	// stats
	private int misses = 0;
	/**
	 * Misses counted since the streak was last cleared; hits do not clear it, while recordOutcome,
	 * initialize, resetStats and a green-layer touch do.
	 */
	int streak = 0;
	private int hits = 0;
	private int resets = 0;
	private static int score = 0;
	
	// bounds
	int maxX;
	int maxY;
	
	private static boolean moving;
	private static int aimAngle = 0;
	
	/**
	 * Raised whenever the ball is started or put back at a start position; in this class it is
	 * lowered only through setResetPending.
	 */
	static boolean resetPending;
	
	boolean exited = false;
	
	private TiledLayer layer;
	
	Sprite sprite;
	
	/**
	 * Set when the ball touches the green layer; collectedIndex keeps the last spawned sprite
	 * found overlapping it at that moment.
	 */
	boolean collected = false;
	int greenHits;
	int collectedIndex;
	
	public final int diameter;
	
	/**
	 * Pixel edge and centre points for the current frame, computed in run before the tile tests;
	 * checkTile divides them by 10 to get tile columns and rows.
	 */
	private int bottomY;
	private int rightX;
	private int centerX;
	private int centerY;
	
	Thread thread;
	
	private long sleepMs;
	private long frameStart;
	/**
	 * Set by bounceOff and tested in every checkTile condition, which limits a single checkTile
	 * call to at most one bounce.
	 */
	private boolean bounced;
	
	private Ball() {
		Ball.resetPending = true;
		Ball.aimAngle = 0;
		
		
		Image image = null;
		try {
			image = Image.createImage("/sprites/ball1.png");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		sprite = new Sprite(image);
		// The diameter is the image width.
		diameter = image.getWidth();
		
		exited = false;
		// Puts the reference pixel at the image centre.
		sprite.defineReferencePixel(sprite.getX()+diameter/2, sprite.getY()+diameter/2);
		
		this.bounced = false;
		// posX and posY are still 0 while the class is loading, so the collision rectangle starts
		// at the sprite's corner and spans the whole image.
		sprite.defineCollisionRectangle((int) posX, (int) posY, this.sprite.getWidth(), this.sprite.getHeight());
	}
	
	public final void initialize(boolean continuation) {
		posX = GameMidlet.getStartX();
		posY = GameMidlet.getStartY();
		sprite.setPosition((int) posX, (int) posY);
		this.setVelocityFromAngle(aimAngle);
		this.streak = 0;
		this.aimLineX = 20;
		this.aimLineY = 0;
		if (!continuation) 
			this.resetStats(false);
		
		System.out.println("ball initialize");
	}
	
	/**
	 * run leaves its idle wait within about 30 ms of this call.
	 */
	public static void start() {
		Ball.resetPending = true;
		Ball.moving = true;
		
	}
	public static void setMoving(boolean moving) {
		Ball.moving = moving;
	}
	public static boolean isMoving() {
		return Ball.moving;
	}
	
	/**
	 * Clears moving so the new thread idles until start, then sets bounds at 10 pixels per tile.
	 * For example, 24 columns give maxX = 240 - diameter. Each call starts another thread running
	 * run.
	 */
	public final void launch() {
		moving = false;
		this.setBounds(Hud.getInstance().tileCols*10, Hud.getInstance().tileRows*10);
		this.thread = new Thread(this);
		this.thread.start();
	}
	
	public static void stop() {
		moving = false;
	}
	
	public final void setBounds(int maxX, int maxY) {
		this.maxX = maxX - this.diameter;
		this.maxY = maxY - this.diameter;
	}
	
	

	/**
	 * The streak check runs before the count. So the first call made with streak at 20 stops the
	 * ball at x 0 on the start row and raises resetPending; a miss then makes the streak 1. A
	 * false outcome adds a miss and lengthens the streak, and a true one adds a hit.
	 */
	private void recordOutcome(boolean outcome) {
		if (streak==20) {
			streak = 0;
			moving = false;
			Runtime.getRuntime().gc();
			setPosX(0);
			setPosY(GameMidlet.getStartY());
			sprite.setPosition((int) posX, (int) posY);
			resetPending = true;
		}
		if (outcome==false) {
			this.misses++;
			this.streak++;
		}
		else 
			this.hits++;
	}
	
	public final int getMisses() {
		return misses;
	}
	
	public final int getHits() { return hits; }

	public final int getResets() { return resets; }

	/**
	 * Between levels (interlevel true) the ticker and the starting points are also reset.
	 */
	public final void resetStats(boolean interlevel) {
		this.misses = 0;
		this.hits = 0;
		this.resets = 0;
		this.streak = 0;
		this.exited = false;
		if (interlevel) {
			GameMidlet.ticker.resetTicks();
			GameMidlet.setInitialPoints();
		}
		
	}
	
	public final int getScore() {
		// Example: with GameScreen.time 5, 3 misses, 1 reset and 10 hits, the score is
		// 1000-50-30-50+70 = 940. Results below zero are reported as 0.
		score = 1000 - GameScreen.time * 10 - this.misses * 10 - this.resets * 50 + this.hits * 7;
		// The static score keeps the unclamped value, negative results included.
		if (score <= 0) {
			return 0;
		}
		else {
			return score;
		}
	}
	
	private void clearBlock(int x, int y, int lastCollisionPoint, int tiledType) {
		// clear the hit cell, then the rest of its 2x2 block as given by the tile type
		this.getLayer("blue").setCell(x, y, 0);
		// Type 1 extends the block right and down, 2 left and down, 3 right and up, 4 left and up.
		// For example, cell (5,3) of type 2 also clears (4,3), (5,4) and (4,4).
		if (tiledType == 1) {
			this.getLayer("blue").setCell(x+1, y, 0); 
			this.getLayer("blue").setCell(x, y+1, 0);
			this.getLayer("blue").setCell(x+1, y+1, 0);
		}
		else if (tiledType ==  2) {
			this.getLayer("blue").setCell(x-1, y, 0); 
			this.getLayer("blue").setCell(x, y+1, 0);
			this.getLayer("blue").setCell(x-1, y+1, 0);
		}
		else if (tiledType == 3) {
			this.getLayer("blue").setCell(x+1, y, 0); 
			this.getLayer("blue").setCell(x, y-1, 0);
			this.getLayer("blue").setCell(x+1, y-1, 0);
		}
		else if (tiledType == 4) {
			this.getLayer("blue").setCell(x-1, y, 0); 
			this.getLayer("blue").setCell(x, y-1, 0);
			this.getLayer("blue").setCell(x-1, y-1, 0);
		}
	}

	/**
	 * Steps the ball back two velocity steps on one axis and reverses that axis. For example, posX
	 * 100 with velX 2.8 becomes 94.4 with velX -2.8. Touching the blue layer counts a hit; any
	 * other layer counts a miss.
	 */
	private void bounceOff(boolean horizontalBounce, String layer) {
		if (horizontalBounce) {
			posX -= velX * 2;
			velX = -velX;
			bounced = true;
		}
		else if (!horizontalBounce) {
			posY -= velY * 2;
			velY = -velY;
			bounced = true;
		}
		if (layer.equals("blue")) recordOutcome(true);
		else recordOutcome(false);
	}

	
	/**
	 * Picks the tile id range for the layer: red 9 only, pipe 15 to 23, blue 1 to 4, and any other
	 * name, such as empty, 1 to 23. Then it tests the cells in the direction of travel. getCell
	 * throws IndexOutOfBoundsException for cells off the grid, and run catches it.
	 */
	private void checkTile(String layer) {
		int lowerTileID = 1;
		int higherTileID = 23;
		if (layer.equals("red")) {
			lowerTileID = higherTileID = 9;
		}
		else if (layer.equals("pipe")) {
			lowerTileID = 15;
			higherTileID = 23;
		}
		else if (layer.equals("blue")) {
			lowerTileID = 1;
			higherTileID = 4;
		}
		
		this.bounced = false;
		
		// Moving right, this reads the cell under the right edge at centre height. For example,
		// rightX 57 and centerY 34 read cell (5,3).
		if (this.getLayer(layer).getCell(this.rightX/10, this.centerY/10) >= lowerTileID && this.getLayer(layer).getCell(this.rightX/10, this.centerY/10) <= higherTileID && velX > 0.0 && !this.bounced) {
			this.bounceOff(true, layer);
			if (layer.equals("blue")) {
				this.clearBlock(this.rightX/10, this.centerY/10, 0, this.getLayer("blue").getCell(this.rightX/10, this.centerY/10));
			}
		}
		else if (this.getLayer(layer).getCell((this.rightX - 10)/10, this.centerY/10) >= lowerTileID && this.getLayer(layer).getCell((this.rightX-10) /10, this.centerY/10) <= higherTileID && velX < 0.0 && !this.bounced) {
			this.bounceOff(true, layer);
			if (layer.equals("blue")) {
				this.clearBlock((this.rightX-10)/10, this.centerY/10, 0, this.getLayer("blue").getCell((this.rightX-10)/10, this.centerY/10));
			}
		}
		// This vertical test is skipped after a horizontal bounce, because bounced is then true.
		if (this.getLayer(layer).getCell(this.centerX/10, this.bottomY/10) >= lowerTileID && this.getLayer(layer).getCell(this.centerX/10, this.bottomY/10) <= higherTileID && velY > 0.0 && !this.bounced) {
			this.bounceOff(false, layer);
			if (layer.equals("blue")) {
				this.clearBlock(this.centerX/10, this.bottomY/10, 0, this.getLayer("blue").getCell(this.centerX/10, this.bottomY/10));
			}
		}
		else if (this.getLayer(layer).getCell(this.centerX/10, (this.bottomY-10)/10) >= lowerTileID && this.getLayer(layer).getCell(this.centerX/10, (this.bottomY -10)/10) <= higherTileID && velY < 0.0 && !this.bounced) {
			this.bounceOff(false, layer);
			if (layer.equals("blue")) {
				this.clearBlock(this.centerX/10, this.bottomY/10-1, 0, this.getLayer("blue").getCell(this.centerX/10,this.bottomY /10-1));
			}
		}
	}
	
	public static double getPosX() {
		return posX;
	}

	public static double getPosY() {
		return posY;
	}

	public final double getAimLineX() {
		return aimLineX;
	}
	
	public final double getAimLineY() {
		return aimLineY;
	}
	
	public final void setAimLineX(double x) {
		this.aimLineX = x;
	}
	
	public final void setAimLineY(double y) {
		this.aimLineY = y;
	}

	/**
	 * Also moves the sprite, truncating both coordinates to whole pixels; setPosY does the same.
	 */
	public final void setPosX(double posX) {
		Ball.posX = posX;
		this.sprite.setPosition((int) posX, (int) posY);
	}

	public final void setPosY(double posY) {
		Ball.posY = posY;
		this.sprite.setPosition((int) posX, (int) posY);
	}
	
	public static int getAimAngle() {
		return aimAngle;
	}
	
	/**
	 * Returns the angle just stored.
	 */
	public static int setAimAngle(int aimAngle) {
		return Ball.aimAngle = aimAngle;
	}
	
	/**
	 * Maps a layer name to a Hud layer and caches it in the layer field. mov gives null, and an
	 * unknown name returns whatever layer was cached last.
	 */
	private TiledLayer getLayer(String layer) {
		if (layer.equals("red")) {
			this.layer = Hud.getInstance().hazardLayer;
		}
		else if (layer.equals("blue")) {
			this.layer = Hud.getInstance().blockLayer;
		}
		else if (layer.equals("green")) {
			this.layer = Hud.getInstance().explosionLayer;
		}
		else if (layer.equals("pipe")) {
			this.layer = Hud.getInstance().pipeLayer;
		}
		else if (layer.equals("mov")) {
			this.layer = null;
		}
		else if (layer.equals("exit")) {
			this.layer = Hud.getInstance().exitLayer;
		}
		else if (layer.equals("empty")) {
			this.layer = Hud.getInstance().greyLayer;
		}		
		return this.layer;
	}
	
	/**
	 * Angles from -10 to 10 other than 0 pick a fixed x,y pair, in which y takes the sign of the
	 * angle, and scale it by the speed 2.8. For example, -3 gives velX 0.93*2.8 = 2.604 and velY
	 * -0.36*2.8 = -1.008. Angle 0 gives velX 2.8 and velY 0.05. Angles outside -10..10 leave the
	 * velocity unchanged.
	 */
	public final void setVelocityFromAngle(int angle) {
		double unitX = 0.0;
		double unitY = 0.0;
		if (angle == 0) {
			Ball.velX = 2.8;
			Ball.velY = 0.05;
		}
		else if ((angle > 0 && angle <=10) || (angle >= -10 && angle < 0)) {
			if (angle == 1 || angle == -1) {
				unitY = 0.12;
				if (angle == -1) unitY = -unitY;
				unitX = 0.99;
			}
			else if (angle == 2 || angle == -2) {
				unitY = 0.24;
				if (angle == -2) unitY = -unitY;
				unitX = 0.97;
			}
			else if (angle == 3 || angle == -3) {
				unitY = 0.36;
				if (angle == -3) unitY = -unitY;
				unitX = 0.93;
			}
			else if (angle == 4 || angle == -4) {
				unitY = 0.47;
				if (angle == -4) unitY = -unitY;
				unitX = 0.88;
			}
			else if (angle == 5 || angle == -5) {
				unitY = 0.57;
				if (angle == -5) unitY = -unitY;
				unitX = 0.82;
			}
			else if (angle == 6 || angle == -6) {
				unitY = 0.67;
				if (angle == -6) unitY = -unitY;
				unitX = 0.74;
			}
			else if (angle == 7 || angle == -7) {
				unitY = 0.75;
				if (angle == -7) unitY = -unitY;
				unitX = 0.66;
			}
			else if (angle == 8 || angle == -8) {
				unitY = 0.83;
				if (angle == -8) unitY = -unitY;
				unitX = 0.56;
			}
			else if (angle == 9 || angle == -9) {
				unitY = 0.89;
				if (angle == -9) unitY = -unitY;
				unitX = 0.45;
			}
			else if (angle == 10 || angle == -10) {
				unitY = 0.94;
				if (angle == -10) unitY = -unitY;
				unitX = 0.34;
			}
			
			Ball.velX = unitX * 2.8;
			Ball.velY = unitY * 2.8;
		}
	}
	
	public static Ball getInstance() {
		return instance;
	}

	public static void setResetPending(boolean resetPending) {
		Ball.resetPending = resetPending;
	}
	
	/**
	 * Runs until GameMidlet.running is cleared, polling every 30 ms while the ball is not moving.
	 * Any exception in a frame is printed, and the loop goes on.
	 */
	public final void run() {
		
		while (GameMidlet.running) {
			
			while (!Ball.moving && GameMidlet.running) {
				try {
					Thread.sleep(30);
				} catch (Exception e) {
				}
			}
			
			// start the clock
			this.frameStart = System.currentTimeMillis() ;
			try
	        {
				Ball ball = this;
				ball.bounced = false;
							
				// For example, 12.3456 becomes (int)(1235.06)/100 = 12.35.
				Ball.posX = (int) ((Ball.posX + 0.005)*100) / 100.0; // +0.005 + round
				Ball.posY = (int) ((Ball.posY + 0.005)*100) / 100.0;
				
				double newX = 0.0;
				double newY = 0.0;
				
				// Rounds to a whole pixel using the hundredths: 12.35 gives 12, and 12.51 gives
				// 13. These values come from before this frame's move, so the edge points below
				// lag one step behind posX and posY.
				newX = Ball.posX*100%100 > 50 ? Math.ceil(Ball.posX) : Math.floor(Ball.posX);
				newY = Ball.posY*100%100 > 50 ? Math.ceil(Ball.posY) : Math.floor(Ball.posY);

				// While the sprite is hidden, as after a green-layer touch, the ball does not
				// move.
				if (ball.sprite.isVisible()) {
					Ball.posX += Ball.velX;
					Ball.posY += Ball.velY;
					ball.sprite.setPosition((int) Ball.posX, (int) Ball.posY);
				}
				ball.bottomY = (int) (Math.ceil(newY)+ball.diameter);
				ball.rightX = (int) (Math.ceil(newX)+ball.diameter);
				ball.centerX = (int) ((newX)+ball.diameter/2);
				ball.centerY = (int) ((newY)+ball.diameter/2);
				
				// Each edge clamps the position, reverses that axis and counts a miss.
				if (Ball.posX <= 0) {
					Ball.posX = 0;
					Ball.velX = -Ball.velX;
					ball.recordOutcome(false);
				}
				else if (Ball.posX >= ball.maxX) {
					Ball.posX = ball.maxX;
					Ball.velX = -Ball.velX;
					ball.recordOutcome(false);
				}
				if (Ball.posY <= 0) {
					Ball.posY = 0;
					Ball.velY = -Ball.velY;
					ball.recordOutcome(false);
				}
				else if (Ball.posY > ball.maxY) { 
					Ball.posY = ball.maxY;
					Ball.velY = -Ball.velY;
					ball.recordOutcome(false);
				}
				
				boolean vertical;
				/* OBSTACLE COLLISION DETECTION */
				for (int i=0; i < Hud.getInstance().objectCount; i++) {
					// Pixel-level overlap with each of the objectCount scenery sprites counts a
					// miss, whether or not a bounce follows. vertical records whether the first
					// axis tested already bounced.
					if (ball.sprite.collidesWith(Scenery.getInstance().enemies[i].sprite , true)) {
						vertical = false;
						if (Scenery.getInstance().enemies[i].solid) {
							ball.recordOutcome(false);
							// bounce off the bottom or top side first, sideways only if that did not happen
							if (Ball.velY < 0.0 && (Ball.posY - 2*Ball.velY + ball.diameter) >= (Scenery.getInstance().enemies[i].sprite.getY()+Scenery.getInstance().enemies[i].sprite.getHeight())) {
								
								Ball.posY = Scenery.getInstance().enemies[i].sprite.getY() + Scenery.getInstance().enemies[i].sprite.getHeight();
								Ball.velY = -Ball.velY;
								vertical = true;
							}
							else if (Ball.velY > 0.0 && (Ball.posY - 2*Ball.velY) <= Scenery.getInstance().enemies[i].sprite.getY()) {
								Ball.posY = Scenery.getInstance().enemies[i].sprite.getY() - ball.diameter;
								Ball.velY = -Ball.velY;
								vertical = true;
							}
							if (Ball.velX < 0.0 && (Ball.posX - Ball.velX+ball.diameter) >= (Scenery.getInstance().enemies[i].sprite.getX()+Scenery.getInstance().enemies[i].sprite.getWidth()) && vertical == false) {
								Ball.posX = Scenery.getInstance().enemies[i].sprite.getX() + Scenery.getInstance().enemies[i].sprite.getWidth();
								Ball.velX = -Ball.velX;
							}
							else if (Ball.velX > 0.0 && (Ball.posX - Ball.velX-ball.diameter) <= Scenery.getInstance().enemies[i].sprite.getX() && vertical == false) {
								Ball.posX = Scenery.getInstance().enemies[i].sprite.getX() - ball.diameter;
								Ball.velX = -Ball.velX;
							}
						}
						else {
							ball.recordOutcome(false);
							// bounce off the right or left side first, up or down only if that did not happen
							if (Ball.velX < 0.0 && (Ball.posX - 2*Ball.velX + ball.diameter) >= (Scenery.getInstance().enemies[i].sprite.getX()+Scenery.getInstance().enemies[i].sprite.getWidth())) {
								Ball.posX = Scenery.getInstance().enemies[i].sprite.getX() + Scenery.getInstance().enemies[i].sprite.getWidth();
								Ball.velX = -Ball.velX;
								vertical = true;
							}
							else if (Ball.velX > 0.0 && (Ball.posX - 2*Ball.velX) <= Scenery.getInstance().enemies[i].sprite.getX()) {
								Ball.posX = Scenery.getInstance().enemies[i].sprite.getX() - ball.diameter - Ball.velX;
								Ball.velX = -Ball.velX;
								vertical = true;
							}
							if (Ball.velY < 0.0 && (Ball.posY - Ball.velY+ball.diameter) >= (Scenery.getInstance().enemies[i].sprite.getY()+Scenery.getInstance().enemies[i].sprite.getHeight()) && vertical == false) {
								Ball.posY = (Scenery.getInstance().enemies[i].sprite.getY() + Scenery.getInstance().enemies[i].sprite.getHeight() - Ball.velY);
								Ball.velY = -Ball.velY;
							}
							else if (Ball.velY > 0.0 && (Ball.posY - Ball.velY) <= Scenery.getInstance().enemies[i].sprite.getY() && vertical == false) {
								Ball.posY = Scenery.getInstance().enemies[i].sprite.getY() - ball.diameter;
								Ball.velY = -Ball.velY;
								
							}
						}
					}
				}
				/* TILE COLLISION HANDLER */
				if (ball.sprite.collidesWith(ball.getLayer("blue"), true)) {
					try {
						ball.checkTile("blue");
					}
					catch (IndexOutOfBoundsException e) {
						System.out.println("AHAAAA INDEX OUT OF BOUNDS");
						ball.bounceOff(true, "blue");
						ball.checkTile("empty");
					}
				}
				/* INTERACTIVE COLLISION HANDLER */
				else if (ball.sprite.collidesWith(ball.getLayer("green"), true)) {
					// A green touch hides the ball, adds a reset (worth -50 in getScore), puts the
					// ball back at the start, and stops it until it is started again.
					for (int i=0; i < Hud.getInstance().spawnCount; i++) {
						if (ball.sprite.collidesWith(Scenery.sprites[i], true)) {
							ball.collected = true;
							ball.collectedIndex = i;
						}
					}
					ball.streak = 0;
					ball.sprite.setVisible(false);
					ball.collected = true;
					ball.greenHits=0;
					ball.resets++;
					Runtime.getRuntime().gc();
					ball.setPosX(GameMidlet.getStartX());
					ball.setPosY(GameMidlet.getStartY());
					ball.sprite.setPosition((int) Ball.posX, (int) Ball.posY);
					Ball.moving = false;
					Ball.resetPending = true;
				}
				else if (ball.sprite.collidesWith(ball.getLayer("red"), true)) {
					try {
						ball.checkTile("red");
					}
					catch (IndexOutOfBoundsException e) {
						System.out.println("AHAAAA INDEX OUT OF BOUNDS");
						ball.checkTile("empty");
					}
				}
				else if (ball.sprite.collidesWith(ball.getLayer("pipe"), true)) {
					try {
						ball.checkTile("pipe");
					}
					catch (IndexOutOfBoundsException e) {
						System.out.println("AHAAAA INDEX OUT OF BOUNDS");
						ball.checkTile("empty");
					}
				}
				else if (ball.sprite.collidesWith(ball.getLayer("exit"), true)) {
					Ball.moving = false;
					GameFlags.running = false;
					ball.exited = true;
					GameMidlet.setInitialPoints();
					ball.setPosX(GameMidlet.getStartX());
					ball.setPosY(GameMidlet.getStartY());
					ball.sprite.setPosition((int) Ball.posX, (int) Ball.posY);
					Ball.resetPending = true;
					GameScreen.advanceLevel = true;

					// After level 20, this stores the total as the last score. It replaces the top
					// score when the total is larger, or when reading or parsing the stored top
					// fails.
					if (GameScreen.getLevel()==20) {
						GameScreen.setLevel(21);
						GameScreen.running = true;
						System.out.println("    GAME OVER.  ");
						com.rennolix.jbf.Controller.getInstance().gameSettings.put("score:mylast", Integer.toString(GameScreen.totalScore));
	
	
						try {
						if (Integer.parseInt(com.rennolix.jbf.Controller.getInstance().gameSettings.get("score:mytop")) < GameScreen.totalScore) {
							com.rennolix.jbf.Controller.getInstance().gameSettings.put("score:mytop", Integer.toString(GameScreen.totalScore));
						}
						}
						catch (Exception e) {
							com.rennolix.jbf.Controller.getInstance().gameSettings.put("score:mytop", Integer.toString(GameScreen.totalScore));		
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	       
			    		
			// sleep for the rest of the 35 ms frame, never a negative amount
			
			try {
				// For example, a 12 ms frame sleeps 23 ms, and a 40 ms frame sleeps 0.
				this.sleepMs = 0;
				this.sleepMs = 35 - System.currentTimeMillis() + this.frameStart;
				Thread.sleep(this.sleepMs < 0 ? 0 : this.sleepMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
	
}
