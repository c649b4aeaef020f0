// Stand-in for the game engine: the actions of the stand-in's moves (Add, Step, Pass, Set, Swap, Remove).
package util.action;

import game.Game;
import util.Context;
import util.state.State;

/**
 * One action; its text is "Add Disc1 4", "Step 3-9", "Set 5=3", "Pass", "Swap" or "Remove 4".
 */
public class Action
{
	private final String kind;
	private final String piece;
	private final int from;
	private final int to;

	/**
	 * @param kind  Add, Step, Pass, Set, Swap or Remove.
	 * @param piece Piece name, for Add.
	 * @param from  Origin site (Step), or the value (Set).
	 * @param to    Target site.
	 */
	public Action(final String kind, final String piece, final int from, final int to)
	{
		this.kind = kind;
		this.piece = piece;
		this.from = from;
		this.to = to;
	}

	/**
	 * @return The action read from its text.
	 */
	public static Action parse(final String text)
	{
		final String[] parts = text.trim().split("[ =-]");
		switch (parts[0])
		{
		case "Add":
			return new Action("Add", parts[1], -1, Integer.parseInt(parts[2]));
		case "Step":
			return new Action("Step", null, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		case "Set":
			return new Action("Set", null, Integer.parseInt(parts[2]), Integer.parseInt(parts[1]));
		case "Remove":
			return new Remove(Integer.parseInt(parts[1]), true);
		case "Pass": case "Swap":
			return new Action(parts[0], null, -1, -1);
		default:
			throw new IllegalArgumentException("Unknown move: " + text);
		}
	}

	/**
	 * Changes the state as the action says, for the given mover.
	 */
	public void apply(final Context context, final int mover)
	{
		final State state = context.state();
		final Game game = context.game();
		switch (kind)
		{
		case "Add":
			final int component = game.componentIndex(piece);
			state.setSite(to, component, game.equipment().components()[component].owner());
			break;
		case "Step":
			state.setSite(to, state.what(from), state.who(from));
			state.setSite(from, 0, 0);
			break;
		case "Set":
			state.setValue(to, from);
			break;
		case "Remove":
			state.setSite(to, 0, 0);
			state.setValue(to, 0);
			break;
		case "Swap":
			state.swapPlayers();
			break;
		default:
			break;
		}
	}

	/** @return Add, Step, Pass, Set, Swap or Remove. */
	public String kind()
	{
		return kind;
	}

	/** @return Origin site (Step), or the value (Set). */
	public int from()
	{
		return from;
	}

	/** @return Target site, or -1. */
	public int to()
	{
		return to;
	}

	@Override
	public String toString()
	{
		switch (kind)
		{
		case "Add":
			return "Add " + piece + " " + to;
		case "Step":
			return "Step " + from + "-" + to;
		case "Set":
			return "Set " + to + "=" + from;
		case "Remove":
			return "Remove " + to;
		default:
			return kind;
		}
	}
}
