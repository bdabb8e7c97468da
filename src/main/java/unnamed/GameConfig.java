/*
 * Loads the game's settings once, when the object is built, from an encrypted XML resource, and
 * then hands out fonts on demand. The constructor stores the app name and language and calls
 * loadConfig. loadConfig fills the id and version fields and builds a table of font records keyed
 * by name. getFont builds each font the first time it is requested and caches it until clearFonts
 * empties the cache. A record whose type is HEX, in any letter case, becomes a HexFont, and any
 * other type becomes a SpriteAtlas.
 */
package unnamed;

import java.util.Hashtable;

public final class GameConfig {

	private String appName;
	private String language;
    private String gameId;
    private String jbfVersion;
    private String coreVersion;
    private String gameVersion;
	/**
	 * Font records parsed from the config, keyed by font name; a later record with the same name
	 * replaces an earlier one.
	 */
	private Hashtable fontDefinitions = new Hashtable();
	private Hashtable loadedFonts = new Hashtable();

    public GameConfig(String appName, String language) {
		this.appName = appName;
		this.language = language;
		loadConfig();
	}

    private void loadConfig() {
        String xml=null;
    	try {
    		// The copy under /res is tried first, and the root path is tried only if that read
    		// throws.
    		xml = StringUtils.readEncryptedResource("/res/config.enc");
    	} catch (Exception ex) {
    		try {
    			xml = StringUtils.readEncryptedResource("/config.enc");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

        gameId=HexFont.parseTag(xml, "game_id");
        HexFont.parseTag(xml, "resolution");
        jbfVersion=HexFont.parseTag(xml, "jbf_version");
        coreVersion=HexFont.parseTag(xml, "core_version");
        gameVersion=HexFont.parseTag(xml, "game_version");
        
		String allFonts = xml;
		int startIndex = 0;
		int endIndex = 0;
		// Each pass takes the text from the first <font> to the end of the first </font> and then
		// drops everything through that closing tag, so blocks are read in file order until no
		// closing tag is left.
		while ((endIndex = allFonts.indexOf("</font>")) != -1) {
			startIndex = allFonts.indexOf("<font>");
			String singleFont = allFonts.substring(startIndex, endIndex
					+ "</font>".length());
			Record fontDefinition = new Record(this);
			fontDefinition.name = HexFont.parseTag(singleFont, "name");
			fontDefinition.type = HexFont.parseTag(singleFont, "type");
			fontDefinition.pngFile = HexFont.parseTag(singleFont, "png_file");
			fontDefinition.indexFile = HexFont.parseTag(singleFont, "index_file");
			fontDefinitions.put(fontDefinition.name, fontDefinition);
			allFonts = allFonts.substring(endIndex + "</font>".length());
		}
	}

    private void loadFont(String fontName) {
    	Record fontDef = (Record) fontDefinitions.get(fontName);
		if(fontDef==null) {
			// An unknown name fails here with NullPointerException, which getFont catches to
			// choose a fallback font.
			throw new NullPointerException("Font doesn't exits.");
		}
		if (fontDef.type.equalsIgnoreCase("HEX")) {
			loadedFonts.put(fontName, new HexFont(fontDef.pngFile, fontDef.indexFile));
		} else {
			loadedFonts.put(fontName, new SpriteAtlas(fontDef.pngFile,
					fontDef.indexFile));
		}
	}

	public final String getAppName() {
        return appName;
    }

    public final String getLanguage() {
        return language;
    }

    public final String getGameId() {
        return gameId;
    }

    public final String getCoreVersion() {
       return coreVersion;
    }

    public final String getGameVersion() {
        return gameVersion;
    }

    public final String getJbfVersion() {
       return jbfVersion;
    }

    public final ImageSource getFont(String fontName) {
		if(!loadedFonts.containsKey(fontName)) {
			try{
				loadFont(fontName);
			}catch(NullPointerException ex) {
				// The fallback is whichever record the Hashtable enumeration yields first, which
				// does not follow file order, and it is cached under the fallback's name, so a
				// later request for the same unknown name takes this path again; with no records
				// at all, nextElement throws NoSuchElementException.
				fontName=((Record)fontDefinitions.elements().nextElement()).name;
				loadFont(fontName);
				
			}
		}
		return ((ImageSource)(loadedFonts.get(fontName)));
	}

	public final void clearFonts() {
		loadedFonts.clear();
	}

}
