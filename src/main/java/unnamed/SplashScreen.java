/*
 * Paints the intro and then the menu pages, and turns key presses into menu actions. run, on its
 * own thread, asks the Controller to load the menu and polls until it is loaded. It then sets up
 * menu music, posts the command for page M0 and keeps repainting until dispose. navigate sets the
 * page that paint and keyPressed use. Commands are posted to the Controller's queue, and choice
 * changes go through setMenuSetting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.AppMessage;
import com.rennolix.jbf.Controller;
import com.rennolix.jbf.JBMIDlet;

/**
 * The loading and menu screen: shows the intro while the menu loads, then the current menu page.
 * Up and down move the selection, fire runs the selected command, left and right change a choice.
 */
public final class SplashScreen extends Canvas implements Runnable {
	/**
	 * The font key passed to getImageVariant for every menu line.
	 */
	private static final String FONT = "font-acilis";

	/** Set while a game owns the display. */
	public boolean running;
	/**
	 * Set by dispose; it ends the repaint loop in run.
	 */
	private boolean disposed;
	/**
	 * Null until the first navigate, and paint shows the intro until then.
	 */
	private MenuPage page;

	public SplashScreen(final JBMIDlet midlet) {
		setFullScreenMode(true);
	}

	public final void run() {
		final Controller controller = Controller.getInstance();
		// Repaints first so the intro is shown while the menu loads.
		repaint();
		controller.postMessage(new AppMessage(this, "load_menu_xml:"));
		// The do-while waits at least 500 ms even when loading is already done.
		do {
			pause(500);
		} while (!controller.isMenuLoaded());
		// Page M0's music is the menu music, so that page must exist once loading ends.
		MidiPlayer.getInstance().setResourcePath(controller.getMenuPage("M0").getSoundPath());
		followSoundSetting();
		// makes the text cache that the Controller clears after each page change
		controller.getImageVariant(controller.getMenuTitle(), FONT);
		controller.postMessage(new AppMessage(this, "VN:M0"));
		// Repaints every 100 ms, but not while a game owns the display.
		while (!disposed) {
			if (!running)
				repaint();
			pause(100);
		}
	}

	/**
	 * An interrupt only ends the pause early.
	 */
	private static void pause(final long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (final InterruptedException e) {
		}
	}

	// Menu music plays while the menu data and the M2-sound setting allow it.
	private static void followSoundSetting() {
		final Controller controller = Controller.getInstance();
		// Both are needed: the menu data's sound flag and a setting value of exactly "On".
		// Anything else, including an unset setting, disables the player.
		if (controller.isSoundEnabled() && "On".equals(controller.menuSettings.get("M2-sound"))) {
			MidiPlayer.getInstance().enable();
			// Starts playback only if it is stopped, so a setting change does not restart the
			// music.
			if (!MidiPlayer.getInstance().isPlaying())
				MidiPlayer.getInstance().play();
		}
		else
			MidiPlayer.getInstance().disable();
	}

	public final void navigate(final MenuPage page, final String goUri) {
		// Actions are selected before the page is stored, so paint never sees the new page with
		// old actions.
		page.selectActions(goUri);
		// The icon is requested under the same "mi:" key that paint looks up; until it is there,
		// paint leaves it out.
		if (page.getIconPath() != null)
			Controller.getInstance().postMessage(new AppMessage(this, "mi:" + page.getIconPath()));
		this.page = page;
		repaint();
	}

	public final MenuPage getSubmitPage() {
		return page;
	}

	public final void dispose() {
		disposed = true;
	}

	protected final void paint(final Graphics g) {
		final Controller controller = Controller.getInstance();
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Read once into a local, so one paint draws a single page even if navigate runs at the
		// same time.
		final MenuPage page = this.page;
		if (page == null) {
			final Image intro = controller.getImage("si:/res/intro.png");
			if (intro != null)
				g.drawImage(intro, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			return;
		}
		// Layout goes top-down: the icon plus 4 px, the title plus 6 px, then the text lines, 6 px
		// more, and then the actions.
		int y = page.getPaddingTop();
		final Image icon = controller.getImage("mi:" + page.getIconPath());
		if (icon != null) {
			g.drawImage(icon, getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += icon.getHeight() + 4;
		}
		y = drawLine(g, controller.getMenuTitle(), y) + 6;
		final String[] lines = StringUtils.split(page.getText(), ';');
		for (int i = 0; i < lines.length; i++)
			y = lines[i].length() == 0 ? y + 6 : drawLine(g, lines[i], y);
		y += 6;
		final Vector actions = page.getVisibleActions();
		for (int i = 0; i < actions.size(); i++) {
			final ChoiceList action = (ChoiceList) actions.elementAt(i);
			// The selected action gets a 14 px band starting 1 px above its text.
			if (i == page.getSelectedIndex()) {
				g.setColor(0x3060c0);
				g.fillRect(0, y - 1, getWidth(), 14);
			}
			// Entries without a command are choices and show "label: current value"; command
			// entries show only the label.
			y = drawLine(g, action.getCommand() == null ? action.getName() + ": " + action.current() : action.getName(), y);
		}
	}

	// Draws one line of text with the menu font; returns the y below it.
	private int drawLine(final Graphics g, final String text, final int y) {
		final Image line = Controller.getInstance().getImageVariant(text, FONT);
		g.drawImage(line, page.getPaddingLeft(), y, Graphics.TOP | Graphics.LEFT);
		// Each line advances by its image height plus 2 px.
		return y + line.getHeight() + 2;
	}

	protected final void keyPressed(final int keyCode) {
		final MenuPage page = this.page;
		// Keys do nothing before the first page is set or while a game is running.
		if (page == null || running)
			return;
		final int gameAction = getGameAction(keyCode);
		final Vector actions = page.getVisibleActions();
		// Up and down are handled even with no actions; the other keys need one, because the
		// selected index is looked up.
		if (gameAction == UP)
			page.previousIndex();
		else if (gameAction == DOWN)
			page.nextIndex();
		else if (actions.size() > 0) {
			final ChoiceList action = (ChoiceList) actions.elementAt(page.getSelectedIndex());
			// Fire only runs command entries, and left and right only change choice entries.
			if (gameAction == FIRE && action.getCommand() != null)
				Controller.getInstance().postMessage(new AppMessage(this, action.getCommand()));
			else if ((gameAction == LEFT || gameAction == RIGHT) && action.getCommand() == null) {
				Controller.getInstance().setMenuSetting(page, action, gameAction == LEFT ? action.previous() : action.next());
				// The changed setting may be M2-sound, so the music state is checked again.
				followSoundSetting();
			}
		}
		repaint();
	}
}
