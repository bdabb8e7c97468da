package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A font or sheet that hands out an image for a text or a frame name.
 */
public interface ImageSource {
	/**
	 * HexFont builds a new image on every call.
	 */
	Image getFrame(String name);
}
