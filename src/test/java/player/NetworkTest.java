/*
 * Drives the shared player window through a local socket game and an online game, and checks the
 * messages that cross each link. The local test hosts on a free port, connects a raw client and
 * reads one JSON object per line: the seat, the game description, then options, rng and restart,
 * and after that the moves. The online test points the portal.url property at an HTTP server,
 * plays, and then searches that server's request log. Both tests change static state, so each one
 * undoes its setup in a finally block.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import main.Global;
import mainView.dialog.NetworkDialog;
import network.DatabaseFunctions;
import network.LudiiServerSocket;
import portal.PortalServer;
import util.Move;

//-----------------------------------------------------------------------------

/**
 * Local network game and online game against the portal stand-in.
 */
public class NetworkTest
{
	/** Starts the player on Tic-Tac-Toe. */
	@BeforeClass
	public static void startApp() throws Exception
	{
		TestApp.start();
		TestApp.load("Tic-Tac-Toe");
	}

	/** @return A free local port. */
	private static int freePort() throws Exception
	{
		// Port 0 lets the system choose an unused port, which is read back before the socket
		// closes.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/** A client joining a game under way gets seat 2, the game, options, rng and restart; moves go both ways, Random Move only in turn. */
	@Test
	public void hostsLocalGame() throws Exception
	{
		final int port = freePort();
		// Restart drops moves left by earlier tests, so the click on site 4 below becomes move 1.
		TestApp.click("Restart");
		TestApp.onEdt(() -> LudiiServerSocket.host(TestApp.app, port));
		TestApp.clickSite(0);
		try (Socket client = new Socket("localhost", port);
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
				PrintWriter out = new PrintWriter(client.getOutputStream(), true))
		{
			// A missing message then fails after a minute instead of blocking readLine for ever.
			client.setSoTimeout(60000);
			// Each readLine takes exactly one message, so these reads must follow the host's
			// sending order.
			assertEquals(2, new JSONObject(in.readLine()).getInt("seat"));
			assertTrue(new JSONObject(in.readLine()).getString("game").contains("(game \"Tic-Tac-Toe\""));
			for (final String key : new String[] { "options", "rng", "restart" })
				assertTrue(new JSONObject(in.readLine()).has(key));
			TestApp.clickSite(4);
			assertEquals("Add Disc1 4", new JSONObject(in.readLine()).getString("move"));
			TestApp.click("Random Move");
			// It is now seat 2's turn, which the client holds, so Random Move must add nothing to
			// the list.
			assertEquals("1. (1) Add Disc1 4\n", TestApp.text(1));
			out.println(new JSONObject().put("move", "Add Cross2 0"));
			// The client's move is applied asynchronously, so the test polls for it instead of
			// asserting at once.
			TestApp.waitFor(() -> TestApp.text(1).contains("2. (2) Add Cross2 0"));
		}
		finally
		{
			// This runs even when an assertion fails, so no host is left open for later tests.
			LudiiServerSocket.disconnect();
		}
	}

	/** Log in, create an online game, the moves relayed both ways, Forfeit Game sends rankings and forfeit once, logout at exit. */
	@Test
	public void playsOnlineGame() throws Exception
	{
		final int port = freePort();
		final HttpServer portal = PortalServer.start(port);
		System.setProperty("portal.url", "http://localhost:" + port + "/");
		try
		{
			assertTrue(DatabaseFunctions.login("ann", "secret") != 0);
			TestApp.onEdt(() -> NetworkDialog.createOnlineGame(TestApp.app));
			TestApp.clickSite(4);
			DatabaseFunctions.sendMoveToDatabase(Move.parse("Add Cross2 0"), 2);
			TestApp.waitFor(() -> TestApp.text(1).contains("2. (2) Add Cross2 0"));
			TestApp.click("Forfeit Game");
			// The second click is deliberate: the log check below expects exactly one forfeit
			// request.
			TestApp.click("Forfeit Game");
			// The closing tasks send the logout request that is checked last.
			TestApp.app.appClosedTasks();
			final String log = String.join("\n", PortalServer.requests);
			final String game = "gid=" + Global.activeGameId + ", ";
			assertTrue(log.contains("appSendMove.php {" + game + "move=Add Disc1 4, number=1"));
			assertTrue(log.contains("appRankings.php {" + game + "ranking=[0.0, 3.0, 1.0]"));
			assertTrue(log.contains("appForfeit.php {" + game + "seat=1"));
			assertEquals(log.indexOf("appForfeit"), log.lastIndexOf("appForfeit"));
			assertTrue(log.contains("GET /app/appLogout.php {uid="));
		}
		finally
		{
			// Clears the network globals so that later tests do not start with this test's ids.
			Global.activeGameId = Global.loginId = Global.networkPlayerNumber = 0;
			portal.stop(0);
		}
	}
}
