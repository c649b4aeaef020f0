// Stand-in for the game engine's AI library: flat Monte Carlo search over random playouts.
package utils;

import java.util.List;

import game.Game;
import util.AI;
import util.Context;
import util.Move;

/**
 * Plays random playouts after each legal move until the time runs out; picks the best win rate.
 */
public class FlatMonteCarlo extends AI
{
	/**
	 * Flat Monte Carlo agent.
	 */
	public FlatMonteCarlo()
	{
		friendlyName = "Flat MC";
	}

	@Override
	public Move selectAction(final Game game, final Context context, final double maxSeconds)
	{
		final List<Move> legal = game.moves(context).moves();
		final int mover = context.state().mover();
		final double[] wins = new double[legal.size()];
		final int[] runs = new int[legal.size()];
		final long stop = System.currentTimeMillis() + (long) (maxSeconds * 1000);
		wantsInterrupt = false;
		int next = 0;
		do
		{
			final Context copy = new Context(context);
			final int i = next;
			game.apply(copy, new Move(legal.get(i).action()));
			game.playout(copy, null, 0, null, null, 0, -1, -1.f);
			final double rank = copy.state().ranking()[mover];
			wins[i] += rank == 1 ? 1 : rank < 2 ? 0.5 : 0;
			runs[i]++;
			next = (i + 1) % legal.size();
		}
		while (System.currentTimeMillis() < stop && !wantsInterrupt);
		int best = 0;
		moveValues = new double[legal.size()];
		for (int i = 0; i < legal.size(); i++)
		{
			moveValues[i] = runs[i] == 0 ? 0 : wins[i] / runs[i];
			if (moveValues[i] > moveValues[best])
				best = i;
		}
		chosenValue = moveValues[best];
		return legal.get(best);
	}
}
