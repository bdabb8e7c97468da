/*
 * Runs as a thread that submits the player's name and top score, with game and version details, to
 * each server in turn. It stops at the first server that returns a response. The response is split
 * on '@' and stored as "score:top1", "score:top2" and so on, and the page is told "top:success" or
 * "top:error". GameMidlet can replace the server list with a single server.
 */
package unnamed;

import com.rennolix.jbf.Controller;

public final class TopScoreFetcher extends Thread {
	public static String titleText = "";
	public static String lastScoreLabel = "";
	public static String bestScoreLabel = "";
	public static String errorText = "";
	public static String gameVersion = "3";
	static String[] serverUrls = new String[] {
		"https://203.0.113.1/",
		"https://203.0.113.2/",
		"https://203.0.113.3/",
		"https://examplestudio.example/" 
	};
	private final MenuPage callback;
	
	
	public TopScoreFetcher(final MenuPage mp) {
		this.callback = mp;
	}
	
	/**
	 * A null or empty request is sent as "NA". The encrypted bytes are written as signed decimal
	 * values joined by ':', e.g. bytes 5 and -3 give "5:-3".
	 */
	private static String encodeRequest(String request) {
		if(request == null || request.equals(""))
			request = "NA";

		byte[] b = new Cipher("CIPHER_KEY".getBytes()).encrypt(request.getBytes());
		StringBuffer encodedRequest = new StringBuffer();
		
		for(int i = 0; i < b.length; i++) {	
			encodedRequest.append(b[i]);
			if(i != b.length - 1)
				encodedRequest.append(":");
		}
		
		return encodedRequest.toString();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		GameConfig config = Controller.getInstance().getConfig(); 
		String urlResponse = null;
		
		for(int i = 0; i < serverUrls.length; i++) {
			// Fields are joined with ':'; a missing setting is appended as the text "null".
			String request = new StringBuffer().
				append(config.getGameId()).append(":").
				append(gameVersion).append(":").				
				append(Controller.getInstance().gameSettings.get("score:myname")).append(":").
				append(Controller.getInstance().gameSettings.get("score:mytop")).append(":").
				append(config.getLanguage()).append(":").
				append(config.getJbfVersion()).append(":").
				append(config.getCoreVersion()).append(":").
				append(config.getGameVersion()).append(":").
				append(config.getAppName()).toString();
		
			String url = new StringBuffer(serverUrls[i]).append("submit_en.jsp?en=").
					append(encodeRequest(request)).toString();
	
			// Any exception leaves the response null, so the next server is tried.
			try { urlResponse = StringUtils.download(url).trim(); } 
			catch (Exception e) {}
			
			if(urlResponse != null)
				break;
		}
		
		if(urlResponse == null) {
			callback.selectActions("top:error");
			return;
		}
			
		// E.g. "a@b" stores "a" as score:top1 and "b" as score:top2.
		String[] list = StringUtils.split(urlResponse, '@');
		
		try {
			for(int i = 0; i < list.length; i++)
				Controller.getInstance().gameSettings.put("score:top" + (i + 1), list[i]);
			callback.selectActions("top:success");			
		} 
		catch (Exception e) {
			callback.selectActions("top:error");
			e.printStackTrace();
		}
	}
}
