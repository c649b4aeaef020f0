// Stand-in for the game engine: the play rule, the kinds of move (Add, Step, Pass, Set) and the swap flag.
package game.rules.play;

import java.util.List;

/**
 * The play rule of a phase.
 */
public class Play
{
	private final List<String> kinds;
	private boolean swap = false;

	/**
	 * @param kinds Kinds of move: Add, Step, Pass or Set.
	 */
	public Play(final List<String> kinds)
	{
		this.kinds = kinds;
	}

	/**
	 * @return Kinds of move.
	 */
	public List<String> kinds()
	{
		return kinds;
	}

	/**
	 * @return Whether player 2 may swap on its first turn.
	 */
	public boolean swap()
	{
		return swap;
	}

	/**
	 * @param swap Whether player 2 may swap on its first turn.
	 */
	public void setSwap(final boolean swap)
	{
		this.swap = swap;
	}
}
