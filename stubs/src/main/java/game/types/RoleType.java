// Stand-in for the game engine: the roles a rule can name (players 1 to 8, Shared, Each, Mover, Next).
package game.types;

import util.state.State;

/**
 * Role of a player or of the board in a rule.
 */
public enum RoleType
{
	Shared, P1, P2, P3, P4, P5, P6, P7, P8, Each, Mover, Next;

	/**
	 * @return The player this role stands for in the given state (0 for Shared and Each).
	 */
	public int player(final State state)
	{
		if (this == Mover)
			return state.mover();
		if (this == Next)
			return state.next();
		return this == Each ? 0 : ordinal();
	}
}
