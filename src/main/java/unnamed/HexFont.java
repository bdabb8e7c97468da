package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * A bitmap font: the sheet holds one row of equal-width glyphs, in the order of the characters in
 * the index file. Characters that the index lacks are drawn as its first glyph.
 */
public final class HexFont implements ImageSource {
	private String characters = "";
	private int[] sheet;
	private int sheetWidth;
	private int glyphWidth;
	private int glyphHeight;

	public HexFont(final String pngFile, final String indexFile) {
		try {
			final InputStream stream = getClass().getResourceAsStream(indexFile);
			final StringBuffer index = new StringBuffer();
			int c;
			// Line breaks are dropped, so the index may span several lines. Every other byte,
			// spaces included, is one glyph.
			while ((c = stream.read()) != -1)
				if (c != '\n' && c != '\r')
					index.append((char) c);
			stream.close();
			characters = index.toString();

			final Image image = Image.createImage(pngFile);
			sheetWidth = image.getWidth();
			glyphHeight = image.getHeight();
			// Integer division: a 95-pixel sheet with 10 characters gives 9-pixel glyphs, and its
			// last 5 pixels are never drawn.
			glyphWidth = sheetWidth / characters.length();
			sheet = new int[sheetWidth * glyphHeight];
			image.getRGB(sheet, 0, sheetWidth, 0, 0, sheetWidth, glyphHeight);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/** Draws the text into a new image, one glyph after the other. */
	public final Image getFrame(final String text) {
		final int width = glyphWidth * text.length();
		final int[] pixels = new int[width * glyphHeight];
		for (int i = 0; i < text.length(); i++) {
			// indexOf gives -1 for an unknown character; max turns that into glyph 0.
			final int glyph = Math.max(0, characters.indexOf(text.charAt(i)));
			for (int y = 0; y < glyphHeight; y++)
				System.arraycopy(sheet, y * sheetWidth + glyph * glyphWidth, pixels, y * width + i * glyphWidth, glyphWidth);
		}
		// true keeps the sheet's alpha, so transparent pixels stay transparent.
		return Image.createRGBImage(pixels, width, glyphHeight, true);
	}

	/** The text between the first <tag> and the first </tag> of xml, or null. */
	public static String parseTag(final String xml, final String tag) {
		final int start = xml.indexOf("<" + tag + ">");
		final int end = xml.indexOf("</" + tag + ">");
		if (start == -1 || end == -1)
			return null;
		// This skips the opening tag. For tag "id", start+4 is the first character after "<id>".
		return xml.substring(start + tag.length() + 2, end);
	}
}
