// Stand-in for the game engine: the end conditions (is Line N), (no Pieces Next), (is Solved) and the stalemate every game ends in a draw by.
package game.functions.booleans;

import game.equipment.container.board.Board;
import util.Context;
import util.state.State;

/**
 * One of the supported end conditions; Stalemate: the next player has no legal move, or every player passed in turn.
 */
public class Condition implements BooleanFunction
{
	/** Supported kinds. */
	public enum Kind { Line, NoPiecesNext, Solved, Stalemate }

	private final Kind kind;
	private final int length;

	/**
	 * @param kind   Kind of condition.
	 * @param length Line length, for Line.
	 */
	public Condition(final Kind kind, final int length)
	{
		this.kind = kind;
		this.length = length;
	}

	@Override
	public boolean eval(final Context context)
	{
		final State state = context.state();
		final Board board = context.game().board();
		final int n = board.size();
		if (kind == Kind.Stalemate)
		{
			if (state.passes() >= state.numActive())
				return true;
			final Context next = new Context(context);
			next.state().setMover(state.next());
			return context.game().moves(next).moves().isEmpty();
		}
		if (kind == Kind.NoPiecesNext)
		{
			for (int site = 0; site < board.numSites(); site++)
				if (state.who(site) == state.next())
					return false;
			return true;
		}
		if (kind == Kind.Solved)
		{
			for (int site = 0; site < board.numSites(); site++)
				if (state.value(site) == 0 || context.game().clashes(state, site, state.value(site)))
					return false;
			return true;
		}
		final int[][] dirs = { {0, 1}, {1, 0}, {1, 1}, {1, -1} };
		for (int site = 0; site < board.numSites(); site++)
			for (final int[] dir : dirs)
			{
				int count = 0;
				for (int r = site / n, c = site % n; r >= 0 && r < n && c >= 0 && c < n && state.who(r * n + c) == state.mover(); r += dir[0], c += dir[1])
					count++;
				if (count >= length)
					return true;
			}
		return false;
	}
}
