/*
 * Holds one menu screen: its text, layout settings, a list of Stats items and the full list of
 * ChoiceList actions, from which a visible subset is picked. A caller passes a status key, or
 * null, to selectActions. That call rebuilds the visible list and often replaces the text with
 * VersionChecker or TopScoreFetcher strings or with saved scores from the Controller's
 * gameSettings. nextIndex and previousIndex then move the selection through that visible list,
 * wrapping at both ends.
 */
package unnamed;

import java.util.Vector;

import com.rennolix.jbf.Controller;

/**
 * Menu page holding an id, body text, layout settings and actions. selectActions chooses which
 * actions are shown and may replace the body text.
 */
public final class MenuPage {

	private String id;
	private String text = "";
	private Vector items = new Vector();
	private int paddingTop = 5;
	private int paddingBottom = 5;
	private int paddingLeft = 5;
	private int paddingRight = 5;
	private int spacing = 50;
	private String alignment = "left";
	private Vector actions = new Vector();
	/**
	 * Rebuilt by every selectActions call; selectedIndex counts positions in this list, not in
	 * actions.
	 */
	private Vector visibleActions = new Vector();
	private int selectedIndex = 0;
	private String iconPath;
	private String soundPath;
	private String helpPath;

	public MenuPage(String id) {
		this.id = id;
	}

	public final String getId() {
		return this.id;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final Vector getItems() {
		return items;
	}

	public final void addItem(Stats item) {
		items.addElement(item);
	}

	public final int getPaddingTop() {
		return paddingTop;
	}

	public final void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	public final int getPaddingBottom() {
		return paddingBottom;
	}

	public final void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
	}

	public final int getPaddingLeft() {
		return paddingLeft;
	}

	public final void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public final int getPaddingRight() {
		return paddingRight;
	}

	public final void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public final int getSpacing() {
		return spacing;
	}

	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public final String getAlignment() {
		return alignment;
	}

	public final void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public final void addAction(ChoiceList action) {
		actions.addElement(action);
	}

	public final Vector getActions() {
		return actions;
	}

	public final Vector getVisibleActions() {
		return visibleActions;
	}

