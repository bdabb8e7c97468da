package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Maps key codes to the game's codes: 200 plus the digit for number keys, 225 for fire and -202
 * for the right soft key.
 */
final class InputMapper {
	private static final InputMapper instance = new InputMapper();
	private Canvas canvas;

	static InputMapper getInstance() {
		return instance;
	}

	final void register(final Canvas canvas) {
		this.canvas = canvas;
	}

	final int mapKey(final int keyCode) {
		// KEY_NUM0 to KEY_NUM9 are consecutive codes, so key 7 gives 207.
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
			return 200 + keyCode - Canvas.KEY_NUM0;
		// The soft key is checked before the game actions, so it never maps to 225.
		if (keyCode == -7)
			return -202;
		// register must come before the first key that is not a digit.
		if (canvas.getGameAction(keyCode) == Canvas.FIRE)
			return 225;
		return keyCode;
	}
}
