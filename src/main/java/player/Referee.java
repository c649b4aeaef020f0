package player;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import game.Game;
import game.rules.Phase;
import main.Global;
import network.DatabaseFunctions;
import network.LudiiServerSocket;
import util.AI;
import util.Context;
import util.Move;
import util.Trial;

//-----------------------------------------------------------------------------

/**
 * Applies the moves of humans, AIs and the network to the game being played.
 */
public class Referee
{
	private final PlayerApp app;

	/** The game being played. */
	public Context context = null;

	private String fullDescription = "";
	private String userDescription = "";

	/** The AI searching now, and the number of the search whose result is awaited (0: none). */
	private AI searchingAI = null;
	private int search = 0;
	private int searchCount = 0;

	/** The legal moves and their values from the last AI search. */
	private List<Move> searchMoves = new ArrayList<>();
	private double[] searchValues = null;

	//-------------------------------------------------------------------------

	/**
	 * @param app The player.
	 */
	public Referee(final PlayerApp app)
	{
		this.app = app;
	}

	/** @return The game being played. */
	public Context getContext()
	{
		return context;
	}

	/** @param c New context of the game being played; the last search's results are dropped. */
	public void setContext(final Context c)
	{
		context = c;
		searchMoves = new ArrayList<>();
		searchValues = null;
	}

	/**
	 * Gives every phase of the game being played the Swap Rule setting.
	 */
	public void applySwapRule()
	{
		for (final Phase p : context.game().rules().phases())
			if (p != null)
				p.play().setSwap(Settings.swapRule);
	}

	/** @return The trial being played. */
	public Trial trial()
	{
		return context.trial();
	}

	/**
	 * Plays a new game with the Swap Rule setting, keeping its descriptions for the network.
	 */
	public void setGame(final Game game, final String full, final String user)
	{
		setContext(new Context(game, new Trial(game)));
		applySwapRule();
		fullDescription = full;
		userDescription = user;
	}

	/** @return Description of the game, options expanded. */
	public String fullDescription()
	{
		return fullDescription;
	}

	/** @return Description of the game, as written. */
	public String userDescription()
	{
		return userDescription;
	}

	/** @return Legal moves searched by the last AI. */
	public List<Move> searchMoves()
	{
		return searchMoves;
	}

	/** @return Value of each move searched by the last AI, or null. */
	public double[] searchValues()
	{
		return searchValues;
	}

	//-------------------------------------------------------------------------

	/**
	 * Applies a move and, if asked, lists it in text 1 as "N. (mover) move".
	 */
	public void makeSavedMove(final Move move, final boolean print)
	{
		final int number = trial().moves().size() - context.game().initialTrialLength() + 1;
		context.game().apply(context, move);
		if (print)
			app.view().addText(1, number + ". (" + move.mover() + ") " + move + "\n");
		app.view().updateStatusPanel(context.game(), trial(), context.state().mover());
		app.view().repaint();
	}

	/**
	 * Applies a move from the board; refused in a network game when the mover is not this seat.
	 * @return Whether the move was applied.
	 */
	public boolean applyHumanMove(final Move move)
	{
		if ((Global.sendRemoteMove || Global.activeGameId != 0) && context.state().mover() != Global.networkPlayerNumber)
			return false;
		playMove(move, true);
		return true;
	}

	/**
	 * Applies a move received from the network, without sending it back.
	 */
	public void applyRemoteMove(final Move move)
	{
		playMove(move, false);
	}

	/**
	 * Applies a random legal move; refused in a network game when the mover is not this seat.
	 */
	public void randomMove()
	{
		final List<Move> legal = context.game().moves(context).moves();
		if (!legal.isEmpty())
			applyHumanMove(legal.get(context.rng().nextInt(legal.size())));
	}

	/**
	 * Applies a new move of the game, sends it to the network if asked, then lets the next AI play.
	 */
	void playMove(final Move move, final boolean send)
	{
		app.setSavedTrial(null);
		Global.gameStarted = true;
		makeSavedMove(move, true);
		if (send && Global.sendRemoteMove)
			LudiiServerSocket.sendMove(move);
		if (send && Global.activeGameId != 0)
			DatabaseFunctions.sendMoveToDatabase(move, trial().moves().size());
		if (trial().over())
			gameOver();
		else
			startAI();
	}

	/**
	 * At the end of a new game: sends the rankings and hands over to a running tournament.
	 */
	private void gameOver()
	{
		if (!Global.gameStarted)
			return;
		Global.gameStarted = false;
		if (app.canSendToDatabase && Global.sendGamesToDatabase && Global.loginId != 0)
		{
			try
			{
				DatabaseFunctions.sendGameRankings(context.state().ranking());
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
		}
		if (PlayerApp.tournament != null)
			PlayerApp.tournament.gameOver(app, context.state().ranking());
	}

	//-------------------------------------------------------------------------

	/**
	 * Lets the mover's AI search on a background thread, unless agents are paused.
	 */
	public void startAI()
	{
		final int mover = context.state().mover();
		while (app.aiPlayers().size() <= mover)
			app.aiPlayers().add(null);
		final AI ai = app.aiPlayers().get(mover);
		if (ai == null || app.agentsPaused() || trial().over() || search != 0)
			return;
		final Context copy = new Context(context);
		final Game game = context.game();
		final int made = trial().moves().size();
		final int id = ++searchCount;
		search = id;
		searchingAI = ai;
		final Thread thread = new Thread(() ->
		{
			ai.initIfNeeded(game, mover);
			final Move move = ai.selectAction(game, copy, Settings.aiSearchTime[mover]);
			final List<Move> legal = game.moves(copy).moves();
			EventQueue.invokeLater(() ->
			{
				if (search != id)
					return;
				search = 0;
				searchingAI = null;
				if (app.agentsPaused() || trial().moves().size() != made || context.game() != game)
					return;
				searchMoves = legal;
				searchValues = ai.moveValues();
				Global.winLikelihood[mover] = ai.chosenValue();
				playMove(move, true);
			});
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Stops the AI search under way; its move is dropped.
	 */
	public void interruptAI()
	{
		if (searchingAI != null)
			searchingAI.setWantsInterrupt(true);
		searchingAI = null;
		search = 0;
	}

	//-------------------------------------------------------------------------

	/**
	 * @return Random playouts per second of the current game, timed on a copy.
	 */
	public int timeRandomPlayouts()
	{
		return timeRandomPlayouts(context.game());
	}

	/**
	 * @return Random playouts per second of a game: 10 s of warm-up, then 30 s counted.
	 */
	public static int timeRandomPlayouts(final Game game)
	{
		final Context copy = new Context(game, new Trial(game));
		playoutsFor(game, copy, 10000);
		final long start = System.currentTimeMillis();
		final int playouts = playoutsFor(game, copy, 30000);
		return (int) (playouts / ((System.currentTimeMillis() - start) / 1000.0));
	}

	/**
	 * @return Number of random playouts of the game played on the context for the given milliseconds.
	 */
	private static int playoutsFor(final Game game, final Context context, final long millis)
	{
		final long end = System.currentTimeMillis() + millis;
		int playouts = 0;
		for (; System.currentTimeMillis() < end; playouts++)
		{
			game.start(context);
			game.playout(context, null, 1.0, null, null, 0, -1, -1.f);
		}
		return playouts;
	}

	/**
	 * @return The result of a finished trial, naming the winner's agent.
	 */
	public static String resultText(final Trial trial)
	{
		final int winner = trial.status().winner();
		return winner == 0 ? "Game over: a draw.\n" : Global.playerNames[trial.state().playerToAgent(winner)] + " has won.\n";
	}
}
