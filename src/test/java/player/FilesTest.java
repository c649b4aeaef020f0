package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

//-----------------------------------------------------------------------------

/**
 * Games, files and art: loading, options, matches, trials, screenshots, SVGs, grammar, About.
 */
public class FilesTest
{
	/** Starts the player. */
	@BeforeClass
	public static void startApp() throws Exception
	{
		TestApp.start();
	}

	/** Chooses a file in the file chooser the menu item opens. */
	private static void choose(final String label, final File file) throws Exception
	{
		TestApp.clickLater(label);
		final JFileChooser chooser = TestApp.part(TestApp.dialog(), JFileChooser.class);
		TestApp.onEdt(() ->
		{
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Load Game's dialog (after an option change, so compiling in the background), a broken file's error in text 0, the recent-games menu. */
	@Test
	public void loadGames() throws Exception
	{
		TestApp.load("Tic-Tac-Toe");
		TestApp.click("4x4");
		TestApp.waitLoaded("Tic-Tac-Toe");
		TestApp.clickLater("Load Game");
		final JDialog dialog = TestApp.dialog();
		TestApp.onEdt(() -> TestApp.part(dialog, JComboBox.class).setSelectedItem("/lud/puzzle/deduction/Latin Square.lud"));
		TestApp.press(dialog, "OK");
		TestApp.waitLoaded("Latin Square");
		assertEquals("Latin Square", TestApp.app.recentGames[0]);
		final File broken = new File("Broken.lud");
		Files.writeString(broken.toPath(), "(game \"Broken\" (equipment { (board (square 3)) }))");
		choose("Load Game from File", broken);
		TestApp.waitFor(() -> TestApp.text(0).contains("The description of Broken has no (players N)."));
		TestApp.click("Surakarta");
		TestApp.waitLoaded("Surakarta");
	}

	/** Another Board Size recompiles Tic-Tac-Toe on a 4x4 board, and so does a load by name with that option. */
	@Test
	public void options() throws Exception
	{
		TestApp.load("Tic-Tac-Toe");
		TestApp.click("4x4");
		TestApp.waitLoaded("Tic-Tac-Toe");
		assertEquals(16, TestApp.app.ref().context.game().board().numSites());
		assertTrue(TestApp.text(3).contains("(board (square 4)"));
		TestApp.click("3x3");
		TestApp.waitLoaded("Tic-Tac-Toe");
		TestApp.load("Surakarta");
		TestApp.onEdt(() -> TestApp.app.loadGameFromName("Tic-Tac-Toe.lud", List.of("Board Size/4x4")));
		TestApp.waitLoaded("Tic-Tac-Toe");
		assertEquals(16, TestApp.app.ref().context.game().board().numSites());
	}

	/** The match loads and its first game is played. */
	@Test
	public void match() throws Exception
	{
		TestApp.onEdt(() -> TestApp.app.loadGameFromMemory("/lud/match/Line and Capture.lud"));
		TestApp.waitLoaded("Tic-Tac-Toe");
		assertEquals("Line and Capture", TestApp.app.ref().context.match().name());
		TestApp.clickSite(4);
		assertEquals("1. (1) Add Disc1 4\n", TestApp.text(1));
	}

	/** A saved trial is replayed move for move by Load Trial, with no stray move of the AI seated for player 1 (not to move). */
	@Test
	public void saveAndLoadTrial() throws Exception
	{
		TestApp.load("Surakarta");
		for (int i = 0; i < 5; i++)
			TestApp.click("Random Move");
		final String moves = TestApp.text(1);
		choose("Save Trial", new File("game.trl"));
		TestApp.onEdt(() -> TestApp.app.updateSelectedAI(new JSONObject().put("AI", new JSONObject().put("algorithm", "Random")), 1));
		try
		{
			choose("Load Trial", new File("game.trl"));
			TestApp.waitFor(() -> TestApp.text(1).equals(moves));
		}
		finally
		{
			TestApp.onEdt(() -> TestApp.app.updateSelectedAI(new JSONObject().put("AI", new JSONObject().put("algorithm", "Human")), 1));
		}
	}

	/** Game Screenshot and Export Thumbnails write PNGs of the board. */
	@Test
	public void screenshots() throws Exception
	{
		TestApp.load("Tic-Tac-Toe");
		TestApp.click("Game Screenshot");
		TestApp.click("Export Thumbnails");
		assertTrue(new File("thumb-Tic-Tac-Toe-a.png").isFile() && new File("thumb-Tic-Tac-Toe-b.png").isFile());
		assertTrue(new File(".").list((dir, name) -> name.startsWith("Image ") && name.endsWith(".png")).length > 0);
	}

	/** Load SVG shows the file for players 1 and 2; View SVG previews the bundled SVGs. */
	@Test
	public void svgs() throws Exception
	{
		final File svg = new File("Dot.svg");
		Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 10 10\"><circle cx=\"5\" cy=\"5\" r=\"4\"/></svg>");
		choose("Load SVG", svg);
		TestApp.waitFor(() -> PlayerApp.svgFrame != null && PlayerApp.svgFrame.isShowing());
		TestApp.onEdt(() -> PlayerApp.svgFrame.dispose());
		TestApp.click("View SVG");
		final JDialog dialog = TestApp.dialog();
		assertEquals("/svg/Cross.svg", TestApp.part(dialog, JList.class).getModel().getElementAt(0));
		TestApp.waitFor(() -> TestApp.part(dialog, JLabel.class).getIcon() != null);
		TestApp.onEdt(dialog::dispose);
	}

	/** The grammar written to its file, and About with the equipment's credits. */
	@Test
	public void grammarAndAbout() throws Exception
	{
		TestApp.click("Generate Grammar");
		assertTrue(Files.readString(new File("ludii-grammar-1.3.txt").toPath()).contains("<game> ::= (game <string>"));
		TestApp.load("Surakarta");
		TestApp.clickLater("About");
		final JDialog dialog = TestApp.dialog();
		final JOptionPane pane = TestApp.part(dialog, JOptionPane.class);
		assertTrue(pane.getMessage().toString().endsWith("Board drawn by the player "));
		assertNotNull(pane.getIcon());
		TestApp.press(dialog, "OK");
	}
}
