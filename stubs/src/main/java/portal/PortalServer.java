// Stand-in for the online portal: log in and out, create and join online games, append and list their moves, record rankings and forfeits; all in memory.
package portal;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small HTTP server answering the player's app/appXxx.php calls in plain text.
 */
public class PortalServer
{
	/** An online game: its name, description, seats taken and moves by number. */
	private static class OnlineGame
	{
		String name;
		String description;
		int seats = 1;
		final TreeMap<Integer, String> moves = new TreeMap<>();
	}

	/** Every request, as printed: method, path and query. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	private static final Map<Integer, OnlineGame> games = new HashMap<>();
	private static int lastId = 0;

	//-------------------------------------------------------------------------

	/** Starts the portal on the port given. */
	public static void main(final String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]));
	}

	/** Starts the portal on a port and returns it. */
	public static HttpServer start(final int port) throws IOException
	{
		final HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", PortalServer::answer);
		server.start();
		System.out.println("Portal on port " + port);
		return server;
	}

	//-------------------------------------------------------------------------

	/** Answers one request. */
	private static synchronized void answer(final HttpExchange exchange) throws IOException
	{
		final String path = exchange.getRequestURI().getPath();
		final String query = exchange.getRequestURI().getRawQuery();
		final Map<String, String> params = new TreeMap<>();
		if (query != null)
			for (final String pair : query.split("&"))
				params.put(pair.split("=", 2)[0], URLDecoder.decode(pair.split("=", 2)[1], StandardCharsets.UTF_8));
		final String line = exchange.getRequestMethod() + " " + path + " " + params.toString().replaceAll("\\s+", " ");
		System.out.println(line);
		requests.add(line);

		final String endpoint = path.substring(path.lastIndexOf('/') + 1);
		final OnlineGame game = games.get(Integer.parseInt(params.getOrDefault("gid", "0")));
		String text = "ok";
		if (endpoint.equals("appLogin.php"))
			text = "" + (params.get("password").isEmpty() ? 0 : ++lastId);
		else if (endpoint.equals("appCreateGame.php"))
		{
			final OnlineGame created = new OnlineGame();
			created.name = params.get("name");
			created.description = params.get("desc");
			games.put(++lastId, created);
			text = "" + lastId;
		}
		else if (endpoint.equals("appJoinGame.php"))
			text = ++game.seats + "\n" + game.name + "\n" + game.description;
		else if (endpoint.equals("appSendMove.php"))
			game.moves.put(Integer.valueOf(params.get("number")), params.get("move"));
		else if (endpoint.equals("appGetMoves.php"))
			text = String.join("\n", game.moves.tailMap(Integer.valueOf(params.get("after")), false).values());

		final byte[] body = text.getBytes(StandardCharsets.UTF_8);
		final boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(200, head ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			if (!head)
				out.write(body);
		}
	}
}
