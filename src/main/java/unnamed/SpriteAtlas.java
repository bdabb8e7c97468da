/*
 * Cuts named frames out of one sheet image using a text table of rectangles. The constructor
 * parses the table into a map from name to x, y, width and height, then loads the sheet. getFrame
 * looks up a name and returns a new image copied from that rectangle of the sheet.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteAtlas implements ImageSource {

  /**
   * Maps each name to an int[4] of x, y, width, height; a name repeated in the table keeps its
   * last rectangle.
   */
  private Hashtable regions = new Hashtable();
  private Image sheet;

  public SpriteAtlas(final String image, final String atlasPath) {
    loadTable(atlasPath);
    try {
      sheet = Image.createImage(image);
    }
    catch (final IOException e) {
      e.printStackTrace();
    }
  }

  // Each line of the table reads "name:x:y:width:height:"
  private void loadTable(final String resource) {
    final StringBuffer tmp = new StringBuffer();
    try {
      final InputStream stream = getClass().getResourceAsStream(resource);
      // Read in chunks of up to 50000 bytes; each chunk becomes text with the platform's default
      // encoding.
      final byte[] buffer = new byte[50000];
      int count;
      while ((count = stream.read(buffer)) != -1) {
        tmp.append(new String(buffer, 0, count));
      }
      stream.close();
    }
    catch (final Exception e) {
      e.printStackTrace();
    }

    // Trimming drops trailing blank lines, and the added newline lets the last line be parsed like
    // the others; every remaining line must hold all five colon-terminated fields, or indexOf
    // returns -1 and substring throws.
    String text = tmp.toString().trim() + "\n";
    while (text.indexOf('\n') != -1) {
      final int id = text.indexOf('\n');
      final String line = text.substring(0, id);
      text = text.substring(id + 1);

      String data, key;
      int x, y, w, h;

      key = line.substring(0, line.indexOf(':'));
      data = line.substring(line.indexOf(':') + 1);
      // Example: "ball:16:32:8:8:" gives key "ball" with x 16, y 32, width 8 and height 8.
      x = Integer.parseInt(data.substring(0, data.indexOf(':')));
      data = data.substring(data.indexOf(':') + 1);
      y = Integer.parseInt(data.substring(0, data.indexOf(':')));
      data = data.substring(data.indexOf(':') + 1);
      w = Integer.parseInt(data.substring(0, data.indexOf(':')));
      data = data.substring(data.indexOf(':') + 1);
      h = Integer.parseInt(data.substring(0, data.indexOf(':')));

      regions.put(key, new int[] {x, y, w, h});
    }
  }

  public final Image getFrame(final String name) {
    final int height = ((int[]) regions.get(name))[3];
    final int width = ((int[]) regions.get(name))[2];
    final int y = ((int[]) regions.get(name))[1];
    final int x = ((int[]) regions.get(name))[0];

    // Each call makes a fresh copy of the region; the name must be in the table, since the lookups
    // above cast the result of regions.get directly.
    return Image.createImage(sheet, x, y, width, height, Sprite.TRANS_NONE);
  }
}
