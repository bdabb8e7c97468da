/*
 * Connects the platform lifecycle to Controller and to the game. startApp registers the midlet
 * with Controller, loads the intro image and the configuration on the calling thread, then shows
 * the splash screen and starts its thread. Subclasses supply initGame, pauseGame, handleCommand
 * and stopGame. startGame and resumeGame switch the display to the game canvas.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MidiPlayer;
import unnamed.SplashScreen;

public abstract class JBMIDlet extends MIDlet {
	private String producer;
	
	protected SplashScreen loadingScreen;
	protected JBGameCanvas gameCanvas;
	
	/**
	 * Checks three spellings of the producer attribute in turn, then falls back to a built-in
	 * default.
	 */
	public JBMIDlet() {
		producer = getAppProperty("PRODUCER");
		if(producer != null)
			return;
		
		producer = getAppProperty("producer");
		if(producer != null)
			return;
		
		producer = getAppProperty("Producer");
		if(producer != null)
			return;
		
		producer="examplestudio";
	}
	
	public String getProducer() {
		return producer;
	}
	
	public String getMoreGamesBase() {
		// Case-insensitive: only the default producer gets the first base URL, and every other
		// producer gets the partner URL.
		if(producer.equalsIgnoreCase("examplestudio"))
			return "http://examplestudio.example/?linksource=moregames";
		else
			return "http://partner.example/game/?partner=PARTNER_ID";
	}

	/**
	 * Pauses the game first so its state is saved, then shows menu page "P0".
	 */
	public void openPauseMenu() {
		this.pauseGame();
		loadingScreen.navigate(Controller.getInstance().getMenuPage("P0"), null);
		showLoadingScreen();
	}
	
	public JBGameCanvas getJbGameCanvas() {
		return gameCanvas;
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected final void startApp() {
		// Set first, because the handlers below read the midlet's properties; both run on this
		// thread, so the configuration exists before the splash screen.
		Controller.getInstance().midlet = this;
		Controller.getInstance().handleMessage(new AppMessage(this, "si:/res/intro.png"));
		Controller.getInstance().handleMessage(new AppMessage(this, "load_config_xml:"));
		loadingScreen = new SplashScreen(this);
		Display.getDisplay(this).setCurrent(loadingScreen);
		new Thread(loadingScreen).start();
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected final void pauseApp() {
		pauseGame();
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		MidiPlayer.getInstance().disable();
		loadingScreen.dispose();
		
		notifyDestroyed();
	}

	protected final void showLoadingScreen() {
		Display.getDisplay(this).setCurrent(loadingScreen);
		// Clearing the flag allows the next "SG" message to start a game.
		loadingScreen.running = false;
	}

	protected final void startGame(String mode) {
		// initGame must assign gameCanvas; otherwise a NullPointerException is thrown before any
		// display change.
		initGame(mode);
	
		if(gameCanvas == null)
			throw(new NullPointerException("jbGameCanvas is null"));			

		gameCanvas.running = true;
		Display.getDisplay(this).setCurrent(gameCanvas);
		
		new Thread(gameCanvas).start();
	}
	
	protected abstract void initGame(String mode);
	
	
	protected abstract void pauseGame();
	
	
	protected abstract void handleCommand(String command);
	
	
	protected abstract void stopGame();
	
	protected final void resumeGame(String command) {
		loadingScreen.running = true;
		
		Display.getDisplay(this).setCurrent(gameCanvas);
				
		handleCommand(command);
	}
}
