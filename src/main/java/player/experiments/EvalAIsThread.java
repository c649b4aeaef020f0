/*
 * Plays up to GAMES games on the live referee from a background thread, with the agent for seat p
 * in game g at index (p - 1 + g) mod count, so seats rotate from game to game. Each AI searches a
 * copy of the context off the event thread, while restarts, interrupting the referee's own AI and
 * applying moves all go through invokeAndWait. Pausing agents stops play, and the unfinished game
 * is not scored. At the end, even after an exception, text 2 is replaced by the log and agents are
 * paused.
 */
package player.experiments;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import player.PlayerApp;
import player.Referee;
import player.Settings;
import util.AI;
import util.Context;
import util.Move;
import utils.RandomAI;

//-----------------------------------------------------------------------------

/**
 * Plays a few games between the seated AIs (a random AI in a human seat) on the live game, rotating seats.
 */
public class EvalAIsThread extends Thread
{
	/** Number of games played. */
	private static final int GAMES = 4;

	private final Referee ref;
	private final PlayerApp app;
	private final List<AI> agents = new ArrayList<>();

	//-------------------------------------------------------------------------

	/** Takes the seated AIs, a random AI for each human seat. */
	private EvalAIsThread(final Referee ref, final List<AI> ais, final PlayerApp app)
	{
		this.ref = ref;
		this.app = app;
		// ais is read by seat number from 1 to the player count, so it needs an entry for each
		// seat; a null seat gets a RandomAI.
		for (int p = 1; p <= ref.context.game().players().count(); p++)
			agents.add(ais.get(p) == null ? new RandomAI() : ais.get(p));
	}

	/**
	 * @return A thread evaluating the AIs.
	 */
	public static EvalAIsThread construct(final Referee ref, final List<AI> ais, final PlayerApp app)
	{
		return new EvalAIsThread(ref, ais, app);
	}

	//-------------------------------------------------------------------------

	@Override
	public void run()
	{
		final int count = agents.size();
		final double[] points = new double[count];
		String log = "";
		try
		{
			for (int game = 0; game < GAMES && !app.agentsPaused(); game++)
			{
				final String results = log;
				EventQueue.invokeAndWait(() ->
				{
					// interruptAI runs after the restart, so any search the referee began for the
					// new position is dropped. Unpausing is what lets the inner loop run.
					app.restartGame(false);
					ref.interruptAI();
					app.setAgentsPaused(false);
					app.view().addText(2, results);
				});
				while (!ref.trial().over() && !app.agentsPaused())
				{
					final Context context = new Context(ref.context);
					final int mover = context.state().mover();
					// Rotation with 2 agents: in game 0 player 1 uses agent 0, and in game 1
					// player 1 uses agent 1.
					final AI ai = agents.get((mover - 1 + game) % count);
					ai.initIfNeeded(context.game(), mover);
					final Move move = ai.selectAction(context.game(), context, Settings.aiSearchTime[mover]);
					EventQueue.invokeAndWait(() ->
					{
						// Pause is checked again on the event thread because it may have been set
						// during the search, and then the move is dropped.
						if (!app.agentsPaused())
							ref.makeSavedMove(move, true);
					});
				}
				// The game can only be unfinished here if agents were paused.
				if (!ref.trial().over())
					break;
				final int winner = ref.trial().status().winner();
				log += "Game " + (game + 1) + ":";
				for (int p = 1; p <= count; p++)
				{
					log += " P" + p + " " + label((p - 1 + game) % count);
					// A draw (winner 0) gives every agent 0.5. Otherwise the agent in the winning
					// seat gets 1: in game 1 with 2 agents, a win by P2 goes to agent (1 + 1) % 2
					// = 0.
					points[(p - 1 + game) % count] += winner == 0 ? 0.5 : winner == p ? 1 : 0;
				}
				log += winner == 0 ? ", a draw.\n" : ", P" + winner + " won.\n";
			}
			for (int a = 0; a < count; a++)
				log += "Total " + label(a) + ": " + points[a] + " points.\n";
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		final String results = log;
		// Runs even when the loop threw, so the log so far is shown and agents are left paused.
		EventQueue.invokeLater(() ->
		{
			app.view().clearText(2);
			app.view().addText(2, results);
			app.setAgentsPaused(true);
		});
	}

	/**
	 * @return Name of an agent, e.g. "Agent 1 (Random)".
	 */
	private String label(final int agent)
	{
		return "Agent " + (agent + 1) + " (" + agents.get(agent).friendlyName() + ")";
	}
}
