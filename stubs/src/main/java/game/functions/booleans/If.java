// Stand-in for the game engine: a condition with a result when it holds and one when it does not.
package game.functions.booleans;

import game.rules.end.Result;
import util.Context;

/**
 * Conditional result.
 */
public class If
{
	private final BooleanFunction cond;
	private final Result ok;
	private final Result otherwise;

	/**
	 * @param cond      The condition.
	 * @param ok        Result when it holds.
	 * @param otherwise Result when it does not hold, or null.
	 */
	public If(final BooleanFunction cond, final Result ok, final Result otherwise)
	{
		this.cond = cond;
		this.ok = ok;
		this.otherwise = otherwise;
	}

	/**
	 * @return The result given by the condition, or null.
	 */
	public Result eval(final Context context)
	{
		return cond.eval(context) ? ok : otherwise;
	}
}
