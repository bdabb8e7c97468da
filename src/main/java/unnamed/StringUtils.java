/*
 * Static text helpers for splitting on a single character, fetching a URL's body over HTTP,
 * percent-encoding query values and reading a resource decrypted with Cipher. Checked exceptions
 * from the HTTP and encoding calls are rethrown unchecked through rethrowUnchecked, so download
 * and urlEncode declare none.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class StringUtils {

  /**
   * Splits at every delim and keeps empty pieces: "a,,b," with ',' gives "a", "", "b" and "". A
   * string with no delim comes back as the only element.
   */
  public static final String[] split(String str, final char delim) {
    if (str.indexOf(delim) == -1) {
      final String[] ret = {str};
      return ret;
    }

    final Vector vstr = new Vector();
    while (str.indexOf(delim) != -1) {
      vstr.addElement(str.substring(0, str.indexOf(delim)));
      str = str.substring(str.indexOf(delim) + 1);
    }
    vstr.addElement(str);

    return toArray(vstr);
  }

  private static String[] toArray(final Vector v) {
    final String[] arr = new String[v.size()];
    for (int i = 0; i < v.size(); i++) {
      arr[i] = (String) v.elementAt(i);
    }

    return arr;
  }

  public static String download(final String url) {
    HttpConnection conn = null;
    InputStream is = null;
    try {
      conn = (HttpConnection) Connector.open(url);
      is = conn.openInputStream();

      final StringBuffer sb = new StringBuffer();
      int ch;
      // Each byte is appended as one char of the same value, so a UTF-8 "é" arrives as two chars.
      while ((ch = is.read()) != -1) {
        sb.append((char) ch);
      }

      return sb.toString();
    }
    catch (final Throwable e) {
      // Any failure, checked or not, propagates as the original throwable once the finally block
      // has closed the stream and connection.
      throw rethrowUnchecked(e);
    }
    finally {
      // Closed on every path, a failed read included.
      try {
        if (is != null) is.close();
        if (conn != null) conn.close();
      }
      catch (final IOException e) {
      }
    }
  }

  /**
   * Percent-encodes a value for a URL query: every byte of its UTF-8 form but letters, digits and
   * "-_.~", so "demo phone" becomes "demo%20phone". A null value is sent as "null", as before.
   */
  public static String urlEncode(final String value) {
    final StringBuffer sb = new StringBuffer();
    final byte[] bytes;
    try {
      bytes = String.valueOf(value).getBytes("UTF-8");
    }
    catch (final IOException e) {
      throw rethrowUnchecked(e);
    }
    for (int i = 0; i < bytes.length; i++) {
      // Masking maps the signed byte into 0 to 255; without it, a byte such as 0xC3 would be
      // negative and the hex lookup would index out of range.
      final int b = bytes[i] & 0xFF;
      if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) != -1) {
        sb.append((char) b);
      }
      else {
        // Writes the high nibble, then the low one: "é" is the bytes C3 A9 and becomes "%C3%A9".
        sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
      }
    }
    return sb.toString();
  }

  public static String readEncryptedResource(final String resource) throws IOException {
    final InputStream stream = StringUtils.class.getResourceAsStream(resource);

    final ByteArrayOutputStream bo = new ByteArrayOutputStream();
    int i;
    while ((i = stream.read()) != -1) {
      bo.write(i);
    }
    stream.close();
    bo.close();

    // Decrypts the whole resource at once with a Cipher built from a fixed key; the result is
    // decoded with the platform's default encoding.
    final Cipher cipher = new Cipher("kumburgazlikelebek".getBytes());
    return new String(cipher.decrypt(bo.toByteArray()));
  }

  // Lets checked exceptions pass through without declaring them
  private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
    // At each call site T is taken as RuntimeException and the cast is unchecked, so the original
    // throwable propagates unchanged; the declared return type lets callers write throw, so their
    // path visibly ends there.
    throw (T) thrown;
  }

}
