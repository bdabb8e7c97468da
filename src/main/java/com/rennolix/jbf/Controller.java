/*
 * Runs the application's command loop as a singleton whose constructor starts its own thread. The
 * thread takes AppMessage objects off a queue in arrival order. It splits each command string on
 * ':' into a verb and an argument, for example "VN:M0". Depending on the verb it loads
 * configuration and menus, caches images, moves between menu pages, starts network threads, or
 * starts, resumes and stops the game through the registered midlet. The midlet field must be set
 * before any handler that uses it runs, and getImage only finds images whose "si" or "mi" message
 * was handled first.
 */
package com.rennolix.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ChoiceList;
import unnamed.GameConfig;
import unnamed.MenuParser;
import unnamed.MenuPage;
import unnamed.MidiPlayer;
import unnamed.StringUtils;
import unnamed.TopScoreFetcher;
import unnamed.VersionChecker;

public final class Controller implements Runnable {
	/**
	 * Created eagerly when the class loads, so the worker thread is draining the queue from the
	 * first call to getInstance.
	 */
	private static final Controller instance = new Controller();

	protected JBMIDlet midlet;

	/**
	 * Maps a page id to its MenuPage; MenuParser fills this table during "load_menu_xml".
	 */
	private Hashtable menuPages = new Hashtable();
	/**
	 * Maps a prefix to an inner Hashtable: under "si" and "mi" it holds a ResourceEntry per key,
	 * and under "ti" an Image per resource name joined to a variant.
	 */
	private Hashtable resourceCache = new Hashtable();
	private boolean running = true;
	/**
	 * FIFO queue: postMessage appends at the end and run removes from index 0.
	 */
	private Vector messageQueue = new Vector();
	public final SettingsStore menuSettings = new SettingsStore("MENU_SETTINGS");
	public final SettingsStore gameSettings = new SettingsStore("GAME_SETTINGS");
	private GameConfig config;
	private boolean soundEnabled = true;
	private boolean menuLoaded = false;
	private boolean moreGamesEnabled = false;
	private String menuTitle;
	
	
	private Controller() {
		new Thread(this).start();
	}
	
	public static Controller getInstance() {
		return instance;
	}
	
	/**
	 * Returns at once; the message is handled later on the controller thread, so handlers use this
	 * to run follow-ups such as "clearti" only after they finish.
	 */
	public final void postMessage(final AppMessage message) {
		messageQueue.addElement(message);
	}
	
