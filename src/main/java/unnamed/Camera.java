package unnamed;

/**
 * The view window of Hud's layers: mode 0 follows the ball inside the map, mode 1 (free camera)
 * keeps the offsets that setOffset gave.
 */
final class Camera {
	private static final Camera instance = new Camera();
	int offsetX;
	int offsetY;
	private int mode;
	private int width;
	private int height;

	static Camera getInstance() {
		return instance;
	}

	final void setViewport(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	final int getMode() {
		return mode;
	}

	final void setMode(final int mode) {
		this.mode = mode;
	}

	final void setOffset(final int x, final int y) {
		offsetX = x;
		offsetY = y;
	}

	final void update() {
		final Hud hud = Hud.getInstance();
		if (mode == 0) {
			final Ball ball = Ball.getInstance();
			// Centres the ball and keeps the window inside the map of 10-pixel tiles. With width
			// 240, 40 columns, ball x 300 and diameter 10: 300+5-120=185, which is capped to
			// 400-240=160. A map narrower than the window gives 0.
			offsetX = Math.max(0, Math.min(ball.sprite.getX() + ball.diameter / 2 - width / 2, hud.tileCols * 10 - width));
			offsetY = Math.max(0, Math.min(ball.sprite.getY() + ball.diameter / 2 - height / 2, hud.tileRows * 10 - height));
		}
		// This runs in both modes, so the offsets from setOffset take effect here.
		hud.layerManager.setViewWindow(offsetX, offsetY, width, height);
	}
}
