// Stand-in for the game engine: the start placements, the phases and the end rules of a game.
package game.rules;

import java.util.List;

import game.rules.end.End;

/**
 * Rules of a game.
 */
public class Rules
{
	private final List<int[]> start;
	private final Phase[] phases;
	private End end;

	/**
	 * @param start  Start placements: {component, site} or {0, site, value} for given values.
	 * @param phases The phases.
	 * @param end    The end rules.
	 */
	public Rules(final List<int[]> start, final Phase[] phases, final End end)
	{
		this.start = start;
		this.phases = phases;
		this.end = end;
	}

	/**
	 * @return Start placements.
	 */
	public List<int[]> start()
	{
		return start;
	}

	/**
	 * @return The phases.
	 */
	public Phase[] phases()
	{
		return phases;
	}

	/**
	 * @return The end rules.
	 */
	public End end()
	{
		return end;
	}

	/**
	 * @param end New end rules.
	 */
	public void setEnd(final End end)
	{
		this.end = end;
	}
}
