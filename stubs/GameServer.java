/*
 * Stand-in for the game's score and update server, for runs and tests on this machine only.
 * A plain HTTP server on 127.0.0.1 (not the real service) that answers the two requests the game
 * makes:
 *   /submit_en.jsp?en=...    the score request, bytes joined by ':' and encoded with the game's own
 *                            unnamed.Cipher and key, as TopScoreFetcher.encodeRequest makes it; it
 *                            keeps the best score sent for each name and answers the top entries
 *                            joined by '@'.
 *   /checkversion.jsp?vg=... "N" when vg is the latest version it was started with, else
 *                            "Y@<download url>", or "A@<download url>@<related url>" when it was
 *                            also given a related URL.
 * Run from the project folder after the build:
 *   java -cp target/classes stubs/GameServer.java <port> <latest version> [<related url>]
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.Cipher;

public class GameServer {
	private static final int TOP = 10;
	private static final Map<String, Integer> best = new HashMap<>();

	public static void main(final String[] args) throws Exception {
		final int port = Integer.parseInt(args[0]);
		final String latest = args[1];
		final String related = args.length > 2 ? args[2] : null;
		final String download = "http://127.0.0.1:" + port + "/ballgame.jad";
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/submit_en.jsp", exchange -> answer(exchange, submit(param(exchange, "en"))));
		server.createContext("/checkversion.jsp", exchange -> answer(exchange,
				latest.equals(param(exchange, "vg")) ? "N" : related == null ? "Y@" + download : "A@" + download + "@" + related));
		server.start();
		System.out.println("game server stand-in on 127.0.0.1:" + port);
	}

	// request: gameId:gameVersion:name:score:language:jbfVersion:coreVersion:gameVersion:appName
	private static synchronized String submit(final String en) {
		final String[] codes = en.split(":");
		final byte[] bytes = new byte[codes.length];
		for (int i = 0; i < codes.length; i++)
			bytes[i] = Byte.parseByte(codes[i]);
		final String[] fields = new String(new Cipher("CIPHER_KEY".getBytes()).decrypt(bytes)).split(":");
		try {
			best.merge(fields[2], Integer.parseInt(fields[3]), Math::max);
		}
		catch (final NumberFormatException e) {
			// no score yet: nothing to keep
		}
		final List<Map.Entry<String, Integer>> entries = new ArrayList<>(best.entrySet());
		entries.sort((a, b) -> b.getValue() - a.getValue());
		final StringBuilder top = new StringBuilder();
		for (int i = 0; i < Math.min(TOP, entries.size()); i++)
			top.append(i == 0 ? "" : "@").append(entries.get(i).getKey()).append(" - ").append(entries.get(i).getValue());
		return top.toString();
	}

	private static String param(final HttpExchange exchange, final String name) throws java.io.IOException {
		final String query = exchange.getRequestURI().getRawQuery();
		for (final String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
		return "";
	}

	private static void answer(final HttpExchange exchange, final String text) throws java.io.IOException {
		final byte[] body = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
