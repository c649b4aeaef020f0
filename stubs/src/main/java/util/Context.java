// Stand-in for the game engine: a game in play (its trial, state and random source).
package util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.rng.core.source64.SplitMix64;

import game.Game;
import util.model.Model;
import util.state.State;

/**
 * A game with its trial and random source; for a match, the first instance's game and trial.
 */
public class Context
{
	private final Game game;
	private final Trial trial;
	private final SplitMix64 rng;
	private final Game match;
	private final Trial trialMatch;

	/**
	 * @param game  A game or a match.
	 * @param trial Its trial.
	 */
	public Context(final Game game, final Trial trial)
	{
		rng = new SplitMix64(Long.valueOf(ThreadLocalRandom.current().nextLong()));
		if (game.hasMatches())
		{
			match = game;
			trialMatch = trial;
			this.game = game.instances()[0].getGame();
			this.trial = new Trial(this.game);
		}
		else
		{
			match = null;
			trialMatch = null;
			this.game = game;
			this.trial = trial;
		}
	}

	/**
	 * @param other Context to copy (its trial copied, a new random source).
	 */
	public Context(final Context other)
	{
		this(other.game, new Trial(other.trial));
	}

	/** @return The game being played. */
	public Game game()
	{
		return game;
	}

	/** @return The trial. */
	public Trial trial()
	{
		return trial;
	}

	/** @return The trial's state. */
	public State state()
	{
		return trial.state();
	}

	/** @return The random source. */
	public SplitMix64 rng()
	{
		return rng;
	}

	/** @return The model of play. */
	public Model model()
	{
		return new Model();
	}

	/** @return Player indices 0 to count. */
	public List<Integer> players()
	{
		final List<Integer> players = new ArrayList<>();
		for (int p = 0; p <= game.players().count(); p++)
			players.add(Integer.valueOf(p));
		return players;
	}

	/** @return The match, or null. */
	public Game match()
	{
		return match;
	}

	/** @return The match's trial, or null. */
	public Trial trialMatch()
	{
		return trialMatch;
	}
}
