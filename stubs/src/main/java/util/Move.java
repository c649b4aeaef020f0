// Stand-in for the game engine: a move, one action made by a player.
package util;

import util.action.Action;

/**
 * A move.
 */
public class Move
{
	private final Action action;
	private int mover;

	/**
	 * @param action The action.
	 */
	public Move(final Action action)
	{
		this.action = action;
	}

	/**
	 * @return The move read from its text, such as "Step 3-9".
	 */
	public static Move parse(final String text)
	{
		return new Move(Action.parse(text));
	}

	/** @return The action. */
	public Action action()
	{
		return action;
	}

	/** @return Player making the move. */
	public int mover()
	{
		return mover;
	}

	/** @param p Player making the move. */
	public void setMover(final int p)
	{
		mover = p;
	}

	/** @return Target site, or -1. */
	public int to()
	{
		return action.to();
	}

	/** @return Origin site of a step (the value of a Set), or -1. */
	public int from()
	{
		return action.from();
	}

	@Override
	public String toString()
	{
		return action.toString();
	}
}