	/**
	 * Also called directly (startApp does so), in which case it runs on the caller's thread. Verbs
	 * that match no branch do nothing, and an IOException from any branch is only printed.
	 */
	public final void handleMessage(final AppMessage message) {
		Runtime.getRuntime().gc();
		
		String[] tokens = StringUtils.split(message.getCommand(), ':'); 
		
		try {
			if(tokens[0].equals("load_config_xml")) {
				// Partner and URL come from the application properties "p" and "u".
				String partner = midlet.getAppProperty("p");
				String url = midlet.getAppProperty("u");
				
				config = new GameConfig(partner, url);
				return;
			}
			else if(tokens[0].equals("load_menu_xml")) {
				MenuParser parser = new MenuParser(menuPages);
				soundEnabled = parser.getSoundEnabled();
				moreGamesEnabled = parser.getMoreGamesEnabled();
				menuTitle = parser.getMenuTitle();
				
				/* 
				 * Apply stored menu settings where present,
				 * add defaults to SettingsStore otherwise.
				 * Finally save the settings store.
				 */				
				for(Enumeration e = menuPages.keys(); e.hasMoreElements(); ) {
					Object o = e.nextElement();
					MenuPage page = (MenuPage)menuPages.get(o);
					for(int i = 0; i < page.getActions().size(); i++) {
						ChoiceList cl = (ChoiceList)page.getActions().elementAt(i);
						// Entries that carry a command are actions rather than settings, so they
						// get no stored value.
						if(cl.getCommand() != null)
							continue;
						
						// Builds the same key format as setMenuSetting, e.g. page "M1" with
						// setting "sound" gives "M1-sound".
						String name = page.getId() + "-" + cl.getSettingName();
						String value = menuSettings.get(name);
						// A stored value restores the earlier choice; without one, the current
						// choice is recorded as the default.
						if(value != null)
							cl.select(value);
						else
							menuSettings.putDefault(name, cl.current());
					}
				}
				
				// Saved here so the defaults added in the loop are persisted.
				menuSettings.save();
				menuLoaded = true;
				return;
			}
			else if(tokens[0].equals("si") || tokens[0].equals("mi")) {
				// For "si:/res/intro.png" the key is "/res/intro.png"; the inner table for each
				// prefix is created on first use.
				String key = tokens[1];
				Hashtable cache = (Hashtable)resourceCache.get(tokens[0]);
				if(cache == null) {
					cache = new Hashtable();
					resourceCache.put(tokens[0], cache);
				}
				
				// Each key is loaded only once. The entry is stored before load, so it stays
				// cached even if load throws, and getImage retries the load later.
				if(cache.get(key) == null) {
					ResourceEntry resource = new ResourceEntry(key);
					cache.put(key, resource);
					resource.load();
				}
								
				return;
			}
			else if(tokens[0].equals("clearti")) {
				((Hashtable)resourceCache.get("ti")).clear();
				return;
			}
			else if(tokens[0].equals("VN")) {			
				// Shows the page with no action, then queues a text-image cache clear. Music
				// starts only on page "M0" and only if it is not already playing.
				midlet.loadingScreen.navigate( (MenuPage)menuPages.get(tokens[1]), null);
					
				postMessage(new AppMessage(this, "clearti"));
				
				if(tokens[1].equals("M0") && !MidiPlayer.getInstance().isPlaying()) {
					MidiPlayer.getInstance().play();					
				}
				
				return;
			}
			else if(tokens[0].equals("CHECK")) {		
				MenuPage page = (MenuPage)menuPages.get(tokens[1]);
				// Opens the page with the "check:start" action, then runs the version check on its
				// own thread against the same page.
				midlet.loadingScreen.navigate(page, "check:start");
				
				postMessage(new AppMessage(this, "clearti"));

				VersionChecker vc = new VersionChecker(page);
				vc.start();
				return;
			}
			else if(tokens[0].equals("GO")) {
				if(tokens[1].equals("download"))
					midlet.platformRequest(VersionChecker.downloadUrl);
				else if(tokens[1].equals("related"))
					midlet.platformRequest(VersionChecker.relatedUrl);

				// After opening the external link, "EG:" is queued, which destroys the
				// application.
				postMessage(new AppMessage(this, "EG:"));				
				return;
			}
			else if(tokens[0].equals("MG")) {					
				// Appends game and version details as query parameters to the base URL; the
				// application name and language are URL-encoded.
				String url = new StringBuffer(midlet.getMoreGamesBase()).
							append("&vj=").append(config.getJbfVersion()).
							append("&vc=").append(config.getCoreVersion()).
							append("&vg=").append(config.getGameVersion()).
							append("&id=").append(config.getGameId()).
							append("&p=").append(StringUtils.urlEncode(config.getAppName())).
							append("&u=").append(StringUtils.urlEncode(config.getLanguage())).
							append("&producer=").append(midlet.getProducer()).
							toString();
				
				midlet.platformRequest(url);

				postMessage(new AppMessage(this, "EG:"));				
				return;
			}
			else if(tokens[0].equals("TOP")) {				
				MenuPage page = (MenuPage)menuPages.get(tokens[1]);
				midlet.loadingScreen.navigate(page, "top:start");
				
				postMessage(new AppMessage(this, "clearti"));

				return;
			}
			
			else if(tokens[0].equals("SUBMIT")) {
				// Without a stored player name, a name-entry form is shown and NameEntryListener
				// handles its Submit command; with a name, the score is sent right away.
				String name = gameSettings.get("score:myname"); 
				if(name == null) {
					final JBMIDlet midlet = this.midlet;
					final Form form = new Form("Enter your name");
					final TextField tf = new TextField("Name", "", 32, TextField.ANY);
					form.append(tf);
					form.addCommand(new Command("SUBMIT", "Submit", Command.OK, 0));
					form.setCommandListener(new NameEntryListener(midlet, tf));
					Display.getDisplay(midlet).setCurrent(form);
				} 
				else {						
					new TopScoreFetcher(midlet.loadingScreen.getSubmitPage()).start();
				}

				postMessage(new AppMessage(this, "clearti"));

				return;
			}

			else if(tokens[0].equals("RG")) {				
				// Sets the loading screen's flag, frees fonts and cached images, collects garbage
				// and waits 500 ms before resuming the game.
				midlet.loadingScreen.running = true;
				
				config.clearFonts();
				
				// Only the images are released; the entries stay cached, so getImage reloads them
				// on demand.
				Enumeration e = ((Hashtable)resourceCache.get("si")).elements();
				while(e.hasMoreElements())
					((ResourceEntry)e.nextElement()).release();
				e = ((Hashtable)resourceCache.get("mi")).elements();
				while(e.hasMoreElements())
					((ResourceEntry)e.nextElement()).release();
				((Hashtable)resourceCache.get("ti")).clear();
				
				Runtime.getRuntime().gc();
				
				try { Thread.sleep(500); }
				catch (Exception e2) {}
				
				// The argument becomes the resume command, e.g. "RG:restart" passes "restart" to
				// handleCommand.
				midlet.resumeGame(tokens[1]);
				
				return;				
			}
			else if(tokens[0].equals("MM")) {
				config.clearFonts();
				// Shows the main menu first, then stops the game and drops the canvas so it can be
				// collected.
				midlet.loadingScreen.navigate((MenuPage)menuPages.get("M0"), null);
				midlet.stopGame();
				((JBGameCanvas)midlet.gameCanvas).running = false;
				midlet.gameCanvas = null;
				
				postMessage(new AppMessage(this, "clearti"));

				MidiPlayer.getInstance().play();
				
				return;
			}
			else if(tokens[0].equals("SG")) {
				
				MidiPlayer.getInstance().stop();
				
				// A start is skipped while the flag is already set, and showLoadingScreen clears
				// it again, so a repeated "SG" during a start does nothing.
				if(midlet.loadingScreen.running)
					return;
				
				midlet.loadingScreen.running = true;
				
				config.clearFonts();
				
				Enumeration e = ((Hashtable)resourceCache.get("si")).elements();
				while(e.hasMoreElements())
					((ResourceEntry)e.nextElement()).release();
				e = ((Hashtable)resourceCache.get("mi")).elements();
				while(e.hasMoreElements())
					((ResourceEntry)e.nextElement()).release();
				((Hashtable)resourceCache.get("ti")).clear();
				
				Runtime.getRuntime().gc();

				try { Thread.sleep(250); }
				catch (Exception e2) {}
				
				// The argument is the start mode that initGame checks, "start" or "continue".
				midlet.startGame(tokens[1]);
				
				return;
			}
			else if(tokens[0].equals("EG")) {
				try {
					midlet.destroyApp(true);
				}
				catch (MIDletStateChangeException ex) {
					ex.printStackTrace();
				}
				
				return;		
			}
			else if(tokens[0].equals("ED")) {
				// Queue order makes the return to the main menu run before the exit.
				postMessage(new AppMessage(this, "MM:"));
				postMessage(new AppMessage(this, "EG:"));
				return;		
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes "prefix:key", e.g. "si:/res/intro.png". Returns null when that prefix or key was never
	 * requested by a message, and reloads an entry whose image was released.
	 */
	public final Image getImage(String res) {
		String[] tokens = StringUtils.split(res, ':');
		Hashtable cache;
		ResourceEntry resource;
		Image img;
		
		cache = (Hashtable)resourceCache.get(tokens[0]);
		if(cache == null)
			return null;
		
		resource = (ResourceEntry)cache.get(tokens[1]);
		if(resource == null)
			return null;
		
		img = resource.getImage();
		if(img == null) {
			resource.load();
			img = resource.getImage();
		}
		
		return img;
	}
	
	/**
	 * Caches font frames under res joined to variant, e.g. "12" and "big" become "12big";
	 * "clearti" empties this cache.
	 */
	public final Image getImageVariant(String res, String variant) {
		Image img;
		Hashtable cache = (Hashtable)resourceCache.get("ti");
		if(cache == null) {
			cache = new Hashtable();
			resourceCache.put("ti", cache);
		}
		
		img = (Image)cache.get(res + variant);
		if(img == null) {
			img = config.getFont(variant).getFrame(res);
			((Hashtable)resourceCache.get("ti")).put(res + variant, img);			
		}
		
		return img;
	}
	
	public final MenuPage getMenuPage(String id) {
		return (MenuPage)menuPages.get(id);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		while(running) {
			AppMessage msg;
			
			// Handles every queued message, including ones queued by handlers during this pass,
			// before sleeping 100 ms.
			while(messageQueue.size() > 0) {
				msg = (AppMessage)messageQueue.elementAt(0);
				messageQueue.removeElementAt(0);
				handleMessage(msg);
			}
			
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		
	}

	/**
	 * Updates the value in memory only; this method does not call save.
	 */
	public final void setMenuSetting(final MenuPage page, final ChoiceList cl, final String value) {
		String key = page.getId() + "-" + cl.getSettingName();
		menuSettings.put(key, value);
	}

	public final GameConfig getConfig() {
		return config;
	}

	public final boolean isSoundEnabled() {
		return soundEnabled;
	}

	public final boolean isMenuLoaded() {
		return menuLoaded;
	}

	public final boolean isMoreGamesEnabled() {
		return moreGamesEnabled;
	}

	public final String getMenuTitle() {
		return menuTitle;
	}
}
