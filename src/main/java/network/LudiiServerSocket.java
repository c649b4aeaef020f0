package network;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.apache.commons.rng.core.RandomProviderDefaultState;
import org.json.JSONArray;
import org.json.JSONObject;

import main.Global;
import player.PlayerApp;
import util.Move;

//-----------------------------------------------------------------------------

/**
 * Local network game: a host gives each joining client the next seat; one JSON object a line.
 */
public class LudiiServerSocket
{
	/** The player this machine runs. */
	private static PlayerApp app = null;

	/** Host: the accepting socket, or null. */
	private static ServerSocket server = null;

	/** Writers to the connected peers (host: the clients; client: the host), keyed by "ip:port". */
	private static final Map<String, PrintWriter> peers = new ConcurrentHashMap<>();

	//-------------------------------------------------------------------------

	/**
	 * Hosts a game on a port as seat 1, accepting clients on a background thread.
	 */
	public static void host(final PlayerApp player, final int port) throws IOException
	{
		disconnect();
		app = player;
		server = new ServerSocket(port);
		Global.sendRemoteMove = Global.isHost = true;
		Global.networkPlayerNumber = 1;
		final ServerSocket accepting = server;
		daemon(() ->
		{
			int seat = 1;
			while (!accepting.isClosed())
			{
				try
				{
					final Socket socket = accepting.accept();
					final String ip = socket.getInetAddress().getHostAddress();
					final int clientPort = socket.getPort();
					connect(socket);
					send(ip, clientPort, new JSONObject().put("seat", ++seat));
					EventQueue.invokeLater(() ->
					{
						sendLoadCurrentGameAll(ip, clientPort, app);
						sendLoadCurrentOptionsAll(ip, clientPort, app);
						app.restartGame(false);
					});
				}
				catch (final IOException e)
				{
					// Closed by disconnect.
				}
			}
		});
	}

	/**
	 * Joins the game hosted at an address and port; the host then tells the seat.
	 */
	public static void join(final PlayerApp player, final String address, final int port) throws IOException
	{
		disconnect();
		app = player;
		connect(new Socket(address, port));
		Global.sendRemoteMove = true;
	}

	/**
	 * Closes the sockets and leaves the network game.
	 */
	public static void disconnect()
	{
		try
		{
			if (server != null)
				server.close();
		}
		catch (final IOException e)
		{
			// Already closed.
		}
		server = null;
		final List<PrintWriter> open = new ArrayList<>(peers.values());
		peers.clear();
		open.forEach(PrintWriter::close);
		Global.sendRemoteMove = Global.isHost = false;
		Global.networkPlayerNumber = 0;
	}

	//-------------------------------------------------------------------------

	/** Sends the current game to a client, or to all when ip is "". */
	public static void sendLoadCurrentGameAll(final String ip, final int port, final PlayerApp player)
	{
		send(ip, port, new JSONObject().put("game", player.ref().userDescription()));
	}

	/** Sends the current options to a client, or to all when ip is "". */
	public static void sendLoadCurrentOptionsAll(final String ip, final int port, final PlayerApp player)
	{
		send(ip, port, new JSONObject().put("options", player.ref().context.game().gameOptions().currentOptions()));
	}

	/** Sends the rng state to a client, or to all when ip is "". */
	public static void sendRNGInternalState(final RandomProviderDefaultState state, final String ip, final int port)
	{
		send(ip, port, new JSONObject().put("rng", Base64.getEncoder().encodeToString(state.getState())));
	}

	/** Sends a restart to a client, or to all when ip is "". */
	public static void sendRestartGame(final String ip, final int port)
	{
		send(ip, port, new JSONObject().put("restart", true));
	}

	/** Sends a local move to the other players (a client to the host, who relays it). */
	public static void sendMove(final Move move)
	{
		send("", 0, new JSONObject().put("move", move.toString()));
	}

	//-------------------------------------------------------------------------

	/** Sends a message to the peer at ip:port, or to all when ip is "". */
	private static void send(final String ip, final int port, final JSONObject message)
	{
		send(message, key -> ip.isEmpty() || key.equals(ip + ":" + port));
	}

	/** Sends a message to the peers whose "ip:port" passes the test. */
	private static void send(final JSONObject message, final Predicate<String> to)
	{
		peers.forEach((key, out) ->
		{
			if (to.test(key))
				out.println(message);
		});
	}

	/** Keeps a writer to a new peer and reads its messages on a background thread. */
	private static void connect(final Socket socket) throws IOException
	{
		final String key = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
		peers.put(key, new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true));
		daemon(() ->
		{
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)))
			{
				for (String line = in.readLine(); line != null; line = in.readLine())
				{
					final JSONObject message = new JSONObject(line);
					EventQueue.invokeLater(() -> receive(message, key));
				}
			}
			catch (final IOException e)
			{
				// The peer left, or the socket was closed here.
			}
			// A client whose host left leaves the network game.
			if (peers.remove(key) != null && !Global.isHost)
				disconnect();
		});
	}

	/** Applies a message from a peer, on the event thread; the host relays moves to the other clients. */
	private static void receive(final JSONObject message, final String from)
	{
		if (message.has("seat"))
			Global.networkPlayerNumber = message.getInt("seat");
		else if (message.has("game"))
			app.gameCompilationCalls(message.getString("game"), false);
		else if (message.has("options"))
		{
			final JSONArray options = message.getJSONArray("options");
			for (int i = 0; i < options.length(); i++)
				app.ref().context.game().gameOptions().currentOptions()[i] = options.getInt(i);
			app.gameCompilationCalls(compiler.Compiler.getCompiler().userDescription(), true);
		}
		else if (message.has("rng"))
			app.ref().getContext().rng().restoreState(new RandomProviderDefaultState(Base64.getDecoder().decode(message.getString("rng"))));
		else if (message.has("restart"))
			app.restartGame(true);
		else if (message.has("move"))
		{
			app.ref().applyRemoteMove(Move.parse(message.getString("move")));
			send(message, key -> !key.equals(from));
		}
	}

	/** Runs a task on a daemon thread. */
	private static void daemon(final Runnable task)
	{
		final Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}
}
