// Stand-in for the game engine: a phase of play (the stand-in's games have one).
package game.rules;

import game.rules.play.Play;

/**
 * A phase with its play rule.
 */
public class Phase
{
	private final Play play;

	/**
	 * @param play The play rule.
	 */
	public Phase(final Play play)
	{
		this.play = play;
	}

	/**
	 * @return The play rule.
	 */
	public Play play()
	{
		return play;
	}
}
