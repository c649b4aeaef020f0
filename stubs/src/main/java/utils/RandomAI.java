// Stand-in for the game engine's AI library: the agent playing uniformly random moves.
package utils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import game.Game;
import util.AI;
import util.Context;
import util.Move;

/**
 * Plays a uniformly random legal move.
 */
public class RandomAI extends AI
{
	/**
	 * Random agent.
	 */
	public RandomAI()
	{
		friendlyName = "Random";
	}

	@Override
	public Move selectAction(final Game game, final Context context, final double maxSeconds)
	{
		final List<Move> legal = game.moves(context).moves();
		moveValues = new double[legal.size()];
		Arrays.fill(moveValues, 1.0 / legal.size());
		chosenValue = 1.0 / legal.size();
		return legal.get(ThreadLocalRandom.current().nextInt(legal.size()));
	}
}
