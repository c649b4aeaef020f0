package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

//-----------------------------------------------------------------------------

/**
 * Start, play by clicking, browsing, restart and the Game menu commands (jobs 1, 2, 4 to 9).
 */
public class PlayTest
{
	/** Starts the player. */
	@BeforeClass
	public static void startApp() throws Exception
	{
		TestApp.start();
	}

	/** Job 1: the window opens on Surakarta, player 1 to move, the description in text 3. */
	@Test
	public void startsOnSurakarta() throws Exception
	{
		TestApp.load("Surakarta");
		TestApp.waitFor(() -> TestApp.text(3).contains("(game \"Surakarta\""));
		assertEquals("Player 1 to move.\n", TestApp.text(0));
		assertEquals(6, TestApp.app.frame.buttons.size());
	}
}
