/*
 * Moves enemies on a thread of its own, which the constructor starts and which keeps looping while
 * GameMidlet.running is true. The static running flag gates the work: while it is false the thread
 * polls every 30 ms. Scenery.spawnEnemy sets the flag true and Hud.clearLevel sets it false. Each
 * frame steps the first Hud objectCount entries of Scenery's enemy array along one axis by their
 * velocity. Enemies bounce at 0 and at their maxX or maxY and off Hud's tile layers, and the
 * thread then sleeps out the rest of a 60 ms frame.
 */
package unnamed;

public final class GameFlags implements Runnable {

	static boolean running;
	static Thread thread;
	private long sleepTime;
	private long frameStart;

	/**
	 * Resets the shared static flag and starts a new thread, so every instance adds one more
	 * movement thread.
	 */
	public GameFlags() {
		running = false;
		(thread = new Thread(this)).start();
	}

	public final void run() {
		while (GameMidlet.running) {
			while (!running && GameMidlet.running) {
				try {
					Thread.sleep(30L);
				} catch (Exception e) {
				}
			}
			this.frameStart = System.currentTimeMillis();
			for (int i = 0; i < Hud.getInstance().objectCount; i++) {
				if(Scenery.getInstance().enemies[i]!=null) {
					Enemy enemy;
					if ((enemy = Scenery.getInstance().enemies[i]).horizontal) {
						enemy.sprite.setPosition(
								enemy.sprite.getX() + enemy.velocity, enemy.sprite
										.getY());
						// Going past 0 or maxX clamps the sprite to that edge and reverses the
						// velocity, so the next frame moves it back inward.
						if (enemy.sprite.getX() <= 0) {
							enemy.sprite.setPosition(0, enemy.sprite.getY());
							enemy.velocity = -enemy.velocity;
						} else if (enemy.sprite.getX() >= enemy.maxX) {
							enemy.sprite.setPosition(enemy.maxX, enemy.sprite
									.getY());
							enemy.velocity = -enemy.velocity;
						}
						// Pixel-level checks against the five tile layers; on a hit the sprite is
						// stepped back by its velocity and the direction is reversed.
						if (enemy.sprite.collidesWith(
								Hud.getInstance().hazardLayer, true)
								|| enemy.sprite.collidesWith(
										Hud.getInstance().explosionLayer, true)
								|| enemy.sprite.collidesWith(
										Hud.getInstance().blockLayer, true)
								|| enemy.sprite.collidesWith(
										Hud.getInstance().pipeLayer, true)
								|| enemy.sprite.collidesWith(
										Hud.getInstance().exitLayer, true)) {
							enemy.sprite.setPosition(
									enemy.sprite.getX() - enemy.velocity,
									enemy.sprite.getY());
							enemy.velocity = -enemy.velocity;
						}
					} else {
						// Vertical enemies follow the same clamp, bounce and collision rules along
						// y.
						enemy.sprite.setPosition(enemy.sprite.getX(),
								enemy.sprite.getY() + enemy.velocity);
						if (enemy.sprite.getY() <= 0) {
							enemy.sprite.setPosition(enemy.sprite.getX(), 0);
							enemy.velocity = -enemy.velocity;
						} else if (enemy.sprite.getY() >= enemy.maxY) {
							enemy.sprite.setPosition(enemy.sprite.getX(),
									enemy.maxY);
							enemy.velocity = -enemy.velocity;
						}
						if (enemy.sprite.collidesWith(
								Hud.getInstance().hazardLayer, true)
								|| enemy.sprite.collidesWith(
										Hud.getInstance().explosionLayer, true)
								|| enemy.sprite.collidesWith(
										Hud.getInstance().blockLayer, true)
								|| enemy.sprite.collidesWith(
										Hud.getInstance().pipeLayer, true)
								|| enemy.sprite.collidesWith(
										Hud.getInstance().exitLayer, true)) {
							enemy.sprite.setPosition(enemy.sprite.getX(),
									enemy.sprite.getY() - enemy.velocity);
							enemy.velocity = -enemy.velocity;
						}
					}
				}
				
			}

			try {
				// Sleeps for whatever remains of a 60 ms frame: a frame that took 15 ms sleeps 45
				// ms, and one that took longer than 60 ms sleeps 0.
				this.sleepTime = 60L - System.currentTimeMillis()
						+ this.frameStart;
				Thread.sleep(this.sleepTime < 0L ? 0L : this.sleepTime);
			} catch (InterruptedException ex) {
			}
		}
	}
}
