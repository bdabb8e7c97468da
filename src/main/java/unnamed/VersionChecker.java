/*
 * Background thread that asks a list of update servers, one after another, for the game's version
 * status and reports the outcome to a MenuPage through selectActions. The first server that
 * answers ends the search. Its reply is split on '@', the leading field picks the result code, and
 * any download or related URL is stored in static fields for later reads.
 */
package unnamed;

import com.rennolix.jbf.Controller;

public final class VersionChecker extends Thread
{
    public static String checkingText = "";
    public static String relatedText = "";
    public static String newVersionText = "";
    public static String upToDateText = "";
    public static String errorText = "";
    public static String downloadUrl = "";
    public static String relatedUrl = "";

    static String[] serverUrls =
    {
        "https://203.0.113.1/", "https://203.0.113.2/", "https://203.0.113.3/", "https://updates.example/"
    };
    private final MenuPage listener;

    public VersionChecker(MenuPage listener)
    {
        this.listener = listener;
    }

    public final void run()
    {
        GameConfig deviceConfig = Controller.getInstance().getConfig();

        String reply = null;
        for (int i = 0; i < serverUrls.length; i++)
        {
            // The query sends the library, core and game versions and the game id unchanged, and
            // URL-encodes the application name and language.
            String request = serverUrls[i] +
                    "checkversion.jsp?" +
                    "vj=" + deviceConfig.getJbfVersion() +
                    "&vc=" + deviceConfig.getCoreVersion() +
                    "&vg=" + deviceConfig.getGameVersion() +
                    "&id=" + deviceConfig.getGameId() +
                    "&p=" + StringUtils.urlEncode(deviceConfig.getAppName()) +
                    "&u=" + StringUtils.urlEncode(deviceConfig.getLanguage());

            try
            {
                // Any exception here leaves reply null, so the loop tries the next server; if
                // every server fails, the listener receives check:error.
                reply = StringUtils.download(request).trim();
            }
            catch (Exception e)
            {
            }

            if (reply != null)
            {
                break; // break if we get a response
            }
        }
        if (reply == null)
        {
            listener.selectActions("check:error");
        }
        else
        {
            String[] parts = StringUtils.split(reply, '@');
            // The leading field is matched ignoring case: A reads two more fields, Y one and N
            // none, and any other value is reported as an error.
            try
            {
                if (parts[0].equalsIgnoreCase("A"))
                {
                    listener.selectActions("check:success:A");
                    downloadUrl = parts[1];
                    relatedUrl = parts[2];
                }
                else if (parts[0].equalsIgnoreCase("Y"))
                {
                    listener.selectActions("check:success:Y");
                    downloadUrl = parts[1];
                }
                else if (parts[0].equalsIgnoreCase("N"))
                {
                    listener.selectActions("check:success:N");
                }
                else
                {
                    listener.selectActions("check:error");
                }
            }
            catch (Exception ex)
            {
                listener.selectActions("check:error");
                ex.printStackTrace();
            }
        }
    }
}
