package com.rennolix.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game's canvases: run is their loop, which goes on while running is set.
 */
public abstract class JBGameCanvas extends GameCanvas implements Runnable {
	public boolean running;

	protected JBGameCanvas() {
		// false: key events still reach keyPressed and the other key callbacks.
		super(false);
	}
}
