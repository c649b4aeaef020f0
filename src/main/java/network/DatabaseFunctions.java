package network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import main.Global;
import util.Move;

//-----------------------------------------------------------------------------

/**
 * Calls to the online portal's app/appXxx.php endpoints over HTTP.
 */
public class DatabaseFunctions
{
	/** Base URL of the portal: the system property portal.url, by default the public portal. */
	public static String portalUrl()
	{
		return System.getProperty("portal.url", "https://www.game-portal.example/");
	}

	/** Calls app/app{name}.php with name/value pairs as its query; returns the answer, trimmed. */
	private static String call(final String name, final Object... params) throws IOException
	{
		final StringBuilder url = new StringBuilder(portalUrl() + "app/app" + name + ".php?");
		for (int i = 0; i < params.length; i += 2)
			url.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), StandardCharsets.UTF_8));
		try (InputStream in = new URL(url.toString()).openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	//-------------------------------------------------------------------------

	/** Logs in; returns the user's id (0: refused) and keeps it with the name in Global. */
	public static int login(final String name, final String password) throws IOException
	{
		final int id = Integer.parseInt(call("Login", "name", name, "password", password));
		if (id != 0)
		{
			Global.loginId = id;
			Global.loginUsername = name;
		}
		return id;
	}

	/** Creates an online game; returns its id. */
	public static int createGame(final String name, final String description) throws IOException
	{
		return Integer.parseInt(call("CreateGame", "uid", Global.loginId, "name", name, "desc", description));
	}

	/** Joins an online game by id; returns its seat, name and description. */
	public static String[] joinGame(final int gameId) throws IOException
	{
		return call("JoinGame", "uid", Global.loginId, "gid", gameId).split("\n", 3);
	}

	/** Sends a move of the online game. */
	public static void sendMoveToDatabase(final Move move, final int moveNumber)
	{
		try
		{
			call("SendMove", "gid", Global.activeGameId, "seat", Global.networkPlayerNumber, "number", moveNumber, "move", move);
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
	}

	/** @return The moves of the online game numbered after the given number, in order. */
	public static List<String> movesAfter(final int moveNumber) throws IOException
	{
		final String answer = call("GetMoves", "gid", Global.activeGameId, "after", moveNumber);
		return answer.isEmpty() ? List.of() : List.of(answer.split("\n"));
	}

	/** Sends the rankings of a finished game. */
	public static void sendGameRankings(final double[] rankings) throws IOException
	{
		call("Rankings", "uid", Global.loginId, "gid", Global.activeGameId, "ranking", Arrays.toString(rankings));
	}

	/** Sends a forfeit of a seat. */
	public static void sendForfeitToDatabase(final int player) throws IOException
	{
		call("Forfeit", "uid", Global.loginId, "gid", Global.activeGameId, "seat", player);
	}
}
