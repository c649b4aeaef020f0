// Stand-in for the game engine: a trial, the moves of one game and its state; saved as plain text.
package util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.apache.commons.rng.core.RandomProviderDefaultState;

import game.Game;
import game.rules.play.moves.Moves;
import util.state.State;

/**
 * The moves of one game and the state they lead to.
 */
public class Trial
{
	private State state;
	private final List<Move> moves = new ArrayList<>();
	private Status status = null;
	private int numInitPlace = 0;
	private Moves legal = null;

	/**
	 * @param game The game.
	 */
	public Trial(final Game game)
	{
		state = new State(game);
	}

	/**
	 * @param other Trial to copy.
	 */
	public Trial(final Trial other)
	{
		state = new State(other.state);
		moves.addAll(other.moves);
		status = other.status;
		numInitPlace = other.numInitPlace;
	}

	/**
	 * Empties the trial and starts again from a copy of the given state.
	 */
	public void reset(final Game game, final State reference)
	{
		state = new State(reference);
		moves.clear();
		status = null;
		legal = null;
		numInitPlace = 0;
	}

	/** @return The state. */
	public State state()
	{
		return state;
	}

	/** @return The moves made, start placements first. */
	public List<Move> moves()
	{
		return moves;
	}

	/** @return Whether the game is over. */
	public boolean over()
	{
		return status != null;
	}

	/** @return Status of a finished game, or null. */
	public Status status()
	{
		return status;
	}

	/** @param s Status of a finished game, or null while running. */
	public void setStatus(final Status s)
	{
		status = s;
	}

	/** @return Number of start placements. */
	public int numInitPlace()
	{
		return numInitPlace;
	}

	/** @param n Number of start placements. */
	public void setNumInitPlace(final int n)
	{
		numInitPlace = n;
	}

	/** @return The cached legal moves, or null. */
	public Moves cachedLegalMoves()
	{
		return legal;
	}

	/** @param moves Legal moves to cache. */
	public void setLegalMoves(final Moves moves)
	{
		legal = moves;
	}

	/**
	 * Drops the cached legal moves.
	 */
	public void clearLegalMoves()
	{
		legal = null;
	}

	/**
	 * Writes the game name, the rng state (hex) and one move a line.
	 */
	public void saveTrialToTextFile(final File file, final String gameName, final RandomProviderDefaultState rngState) throws IOException
	{
		try (final PrintWriter out = new PrintWriter(file, "UTF-8"))
		{
			out.println(gameName);
			out.println(rngState == null ? "" : HexFormat.of().formatHex(rngState.getState()));
			for (final Move move : moves)
				out.println(move);
		}
	}
}
