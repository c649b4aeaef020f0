/*
 * Drives the running player through the TestApp helpers to check the following: seating AIs in
 * Player Preferences, pausing and resuming them, player names and colours kept per game, AIs
 * loaded from JSON and from a compiled JAR, the AI-versus-AI evaluation, and tournament files.
 * Each test starts on a restarted Tic-Tac-Toe with 0.2 s searches. Afterwards both seats go back
 * to humans, agents are paused and search times return to 1 s, so one test's AIs cannot play into
 * the next. Because AIs move on other threads, the tests poll the text panels with waitFor instead
 * of asserting at once.
 */
package player;

import static org.junit.Assert.assertEquals;
import static player.TestApp.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Global;
import mainView.dialog.SettingsDialog;

//-----------------------------------------------------------------------------

/**
 * AI play, preferences, evaluation and tournaments.
 */
public class AITest
{
	/** A new Tic-Tac-Toe game, short searches. */
	@Before
	public void restart() throws Exception
	{
		start();
		load("Tic-Tac-Toe");
		click("Restart");
		// Short searches keep AI turns quick; humans() restores the 1 s value.
		Arrays.fill(Settings.aiSearchTime, 0.2);
	}

	/** Humans seated again, agents paused. */
	@After
	public void humans() throws Exception
	{
		Arrays.fill(Settings.aiSearchTime, 1);
		seat("{AI:{algorithm:Human}}", 1, 2);
		app.setAgentsPaused(true);
	}

	/** Flat MC seated in Player Preferences plays at once, stops at Play/Pause and plays again at the next press. */
	@Test
	public void agents() throws Exception
	{
		click("Player Preferences");
		// Every shown combo box in every window is set, so Flat MC takes both seats. The wait ends
		// after player 2's first move, "2. (2)".
		onEdt(() -> shown(JComboBox.class, Window.getWindows()).forEach(combo -> combo.setSelectedItem("Flat MC")));
		waitFor(() -> text(1).contains("2. (2)"));
		// After this press the move list must stay unchanged for a second, and a second press must
		// let moves appear again.
		onEdt(() -> PlayerApp.frame.buttons.get(1).press());
		final String moves = text(1);
		Thread.sleep(1000);
		assertEquals(moves, text(1));
		onEdt(() -> PlayerApp.frame.buttons.get(1).press());
		waitFor(() -> !text(1).equals(moves));
		onEdt(() ->
		{
			find(PlayerApp.frame.getJMenuBar().getComponents(), "Restart").doClick(0);
			// The menu Restart sets a new context in the referee, which drops the last search's
			// values.
			assertEquals(null, app.ref().searchValues());
		});
	}

	/** A name and a colour show, the colour is kept for the game; AIs from JSON and JAR files. */
	@Test
	public void preferences() throws Exception
	{
		click("Player Preferences");
		onEdt(() -> shown(JTextField.class, Window.getWindows()).get(0).setText("Al"));
		click("Restart");
		// The status in text 0 uses the name typed into the first shown text field.
		assertEquals("Al to move.\n", text(0));
		onEdt(() -> shown(JTextField.class, Window.getWindows()).get(0).setText("Player 1"));
		SettingsDialog.setColour(app, false, 1, Color.RED);
		load("Surakarta");
		// Surakarta shows white for player 1, and reloading Tic-Tac-Toe must bring back the red
		// chosen for it.
		waitFor(() -> Global.customPlayerColours[1] == Color.WHITE);
		load("Tic-Tac-Toe");
		waitFor(() -> Global.customPlayerColours[1] == Color.RED);

		final Path dir = Files.createTempDirectory("ai");
		Files.writeString(dir.resolve("ai.json"), "{AI:{algorithm:Random}}");
		Files.writeString(dir.resolve("A.java"), "public class A extends utils.RandomAI {}");
		// Compiles A.java against the test class path, which writes A.class beside it. The class
		// is then stored at the JAR root so that 'Class Name':A finds it.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), dir + "/A.java");
		try (final JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("ai.jar"))))
		{
			jar.putNextEntry(new ZipEntry("A.class"));
			jar.write(Files.readAllBytes(dir.resolve("A.class")));
		}
		seat("{AI:{algorithm:'From JSON','JSON File':'" + dir + "/ai.json'}}", 1);
		seat("{AI:{algorithm:'From JAR','JAR File':'" + dir + "/ai.jar','Class Name':A}}", 2);
		assertEquals("Random A", app.aiPlayers().get(1).friendlyName() + " " + app.aiPlayers().get(2).getClass().getName());
	}

	/** Evaluate AI vs. AI is refused while agents run; else results and totals in text 2. */
	@Test
	public void evaluate() throws Exception
	{
		app.setAgentsPaused(false);
		click("Evaluate AI vs. AI");
		assertEquals("Cannot start evaluation of AIs when agents are not paused!", text(2));
		app.setAgentsPaused(true);
		click("Evaluate AI vs. AI");
		// With 2 agents rotating, game 4 (g = 3) seats agent (0 + 3) % 2 = 1 as P1, shown as
		// "Agent 2".
		waitFor(() -> text(2).contains("Game 4: P1 Agent 2") && text(2).contains("Total Agent 2"));
	}

	/** A malformed tournament file is refused; one game, two agents in both seats, points in text 2. */
	@Test
	public void tournament() throws Exception
	{
		final PrintStream console = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		// The first file has no AGENTS list and must be refused with a message on standard output.
		// The second plays one game in both seat orders.
		for (final String json : new String[] { "{GAMES:[Tic-Tac-Toe]}", "{GAMES:[Tic-Tac-Toe],AGENTS:[Random,Flat MC]}" })
		{
			final Path file = Files.writeString(Files.createTempFile("t", ".json"), json);
			// invokeLater keeps the test thread free while the menu item opens the modal file
			// chooser.
			EventQueue.invokeLater(() -> find(PlayerApp.frame.getJMenuBar().getComponents(), "Load Tournament File").doClick());
			waitFor(() -> app.loadTournamentFileChooser.isShowing());
			onEdt(() ->
			{
				app.loadTournamentFileChooser.setSelectedFile(file.toFile());
				app.loadTournamentFileChooser.approveSelection();
			});
		}
		// Both checks read what the tournament wrote: the refusal from the captured standard
		// output, and the final points from text 2.
		waitFor(() -> out.toString().contains("Tournament file is not formatted correctly") && text(2).contains("Flat MC (agent 2): "));
		System.setOut(console);
	}

	//-------------------------------------------------------------------------

	/** Seats the AI of these settings. */
	private static void seat(final String json, final int... seats) throws Exception
	{
		onEdt(() -> app.updateSelectedAI(new JSONObject(json), seats));
	}

	/** @return The components of a type shown in these components. */
	private static <T> List<T> shown(final Class<T> type, final Component... components)
	{
		final List<T> found = new ArrayList<>();
		for (final Component component : components)
			if (component.isShowing())
			{
				if (type.isInstance(component))
					found.add(type.cast(component));
				if (component instanceof Container)
					found.addAll(shown(type, ((Container) component).getComponents()));
			}
		return found;
	}
}
