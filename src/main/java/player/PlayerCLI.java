/*
 * Runs one of two headless commands on a game compiled from memory: it either prints the
 * random-playout rate that Referee measures, or plays one random playout on a fresh context and
 * prints its numbered moves and then the result line.
 */
package player;

import game.Game;
import util.Context;
import util.Trial;

//-----------------------------------------------------------------------------

/**
 * Commands of the player run without its window.
 */
public class PlayerCLI
{
	/**
	 * Runs --random-playout GAME or --time-random-playouts GAME; prints the usage otherwise.
	 */
	public static void runCommand(final String[] args)
	{
		// Exactly two arguments are needed, and the first must be one of the two flags; anything
		// else prints the usage and returns.
		if (args.length != 2 || !args[0].equals("--random-playout") && !args[0].equals("--time-random-playouts"))
		{
			System.out.println("Usage: java -jar player.jar [--random-playout GAME | --time-random-playouts GAME]");
			return;
		}
		final Game game = new PlayerApp().compileGameFromMemory(args[1] + ".lud", false);
		game.create(0);
		if (args[0].equals("--time-random-playouts"))
		{
			System.out.println(Referee.timeRandomPlayouts(game) + " random playouts/s.");
			return;
		}
		final Context context = new Context(game, new Trial(game));
		game.start(context);
		game.playout(context, null, 1.0, null, null, 0, -1, -1.f);
		final Trial trial = context.trial();
		// Moves below initialTrialLength are not printed and numbering starts after them; with an
		// initial length of 2, index 2 prints as "1.".
		for (int i = game.initialTrialLength(); i < trial.moves().size(); i++)
			System.out.println((i - game.initialTrialLength() + 1) + ". (" + trial.moves().get(i).mover() + ") " + trial.moves().get(i));
		System.out.print(Referee.resultText(trial));
	}
}
