// Stand-in for the game engine: the status of a finished trial.
package util;

/**
 * Status of a finished trial.
 */
public class Status
{
	private final int winner;

	/**
	 * @param winner The winning player, or 0 for none.
	 */
	public Status(final int winner)
	{
		this.winner = winner;
	}

	/**
	 * @return The winning player, or 0 for none.
	 */
	public int winner()
	{
		return winner;
	}
}
