package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Global;
import mainView.panel.ViewPanel;

//-----------------------------------------------------------------------------

/**
 * View toggles, sandbox mode, the swap rule and the deduction puzzle.
 */
public class ViewTest
{
	/** Starts the player. */
	@BeforeClass
	public static void startApp() throws Exception
	{
		TestApp.start();
	}

	/** @return The board panel. */
	private static ViewPanel board()
	{
		return (ViewPanel) TestApp.app.view().getPanels().get(1);
	}

	/** @return The board's pixels. */
	private static int[] pixels() throws Exception
	{
		final BufferedImage image = new BufferedImage(board().getWidth(), board().getHeight(), BufferedImage.TYPE_INT_RGB);
		TestApp.onEdt(() -> board().paint((Graphics2D) image.getGraphics()));
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	/** Each toggle changes the board drawn; cell indices and coordinates exclude each other. */
	@Test
	public void toggles() throws Exception
	{
		TestApp.load("Surakarta");
		for (final String toggle : new String[] { "Show Board", "Show Pieces", "Show Graph", "Show Axes", "Show Cell Indices", "Show Edge Indices",
				"Show Face Indices", "Show Coordinates", "Show Possible Moves", "Show Player 0 Track" })
		{
			final int[] before = pixels();
			TestApp.click(toggle);
			assertFalse(toggle, Arrays.equals(before, pixels()));
			TestApp.click(toggle);
		}
		TestApp.click("Show Cell Indices");
		TestApp.click("Show Coordinates");
		assertFalse(Settings.showCellIndices);
		TestApp.click("Show Coordinates");
	}

	/** Sandbox edits give no result; Clear Board, Next Player; leaving restores the end rules. */
	@Test
	public void sandbox() throws Exception
	{
		TestApp.load("Tic-Tac-Toe");
		TestApp.click("Sandbox Mode (Beta)");
		for (final int site : new int[] { 0, 1, 2 })
			TestApp.onEdt(() -> ((JMenuItem) board().sandboxMenu(site).getComponent(0)).doClick(0));
		assertFalse(TestApp.app.ref().trial().over());
		TestApp.click("Clear Board");
		assertEquals(0, TestApp.app.ref().context.state().who(1));
		final int mover = TestApp.app.ref().context.state().mover();
		TestApp.click("Next Player");
		assertEquals(3 - mover, TestApp.app.ref().context.state().mover());
		TestApp.click("Exit Sandbox Mode");
		TestApp.click("Restart");
		for (final int site : new int[] { 0, 3, 1, 4, 2 })
			TestApp.clickSite(site);
		assertEquals("Player 1 has won.\n", TestApp.text(0));
		assertFalse(Settings.sandboxMode);
	}

	/** With the Swap Rule, player 2 swaps on its first turn and the names follow the agents. */
	@Test
	public void swapRule() throws Exception
	{
		TestApp.click("Swap Rule");
		TestApp.load("Tic-Tac-Toe");
		TestApp.clickSite(4);
		TestApp.onEdt(() -> board().click(new Point((int) TestApp.app.swapButton.getCenterX(), (int) TestApp.app.swapButton.getCenterY())));
		final String swap = TestApp.app.ref().trial().moves().get(1).toString();
		final String status = TestApp.text(0);
		final int mover = TestApp.app.ref().context.state().mover();
		TestApp.click("Swap Rule");
		assertEquals("Swap", swap);
		assertEquals("Player 1 to move.\n", status);
		assertEquals(2, mover);
	}

	/** Latin Square by Cycle and Automatic input, an illegal value only when allowed, solved gives the result. */
	@Test
	public void latinSquare() throws Exception
	{
		TestApp.load("Latin Square");
		TestApp.click("Random Playout");
		TestApp.click("Time Random Playouts");
		assertTrue(TestApp.text(0).endsWith("Time Random Playouts is disabled for deduction puzzles.\n"));
		TestApp.click("Cycle");
		TestApp.clickSite(8);
		TestApp.clickSite(8);
		assertEquals(4, TestApp.app.ref().context.state().value(8));
		TestApp.click("Illegal Moves Allowed");
		TestApp.clickSite(2);
		assertEquals(1, TestApp.app.ref().context.state().value(2));
		TestApp.click("Illegal Moves Allowed");
		TestApp.clickSite(2);
		TestApp.clickSite(8);
		TestApp.click("Automatic");
		for (final int site : new int[] { 3, 5, 7, 10, 12, 13 })
			TestApp.clickSite(site);
		assertEquals(Global.puzzleDialogOption, 2);
		assertEquals("Player 1 has won.\n", TestApp.text(0));
		TestApp.click("Dialog");
	}
}
