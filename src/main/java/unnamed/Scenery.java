/*
 * Single shared holder of the background image, the explosion sprites and up to 10 enemies; Hud
 * calls its spawn methods while building a level, and each new sprite is appended to Hud's
 * LayerManager.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Scenery {
	private static Scenery instance = new Scenery();
	Image backgroundImage;
	Enemy[] enemies = new Enemy[10];
	static Sprite[] sprites = new Sprite[15];
	private Image explosionImage;
	boolean hasEnemies;

	private Scenery() {
		try {
			this.backgroundImage = Image
					.createImage("/backgrounds240x320/yenioyunbg2.png");
			this.explosionImage = Image.createImage("/sprites/patlama.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.hasEnemies = false;
	}

	public final Image getBackgroundImage() {
		return this.backgroundImage;
	}

	public final void spawnSprite(int cellX, int cellY, int slot) {
		// Frames are 40 by 40, placed 10 pixels left of and 13 above the cell corner, so cell (3,
		// 4) lands at (20, 27).
		sprites[slot] = new Sprite(this.explosionImage, 40, 40);
		Hud.getInstance().layerManager.append(sprites[slot]);
		sprites[slot].setPosition(cellX * 10 - 10, cellY * 10 - 13);
		sprites[slot].setVisible(true);
	}

	public final void spawnEnemy(int cellX, int cellY, int slot, boolean horizontal) {
		this.hasEnemies = true;
		this.enemies[slot] = new Enemy(horizontal, cellX * 10, cellY * 10, 2);
		Hud.getInstance().layerManager.append(this.enemies[slot].sprite);
		// Starts the GameFlags loop moving enemies.
		GameFlags.running = true;
	}

	public static Scenery getInstance() {
		return instance;
	}
}
