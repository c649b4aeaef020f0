// Stand-in for the game engine: a condition evaluated on a context.
package game.functions.booleans;

import util.Context;

/**
 * A boolean condition.
 */
public interface BooleanFunction
{
	/**
	 * @return Whether the condition holds in the context.
	 */
	boolean eval(Context context);
}