	public final void selectActions(String goUri) {
		// The visible list is emptied first, so each call starts from nothing.
		this.visibleActions.removeAllElements();
		if (goUri != null) {

			// Version-check keys: start, N and error show only the actions whose command is VN:M0,
			// Y also shows GO:download, and A shows every action; each key replaces the text with
			// its matching VersionChecker string.
			if (goUri.equals("check:start")) {
				for (int i = 0; i < this.actions.size(); i++) {
					ChoiceList element = (ChoiceList) this.actions
							.elementAt(i);
					if (element.getCommand() != null
							&& element.getCommand().equals("VN:M0")) {
						this.visibleActions.addElement(element);
					}
				}
				this.text = VersionChecker.checkingText;

			} else if (goUri.equals("check:success:A")) {
				for (int i = 0; i < this.actions.size(); i++) {
					ChoiceList element = (ChoiceList) this.actions
							.elementAt(i);
					this.visibleActions.addElement(element);
				}
				this.text = VersionChecker.relatedText;

			} else if (goUri.equals("check:success:Y")) {

				for (int i = 0; i < this.actions.size(); i++) {
					ChoiceList element = (ChoiceList) this.actions
							.elementAt(i);
					if (element.getCommand() != null
							&& (element.getCommand().equals("VN:M0") || element
									.getCommand().equals("GO:download"))) {
						this.visibleActions.addElement(element);
					}
				}
				this.text = VersionChecker.newVersionText;

			} else if (goUri.equals("check:success:N")) {
				for (int i = 0; i < this.actions.size(); i++) {
					ChoiceList element = (ChoiceList) this.actions
							.elementAt(i);
					if (element.getCommand() != null
							&& (element.getCommand().equals("VN:M0"))) {
						this.visibleActions.addElement(element);
					} 
				}
				this.text = VersionChecker.upToDateText;

			} else if (goUri.equals("check:error")) {
				for (int i = 0; i < this.actions.size(); i++) {
					ChoiceList element = (ChoiceList) this.actions
							.elementAt(i);
					if (element.getCommand() != null
							&& element.getCommand().equals("VN:M0")) {
						this.visibleActions.addElement(element);
					} 
				}
				this.text = VersionChecker.errorText;
			}

			else if (goUri.equals("top:start")) {
				for (int i = 0; i < this.actions.size(); i++) {
					ChoiceList element = (ChoiceList) this.actions
							.elementAt(i);
					this.visibleActions.addElement(element);
				}
				
				// Text is ';'-separated: titleText, optional own-score lines, an empty separator,
				// then up to 10 stored top entries, skipping any that are missing. With a last
				// score of 120 and entries a and b it becomes titleText;<lastScoreLabel> : 120;;a;b.
				String scoreStr = TopScoreFetcher.titleText;
				// When a setting comes back null, its line is left out, so a player with no saved
				// score sees only the title, the separator and the stored entries.
				final String myLastScore = Controller.getInstance().gameSettings.get("score:mylast");
				final String myTopScore = Controller.getInstance().gameSettings.get("score:mytop");

				if(myLastScore!=null) {
					scoreStr+=";"+TopScoreFetcher.lastScoreLabel+" : "+myLastScore;
				}

				if(myTopScore!=null) {
					scoreStr+=";"+TopScoreFetcher.bestScoreLabel+" : "+myTopScore;
				}
				
				scoreStr+=";";
				for (int i = 1; i <= 10; i++) {
					final String userAndScore = Controller.getInstance().gameSettings.get("score:top"+i);
					if(userAndScore!=null) {
						scoreStr+=";"+userAndScore;
					}
				}
				
				this.text = scoreStr;
				
			} else if (goUri.equals("top:error")) {
				for (int i = 0; i < this.actions.size(); i++) {
					ChoiceList element = (ChoiceList) this.actions
							.elementAt(i);
					if (element.getCommand() != null
							&& element.getCommand().equals("VN:M0")) {
						this.visibleActions.addElement(element);
					} 
				}
				this.text = TopScoreFetcher.errorText;

			} else if (goUri.equals("top:success")) {
				for (int i = 0; i < this.actions.size(); i++) {
					ChoiceList element = (ChoiceList) this.actions
							.elementAt(i);
					if (element.getCommand() != null
							&& element.getCommand().equals("VN:M0")) {
						this.visibleActions.addElement(element);
					} 
				}
				
				// Same text as top:start, but only the VN:M0 action stays visible.
				String scoreStr = TopScoreFetcher.titleText;
				final String myLastScore = Controller.getInstance().gameSettings.get("score:mylast");
				final String myTopScore = Controller.getInstance().gameSettings.get("score:mytop");

				if(myLastScore!=null) {
					scoreStr+=";"+TopScoreFetcher.lastScoreLabel+" : "+myLastScore;
				}

				if(myTopScore!=null) {
					scoreStr+=";"+TopScoreFetcher.bestScoreLabel+" : "+myTopScore;
				}
				
				scoreStr+=";";
				for (int i = 1; i <= 10; i++) {
					final String userAndScore = Controller.getInstance().gameSettings.get("score:top"+i);
					if(userAndScore!=null) {
						scoreStr+=";"+userAndScore;
					}
				}
				
				this.text = scoreStr;
				
			} else {
				// Any other non-null key shows every action and keeps the current text.
				for (int i = 0; i < this.actions.size(); i++) {
					ChoiceList element = (ChoiceList) this.actions
							.elementAt(i);
					this.visibleActions.addElement(element);
				}
			}

		} else {
			// With no key, an action is shown when it has no hint or when gameSettings holds a
			// value under its hint key; the text stays as it is.
			for (int i = 0; i < this.actions.size(); i++) {
				ChoiceList element = (ChoiceList) this.actions
						.elementAt(i);
				if (element.getHint() == null || Controller.getInstance().gameSettings.get(element.getHint()) != null) {
					this.visibleActions.addElement(element);
				}

			}

		}
		// Keeps the selection inside the rebuilt list: with 2 visible actions an index of 3 falls
		// back to 0, and with none visible it also becomes 0.
		if (this.selectedIndex > this.visibleActions.size() - 1)
			this.selectedIndex = 0;
	}

	public final int nextIndex() {
		// The empty check looks at the full action list, but the wrap uses the visible list: with
		// 3 visible actions, index 2 advances to 0, and with none visible the result is 0.
		if (this.actions.size() == 0)
			return 0;
		this.selectedIndex++;
		if (this.selectedIndex > this.visibleActions.size() - 1)
			this.selectedIndex = 0;
		return this.selectedIndex;
	}

	public final int previousIndex() {
		// Steps back with wrap-around: with 3 visible actions, index 0 goes to 2.
		if (this.visibleActions.size() == 0)
			return 0;
		this.selectedIndex--;
		if (this.selectedIndex < 0)
			this.selectedIndex = this.visibleActions.size() - 1;
		return this.selectedIndex;
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	public final String getIconPath() {
		return iconPath;
	}

	public final void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public final String getSoundPath() {
		return soundPath;
	}

	public final void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public final String getHelpPath() {
		return helpPath;
	}

	public final void setHelpPath(String helpPath) {
		this.helpPath = helpPath;
	}

}
