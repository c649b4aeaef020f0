package player;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

import main.Global;

//-----------------------------------------------------------------------------

/**
 * Quit, resuming the last session, and Export All Thumbnails, each in a player of its own.
 */
public class ResumeTest
{
	/**
	 * Runs one session of a player in the working folder: "save", "resume" or "thumbs".
	 */
	public static void main(final String[] args) throws Exception
	{
		// A failed step ends the session (the window would keep it running). Only this thread's: an exit from a
		// shutdown hook's thread would wait for that hook for ever.
		Thread.currentThread().setUncaughtExceptionHandler((thread, e) ->
		{
			e.printStackTrace();
			System.exit(1);
		});
		if (args[0].equals("resume"))
			TestApp.onEdt(() ->
			{
				TestApp.app = new PlayerApp();
				TestApp.app.createFrame();
			});
		else
			TestApp.start();
		if (args[0].equals("save"))
		{
			TestApp.onEdt(() -> TestApp.app.loadGameFromFile(new File(PlayerApp.class.getResource("/lud/board/space/line/Tic-Tac-Toe.lud").toURI()).getPath()));
			TestApp.load("Tic-Tac-Toe");
			TestApp.click("4x4");
			TestApp.waitFor(() -> TestApp.app.ref().context.game().board().numSites() == 16);
			TestApp.click("Show Graph");
			TestApp.clickSite(5);
			TestApp.clickSite(6);
			TestApp.onEdt(() ->
			{
				Global.playerNames[1] = "Ann";
				Global.backupPlayerNames();
				TestApp.app.updateSelectedAI(new JSONObject().put("AI", new JSONObject().put("algorithm", "Random")), 2);
				TestApp.app.updateSelectedAI(new JSONObject().put("AI", new JSONObject().put("algorithm", "Flat MC")), 1);
			});
		}
		if (args[0].equals("resume"))
		{
			TestApp.waitFor(() -> TestApp.text(1).contains("3. "));
			System.out.println("STATE: " + TestApp.app.ref().context.game().name() + " " + TestApp.app.ref().context.game().board().numSites() + " "
					+ Settings.showGraph + " " + Global.playerNames[1] + " " + TestApp.app.aiPlayers().get(2).friendlyName() + " " + TestApp.text(1).replace("\n", ";"));
		}
		if (args[0].equals("thumbs"))
		{
			TestApp.click("Export All Thumbnails");
			TestApp.waitFor(() -> new File("thumb-Surakarta-b.png").isFile());
		}
		TestApp.click("Quit");
	}

	/** @return What a session printed, once it exited with 0; one still running after five minutes adds its threads and is killed. */
	private static String session(final File dir, final String mode) throws Exception
	{
		final File log = new File(dir, mode + ".log");
		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				ResumeTest.class.getName(), mode).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
		final boolean ended = process.waitFor(5, TimeUnit.MINUTES);
		if (!ended)
			new ProcessBuilder(System.getProperty("java.home") + "/bin/jstack", String.valueOf(process.pid())).redirectErrorStream(true)
					.redirectOutput(Redirect.appendTo(log)).start().waitFor();
		process.destroyForcibly();
		final String out = Files.readString(log.toPath());
		assertTrue(out, ended && process.exitValue() == 0);
		return out;
	}

	/** Quit saves the preferences and trial, while seat 1's AI searches; the next start restores game, options, toggles, names, AI seats and moves, and that AI plays. */
	@Test
	public void quitAndResume() throws Exception
	{
		final File dir = Files.createTempDirectory("resume").toFile();
		session(dir, "save");
		assertTrue(new File(dir, "ludii_preferences.json").isFile());
		assertTrue(session(dir, "resume").contains("STATE: Tic-Tac-Toe 16 true Ann Random 1. (1) Add Disc1 5;2. (2) Add Cross2 6;3. (1) "));
	}

	/** Export All Thumbnails loads each bundled game and writes its thumbnails. */
	@Test
	public void exportAllThumbnails() throws Exception
	{
		final File dir = Files.createTempDirectory("thumbs").toFile();
		session(dir, "thumbs");
		assertTrue(new File(dir, "thumb-Surakarta-a.png").isFile());
	}
}
