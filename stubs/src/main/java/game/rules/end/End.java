// Stand-in for the game engine: the end rules of a game, a list of conditional results.
package game.rules.end;

import game.functions.booleans.If;
import util.Context;

/**
 * End rules: the first condition that holds gives the result.
 */
public class End
{
	private final If[] conditions;

	/**
	 * @param cond  A single end condition, or null.
	 * @param conds Several end conditions, or null.
	 */
	public End(final If cond, final If[] conds)
	{
		conditions = conds != null ? conds : new If[] { cond };
	}

	/**
	 * @return The result of the first condition that holds, or null.
	 */
	public Result eval(final Context context)
	{
		for (final If cond : conditions)
		{
			final Result result = cond == null ? null : cond.eval(context);
			if (result != null)
				return result;
		}
		return null;
	}
}
