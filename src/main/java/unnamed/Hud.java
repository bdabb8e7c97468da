/*
 * Builds a level's tile layers from a level image and keeps them, together with the enemy and
 * explosion sprites, in one shared LayerManager. buildLevel turns each pixel of the level image
 * into a cell value by matching it against colours sampled from a palette image. It writes each
 * value into the tile layer for its range and asks Scenery to create sprites for explosion and
 * enemy cells. refreshBlocks rewrites the block cells from the stored values. clearLevel removes
 * the layers and sprites and pauses the enemy thread. GameFlags reads objectCount and the tile
 * layers from this shared instance while it moves enemies.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

public final class Hud {
	private Image levelImage;
	private Image greyBlockImage;
	private int[] cellGrid;
	TiledLayer greyLayer;
	TiledLayer hazardLayer;
	TiledLayer explosionLayer;
	TiledLayer blockLayer;
	TiledLayer exitLayer;
	TiledLayer pipeLayer;
	private boolean hasSpecialObjects;
	/**
	 * Number of enemy cells placed so far; it is also the next free enemy slot and the bound of
	 * the GameFlags loop.
	 */
	int objectCount = 0;
	private long loadStartTime;
	/**
	 * Milliseconds the most recent buildLevel took.
	 */
	static long loadTimeMillis;
	boolean loaded = false;
	LayerManager layerManager = new LayerManager();
	private int cellX;
	private int cellY;
	int tileCols;
	int tileRows;
	private int[] levelCells;
	/**
	 * Number of value-5 cells placed so far; the sprite for each goes into Scenery.sprites at slot
	 * spawnCount - 1.
	 */
	int spawnCount = 0;
	/**
	 * Created when the class is first used, so GameScreen's screen size must already be set by
	 * then; the constructor divides it into 10-pixel columns and rows.
	 */
	private static Hud instance = new Hud();

	public Hud() {
		try {
			this.greyBlockImage = Image.createImage("/icons/greyBlock.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.tileCols = GameScreen.screenWidth / 10;
		this.tileRows = GameScreen.screenHeight / 10;
		this.hasSpecialObjects = false;
	}

	// Reads the key colour stored at the given pixel of the colour palette image.
	private static int sampleColor(int pixelIndex) throws IOException {
		Image palette;
		// The palette image is loaded and read in full on every call, so loadCells decodes it 25
		// times. Masking with 16777215 keeps the low 24 RGB bits and drops alpha, so comparisons
		// ignore transparency.
		int[] colors = new int[(palette = Image
				.createImage("/levels/yeni-oyun-bg-renk.png"))
				.getWidth()
				* palette.getHeight()];
		palette.getRGB(colors, 0, palette.getWidth(), 0, 0,
				palette.getWidth(), palette.getHeight());
		return colors[pixelIndex] & 16777215;
	}

	private int[] loadCells() throws IOException {
		this.levelImage = Image.createImage("/levels/level-"
				+ GameScreen.getLevel() + ".png");
		int[] pixelData = new int[this.levelImage.getWidth()
				* this.levelImage.getHeight()];
		this.levelImage.getRGB(pixelData, 0, this.levelImage.getWidth(), 0, 0,
				this.levelImage.getWidth(), this.levelImage.getHeight());
		int cols = this.levelImage.getWidth();
		// One int per pixel; a pixel that matches no palette colour stays 0 and gets no tile.
		this.cellGrid = new int[cols * this.levelImage.getHeight()];
		int red0 = sampleColor(0);
		int red1 = sampleColor(1);
		int red2 = sampleColor(2);
		int red3 = sampleColor(3);
		int red4 = sampleColor(4);
		int red5 = sampleColor(5);
		int red6 = sampleColor(6);
		int red7 = sampleColor(7);
		int red8 = sampleColor(8);
		int red9 = sampleColor(9);
		int red10 = sampleColor(10);
		int red11 = sampleColor(11);
		int red12 = sampleColor(12);
		int red13 = sampleColor(13);
		int red14 = sampleColor(14);
		int red17 = sampleColor(17);
		int red15 = sampleColor(15);
		int red16 = sampleColor(16);
		int red18 = sampleColor(18);
		int red19 = sampleColor(19);
		int red20 = sampleColor(20);
		int red21 = sampleColor(21);
		int red22 = sampleColor(22);
		int red24 = sampleColor(24);
		int red23 = sampleColor(23);
		// Palette index k maps to cell value k + 1. The chain tests indexes in ascending order, so
		// if two palette pixels share a colour the lower index wins. The slot written is simply i
		// again: with 24 columns, i = 50 gives cellX 2 and cellY 2, and 2 * 24 + 2 = 50.
		for (int i = 0; i < this.cellGrid.length; i++) {
			this.cellX = i % cols;
			this.cellY = (i - this.cellX) / cols;
			int rgb;
			if ((rgb = pixelData[i] & 16777215) == red0)
				this.cellGrid[this.cellY * cols + this.cellX] = 1;
			else if (rgb == red1)
				this.cellGrid[this.cellY * cols + this.cellX] = 2;
			else if (rgb == red2)
				this.cellGrid[this.cellY * cols + this.cellX] = 3;
			else if (rgb == red3)
				this.cellGrid[this.cellY * cols + this.cellX] = 4;
			else if (rgb == red4)
				this.cellGrid[this.cellY * cols + this.cellX] = 5;
			else if (rgb == red5)
				this.cellGrid[this.cellY * cols + this.cellX] = 6;
			else if (rgb == red6)
				this.cellGrid[this.cellY * cols + this.cellX] = 7;
			else if (rgb == red7)
				this.cellGrid[this.cellY * cols + this.cellX] = 8;
			else if (rgb == red8)
				this.cellGrid[this.cellY * cols + this.cellX] = 9;
			else if (rgb == red9)
				this.cellGrid[this.cellY * cols + this.cellX] = 10;
			else if (rgb == red10)
				this.cellGrid[this.cellY * cols + this.cellX] = 11;
			else if (rgb == red11)
				this.cellGrid[this.cellY * cols + this.cellX] = 12;
			else if (rgb == red12)
				this.cellGrid[this.cellY * cols + this.cellX] = 13;
			else if (rgb == red13)
				this.cellGrid[this.cellY * cols + this.cellX] = 14;
			else if (rgb == red14)
				this.cellGrid[this.cellY * cols + this.cellX] = 15;
			else if (rgb == red15)
				this.cellGrid[this.cellY * cols + this.cellX] = 16;
			else if (rgb == red16)
				this.cellGrid[this.cellY * cols + this.cellX] = 17;
			else if (rgb == red17)
				this.cellGrid[this.cellY * cols + this.cellX] = 18;
			else if (rgb == red18)
				this.cellGrid[this.cellY * cols + this.cellX] = 19;
			else if (rgb == red19)
				this.cellGrid[this.cellY * cols + this.cellX] = 20;
			else if (rgb == red20)
				this.cellGrid[this.cellY * cols + this.cellX] = 21;
			else if (rgb == red21)
				this.cellGrid[this.cellY * cols + this.cellX] = 22;
			else if (rgb == red22)
				this.cellGrid[this.cellY * cols + this.cellX] = 23;
			else if (rgb == red23)
				this.cellGrid[this.cellY * cols + this.cellX] = 24;
			else if (rgb == red24)
				this.cellGrid[this.cellY * cols + this.cellX] = 25;
		}
		return this.cellGrid;
	}

	public static Hud getInstance() {
		return instance;
	}

	public final void buildLevel(int level) throws IOException {
		this.loadStartTime = System.currentTimeMillis();
		this.loaded = false;
		Image blockImage;
		blockImage = Image.createImage("/levels/yeni-oyun-bg-obj.png");
		int tileWidth = 0;
		int tileHeight = 0;
		// Every layer uses the grey block's tile size, so the tiles in the object image must be
		// that size as well.
		tileWidth = this.greyBlockImage.getWidth();
		tileHeight = this.greyBlockImage.getHeight();
		// The grey layer is sized from tileCols and tileRows before they are overwritten below. On
		// the first build these are the screen-based counts; on later builds they are 24 and 30,
		// which gives a 25 by 31 layer.
		this.greyLayer = new TiledLayer(this.tileCols + 1, this.tileRows + 1,
				this.greyBlockImage, this.greyBlockImage.getWidth(),
				this.greyBlockImage.getHeight());
		this.greyLayer.fillCells(0, 0, this.tileCols + 1, this.tileRows + 1, 1);
		// From here the grid is fixed at 24 by 30 cells. loadCells lays cells out by the image
		// width, but positions below divide by 24, so the level image must be 24 pixels wide for
		// rows to line up and at most 30 rows tall for every cell to fit.
		this.tileCols = 24;
		this.tileRows = 30;
		this.blockLayer = new TiledLayer(this.tileCols, this.tileRows,
				blockImage, tileWidth, tileHeight);
		this.hazardLayer = new TiledLayer(this.tileCols, this.tileRows,
				blockImage, tileWidth, tileHeight);
		this.pipeLayer = new TiledLayer(this.tileCols, this.tileRows,
				blockImage, tileWidth, tileHeight);
		this.explosionLayer = new TiledLayer(this.tileCols, this.tileRows,
				blockImage, tileWidth, tileHeight);
		this.exitLayer = new TiledLayer(this.tileCols, this.tileRows,
				blockImage, tileWidth, tileHeight);
		this.levelCells = loadCells();
		for (int i = 0; i < this.levelCells.length; i++) {
			// Value ranges: 1-4 blocks, 5-8 explosions (5 also places an explosion sprite), 9
			// hazard, 10-14 exit, 15-23 pipes, 24 and 25 enemies. The value is used directly as
			// the tile index, so the object image must hold at least 23 tiles.
			for (int j = 1; j < 26; j++) {
				if (this.levelCells[i] == j) {
					this.cellX = i % this.tileCols;
					this.cellY = (i - this.cellX) / this.tileCols;
					if (j > 0 && j < 5) {
						this.blockLayer.setCell(this.cellX, this.cellY, j);
					} else if (j > 4 && j < 9) {
						this.explosionLayer.setCell(this.cellX, this.cellY, j);
						if (j == 5) {
							this.spawnCount++;
							// Scenery has 15 sprite slots, so a level can hold at most 15 value-5
							// cells.
							Scenery.getInstance().spawnSprite(this.cellX,
									this.cellY, this.spawnCount - 1);
						}
					} else if (j == 9) {
						this.hazardLayer.setCell(this.cellX, this.cellY, j);
					} else if (j > 9 && j < 15) {
						this.exitLayer.setCell(this.cellX, this.cellY, j);
					} else if (j > 14 && j < 24) {
						this.pipeLayer.setCell(this.cellX, this.cellY, j);
					} else if (j == 24) {
						// hasSpecialObjects is set true just before each call, so value 24 passes
						// false and value 25 passes true as spawnEnemy's horizontal flag. Scenery
						// has 10 enemy slots, which limits a level to 10 cells with these two
						// values.
						this.hasSpecialObjects = true;
						Scenery.getInstance().spawnEnemy(this.cellX, this.cellY,
								this.objectCount, !this.hasSpecialObjects);
						this.objectCount++;
					} else if (j == 25) {
						this.hasSpecialObjects = true;
						Scenery.getInstance().spawnEnemy(this.cellX, this.cellY,
								this.objectCount, this.hasSpecialObjects);
						this.objectCount++;
					}
				}
			}
		}
		// LayerManager draws earlier entries on top. Sprites appended during the loop therefore
		// sit above every tile layer, and the ball is drawn between the explosion and block
		// layers. The grey layer is not added here.
		this.layerManager.append(this.hazardLayer);
		this.layerManager.append(this.pipeLayer);
		this.layerManager.append(this.explosionLayer);
		// LayerManager.append removes a layer that is already present before adding it again, so
		// the ball sprite is not duplicated when a later level is built.
		this.layerManager.append(Ball.getInstance().sprite);
		this.layerManager.append(this.blockLayer);
		this.layerManager.append(this.exitLayer);
		this.loaded = true;
		// loaded is cleared at the start and set true only after every layer is appended, so a
		// load that throws IOException leaves it false.
		loadTimeMillis = System.currentTimeMillis() - this.loadStartTime;
	}

	/**
	 * Sets every block cell (values 1 to 4) back to its value from the level image, using the same
	 * 24-column mapping as buildLevel, and leaves the other layers unchanged; levelCells is only
	 * set by buildLevel, which must therefore run first.
	 */
	public final void refreshBlocks() {
		for (int i = 0; i < this.levelCells.length; i++) {
			for (int j = 1; j < 5; j++) {
				if (this.levelCells[i] == j) {
					this.cellX = i % this.tileCols;
					this.cellY = (i - this.cellX) / this.tileCols;
					this.blockLayer.setCell(this.cellX, this.cellY, j);
				}
			}
		}
	}

	public final void clearLevel() {
		this.layerManager.remove(this.hazardLayer);
		this.layerManager.remove(this.explosionLayer);
		this.layerManager.remove(this.blockLayer);
		this.layerManager.remove(this.pipeLayer);
		this.layerManager.remove(this.exitLayer);
		// The enemy thread is paused before the enemy sprites are nulled below.
		GameFlags.running = false;
		this.levelImage = null;
		for (int i = 0; i < this.objectCount; i++) {
			this.layerManager.remove(Scenery.getInstance().enemies[i].sprite);
			Scenery.getInstance().hasEnemies = false;
			Scenery.getInstance().enemies[i].sprite = null;
		}
		for (int i = 0; i < this.spawnCount; i++) {
			this.layerManager.remove(Scenery.sprites[i]);
			Scenery.sprites[i] = null;
		}
		// The counts are reset only after both loops, because the loops use them as bounds; the
		// next buildLevel then fills slots from 0 again.
		this.spawnCount = 0;
		this.objectCount = 0;
		// Only a hint to the VM to reclaim the dropped images and sprites.
		Runtime.getRuntime().gc();
	}
}
