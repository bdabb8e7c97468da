package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A moving enemy: horizontal ones move along the row, the others along the column, between the
 * map's edges. Horizontal enemies are the solid ones.
 */
final class Enemy {
	Sprite sprite;
	boolean horizontal;
	boolean solid;
	int velocity;
	int maxX;
	int maxY;

	Enemy(final boolean horizontal, final int x, final int y, final int velocity) {
		this.horizontal = horizontal;
		// Solidity is fixed by the direction at creation; changing horizontal later leaves solid
		// as it was.
		this.solid = horizontal;
		this.velocity = velocity;
		Image image = null;
		try {
			image = Image.createImage("/sprites/enemy.png");
		}
		catch (final IOException e) {
			e.printStackTrace();
		}
		sprite = new Sprite(image);
		sprite.setPosition(x, y);
		// These are the largest x and y that keep the whole sprite inside the map. Hud must
		// already have the level's size.
		maxX = Hud.getInstance().tileCols * 10 - sprite.getWidth();
		maxY = Hud.getInstance().tileRows * 10 - sprite.getHeight();
	}
}
