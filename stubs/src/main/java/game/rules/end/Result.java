// Stand-in for the game engine: the result an end rule gives to a role.
package game.rules.end;

import game.types.RoleType;
import util.Context;
import util.state.State;

/**
 * A result for a role.
 */
public class Result
{
	private final RoleType who;
	private final ResultType type;

	/**
	 * @param who  Role receiving the result.
	 * @param type Win, Loss or Draw.
	 */
	public Result(final RoleType who, final ResultType type)
	{
		this.who = who;
		this.type = type;
	}

	/**
	 * Ranks the players: the winner first or the loser last, or all equal for a draw.
	 */
	public void apply(final Context context)
	{
		final State state = context.state();
		final int count = context.game().players().count();
		final int player = who.player(state);
		for (int p = 1; p <= count; p++)
			state.ranking()[p] = type == ResultType.Draw ? (count + 1) / 2.0 : (p == player) == (type == ResultType.Win) ? 1 : 2;
	}
}
