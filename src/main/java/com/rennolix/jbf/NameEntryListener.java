package com.rennolix.jbf;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import unnamed.TopScoreFetcher;

/**
 * Listens to the "Enter your name" form: keeps the name, sends the score and shows the menu again.
 */
public final class NameEntryListener implements CommandListener {
	private final JBMIDlet midlet;
	private final TextField nameField;

	public NameEntryListener(final JBMIDlet midlet, final TextField nameField) {
		this.midlet = midlet;
		this.nameField = nameField;
	}

	public final void commandAction(final Command c, final Displayable d) {
		// Every command of the form ends up here, and each one stores the typed name, even an
		// empty one, before the submit starts.
		Controller.getInstance().gameSettings.put("score:myname", nameField.getString());
		// The fetcher gets the page the loading screen holds at this moment; the loading screen is
		// then shown while it runs.
		new TopScoreFetcher(midlet.loadingScreen.getSubmitPage()).start();
		Display.getDisplay(midlet).setCurrent(midlet.loadingScreen);
	}
}
