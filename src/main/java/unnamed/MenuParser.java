/*
 * Parses the decrypted menu text with plain tag searches rather than an XML parser. Top-level tags
 * set this object's flags and title and the static texts of VersionChecker and TopScoreFetcher.
 * Each page block becomes a MenuPage, put into the caller's table under its id. Each action block
 * inside a page becomes a ChoiceList, which is either a command entry or a list of choices.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the menu data (/res/menu.enc): the menu's title and flags, the texts that the version
 * check and the top scores show, and one MenuPage per <page> block, with its <action> blocks.
 */
public final class MenuParser {
	private final boolean soundEnabled;
	private final boolean moreGamesEnabled;
	private final String menuTitle;

	public MenuParser(final Hashtable pages) throws IOException {
		final String xml = StringUtils.readEncryptedResource("/res/menu.enc");
		menuTitle = HexFont.parseTag(xml, "title");
		// Only the exact text "on" enables sound; any other value, or a missing tag (null), leaves
		// it off.
		soundEnabled = "on".equals(HexFont.parseTag(xml, "sound"));
		moreGamesEnabled = "on".equals(HexFont.parseTag(xml, "more_games"));
		VersionChecker.checkingText = HexFont.parseTag(xml, "check_start");
		VersionChecker.relatedText = HexFont.parseTag(xml, "check_related");
		VersionChecker.newVersionText = HexFont.parseTag(xml, "check_new");
		VersionChecker.upToDateText = HexFont.parseTag(xml, "check_none");
		VersionChecker.errorText = HexFont.parseTag(xml, "check_error");
		TopScoreFetcher.titleText = HexFont.parseTag(xml, "top_title");
		TopScoreFetcher.lastScoreLabel = HexFont.parseTag(xml, "top_last");
		TopScoreFetcher.bestScoreLabel = HexFont.parseTag(xml, "top_best");
		TopScoreFetcher.errorText = HexFont.parseTag(xml, "top_error");

		// Each page's tags are then searched inside its own block, so tags with the same name in
		// other pages are not mixed in.
		final String[] pageBlocks = blocks(xml, "page");
		for (int i = 0; i < pageBlocks.length; i++) {
			final MenuPage page = new MenuPage(HexFont.parseTag(pageBlocks[i], "id"));
			page.setText(HexFont.parseTag(pageBlocks[i], "text"));
			page.setIconPath(HexFont.parseTag(pageBlocks[i], "icon"));
			page.setSoundPath(HexFont.parseTag(pageBlocks[i], "music"));
			final String[] actionBlocks = blocks(pageBlocks[i], "action");
			for (int j = 0; j < actionBlocks.length; j++) {
				final ChoiceList action = new ChoiceList(HexFont.parseTag(actionBlocks[j], "label"));
				action.setCommand(HexFont.parseTag(actionBlocks[j], "command"));
				action.setHint(HexFont.parseTag(actionBlocks[j], "hint"));
				final String items = HexFont.parseTag(actionBlocks[j], "items");
				// Only an action with an <items> tag gets a setting name and items; without one it
				// keeps just its label, command and hint.
				if (items != null) {
					action.setSettingName(HexFont.parseTag(actionBlocks[j], "choice"));
					// For example, "On;Off" gives two items in that order.
					final String[] list = StringUtils.split(items, ';');
					for (int k = 0; k < list.length; k++)
						action.addItem(list[k]);
				}
				// Only the exact command "MG:" is dropped when more_games is not "on"; all other
				// actions are kept.
				if (moreGamesEnabled || !"MG:".equals(action.getCommand()))
					page.addAction(action);
			}
			// A page whose id repeats an earlier one replaces it in the table.
			pages.put(page.getId(), page);
		}
	}

	// The contents of each <tag>...</tag> block of xml, in order.
	private static String[] blocks(String xml, final String tag) {
		// For each closing tag, the block runs from the first opening tag left in the text up to
		// that close. The text is then cut just after the close. For "page", the +2 skips the 6
		// characters of "<page>", and the +3 skips the 7 of "</page>".
		final Vector found = new Vector();
		int end;
		while ((end = xml.indexOf("</" + tag + ">")) != -1) {
			found.addElement(xml.substring(xml.indexOf("<" + tag + ">") + tag.length() + 2, end));
			xml = xml.substring(end + tag.length() + 3);
		}
		final String[] result = new String[found.size()];
		found.copyInto(result);
		return result;
	}

	public final boolean getSoundEnabled() {
		return soundEnabled;
	}

	public final boolean getMoreGamesEnabled() {
		return moreGamesEnabled;
	}

	public final String getMenuTitle() {
		return menuTitle;
	}
}
