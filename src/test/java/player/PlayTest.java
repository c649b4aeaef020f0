package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Global;

//-----------------------------------------------------------------------------

/**
 * Start, play by clicking, browsing, restart, the Game menu commands and the CLI.
 */
public class PlayTest
{
	/** Starts the player. */
	@BeforeClass
	public static void startApp() throws Exception
	{
		TestApp.start();
	}

	/** @return Moves made after the start placements. */
	private static int moves()
	{
		return TestApp.app.ref().trial().moves().size() - TestApp.app.ref().context.game().initialTrialLength();
	}

	/** The window opened on Surakarta, player 1 to move, the description in text 3. */
	@Test
	public void startsOnSurakarta()
	{
		assertEquals("Player 1 to move.\n", TestApp.startStatus);
		assertTrue(TestApp.startDescription.startsWith("(game \"Surakarta\""));
	}

	/** Tic-Tac-Toe placed by clicks to its result; an occupied site is refused. */
	@Test
	public void ticTacToeByClicks() throws Exception
	{
		TestApp.load("Tic-Tac-Toe");
		for (final int site : new int[] { 0, 3, 3, 1, 4, 2 })
			TestApp.clickSite(site);
		assertEquals("1. (1) Add Disc1 0\n2. (2) Add Cross2 3\n3. (1) Add Disc1 1\n4. (2) Add Cross2 4\n5. (1) Add Disc1 2\n", TestApp.text(1));
		assertEquals("Player 1 has won.\n", TestApp.text(0));
	}

	/** A Surakarta capture by select then move, Auto To moving a piece with one destination at once. */
	@Test
	public void surakartaCapture() throws Exception
	{
		TestApp.load("Surakarta");
		for (final int site : new int[] { 6, 12, 24, 18, 12, 18 })
			TestApp.clickSite(site);
		assertEquals(1, TestApp.app.ref().context.state().who(18));
		assertEquals(-1, Global.indexSelected);
		TestApp.click("Auto To Moves");
		TestApp.clickSite(30);
		assertEquals(2, TestApp.app.ref().context.state().who(24));
		TestApp.click("Auto To Moves");
		TestApp.clickSite(0);
		assertEquals(0, Global.indexSelected);
	}

	/** Random moves browsed with Go To Start, Next Move, Previous Move and Go To End. */
	@Test
	public void browse() throws Exception
	{
		TestApp.load("Tic-Tac-Toe");
		for (int i = 0; i < 3; i++)
			TestApp.click("Random Move");
		assertTrue(TestApp.text(1).startsWith("1. (1) Add Disc1 "));
		TestApp.click("Go To Start");
		assertEquals(0, moves());
		assertEquals("Player 1 to move.\n", TestApp.text(0));
		TestApp.click("Next Move");
		TestApp.click("Next Move");
		TestApp.click("Previous Move");
		assertEquals(1, moves());
		TestApp.click("Go To End");
		assertEquals(3, moves());
		assertEquals(3, TestApp.text(1).split("\n").length);
	}

	/** A random playout to the end, the legal moves listed, then a restart. */
	@Test
	public void playoutListRestart() throws Exception
	{
		TestApp.load("Tic-Tac-Toe");
		TestApp.click("List Moves");
		assertTrue(TestApp.text(0).contains("Legal Moves: [Add Disc1 0, Add Disc1 1,"));
		TestApp.click("Random Playout");
		assertTrue(TestApp.app.ref().trial().over());
		assertEquals(moves(), TestApp.text(1).split("\n").length);
		TestApp.click("Restart");
		assertEquals(0, moves());
		assertEquals("Player 1 to move.\n", TestApp.text(0));
	}

	/** Timing in the background is refused while one runs, then gives its rate. */
	@Test
	public void timeRandomPlayouts() throws Exception
	{
		TestApp.load("Tic-Tac-Toe");
		TestApp.click("Time Random Playouts in Background");
		TestApp.click("Time Random Playouts");
		assertTrue(TestApp.text(0).contains("Time Random Playouts is already in progress!"));
		TestApp.waitFor(() -> TestApp.text(0).matches("(?s).*\\d+ random playouts/s.*"));
	}

	/** The CLI plays a random playout, and prints the usage otherwise. */
	@Test
	public void cli()
	{
		final PrintStream out = System.out;
		final ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text));
		PlayerCLI.runCommand(new String[] { "--random-playout", "Tic-Tac-Toe" });
		PlayerCLI.runCommand(new String[] { "--help" });
		System.setOut(out);
		assertTrue(text.toString().matches("(?s)1\\. \\(1\\) Add Disc1 \\d.*(has won|a draw)\\.\nUsage: .*"));
	}
}
