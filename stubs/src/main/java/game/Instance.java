// Stand-in for the game engine: one game of a match, compiled by the player from its name.
package game;

/**
 * A game of a match.
 */
public class Instance
{
	private final String gameName;
	private Game game = null;

	/**
	 * @param gameName Name of the game.
	 */
	public Instance(final String gameName)
	{
		this.gameName = gameName;
	}

	/** @return Name of the game. */
	public String gameName()
	{
		return gameName;
	}

	/** @return The compiled game, or null. */
	public Game getGame()
	{
		return game;
	}

	/** @param g The compiled game. */
	public void setGame(final Game g)
	{
		game = g;
	}
}
