// Stand-in for the game engine: a constant condition.
package game.functions.booleans;

/**
 * A condition that is always true or always false.
 */
public class BooleanConstant
{
	/**
	 * @return The constant condition.
	 */
	public static BooleanFunction construct(final boolean value)
	{
		return context -> value;
	}
}
