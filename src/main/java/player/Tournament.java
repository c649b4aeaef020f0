package player;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import util.Context;

//-----------------------------------------------------------------------------

/**
 * A tournament, read from {"GAMES":["Tic-Tac-Toe",…],"AGENTS":["Random","Flat MC",…]} (game names, AI algorithms):
 * every game is played by every ordered pair of different agents, agent points are 1 a win and 0.5 a draw.
 */
public class Tournament
{
	private final List<Object> games;
	private final List<Object> agents;

	/** Game, agent of player 1 and agent of player 2 of each game still to play, then of the game played. */
	private final List<int[]> toPlay = new ArrayList<>();
	private int[] current;
	private double[] points;

	//-------------------------------------------------------------------------

	/**
	 * @param json The tournament file; without its lists it throws.
	 */
	public Tournament(final JSONObject json)
	{
		games = json.getJSONArray("GAMES").toList();
		agents = json.getJSONArray("AGENTS").toList();
	}

	/** Lists the games to play. */
	public void setupTournament()
	{
		for (int g = 0; g < games.size(); g++)
			for (int a = 0; a < agents.size(); a++)
				for (int b = 0; b < agents.size(); b++)
					if (a != b)
						toPlay.add(new int[] { g, a, b });
		points = new double[agents.size()];
	}

	/** Loads the next game, then seats its agents, which starts them. */
	public void startNextTournamentGame(final PlayerApp app)
	{
		current = toPlay.remove(0);
		final Context old = app.ref().context;
		// The seats are emptied first, so the load starts none of the last game's agents.
		app.updateSelectedAI(new JSONObject().put("AI", new JSONObject().put("algorithm", "Human")), 1, 2);
		app.loadGameFromName(games.get(current[0]) + ".lud");
		final Thread seating = new Thread(() ->
		{
			try
			{
				// The compilation starts the spinner before it makes the new context, and stops it when done.
				final boolean[] loading = { true };
				while (loading[0])
				{
					Thread.sleep(50);
					if (app.ref().context != old)
						EventQueue.invokeAndWait(() -> loading[0] = app.view().spinAngle() != -1);
				}
				EventQueue.invokeLater(() ->
				{
					for (int p = 1; p <= 2; p++)
						app.updateSelectedAI(new JSONObject().put("AI", new JSONObject().put("algorithm", agents.get(current[p]))), p);
				});
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
		});
		seating.setDaemon(true);
		seating.start();
	}

	/** Records a finished game and starts the next, or shows the points after the last. */
	public void gameOver(final PlayerApp app, final double[] ranking)
	{
		for (int p = 1; p <= 2; p++)
			points[current[p]] += ranking[p] == 1 ? 1 : ranking[p] == ranking[3 - p] ? 0.5 : 0;
		if (!toPlay.isEmpty())
		{
			EventQueue.invokeLater(() -> startNextTournamentGame(app));
			return;
		}
		String result = "Tournament over.\n";
		for (int a = 0; a < agents.size(); a++)
			result += agents.get(a) + " (agent " + (a + 1) + "): " + points[a] + " points\n";
		app.view().addText(2, result);
		System.out.print(result);
		PlayerApp.tournament = null;
	}
}
