// Stand-in for the game engine's AI library: the base of every agent.
package util;

import game.Game;

/**
 * An agent that selects moves.
 */
public abstract class AI
{
	/** Name shown for the agent. */
	protected String friendlyName = getClass().getSimpleName();

	/** Set to stop a search early. */
	protected volatile boolean wantsInterrupt = false;

	/** One value per legal move after a search (null before). */
	protected double[] moveValues = null;

	/** Value of the move chosen by the last search. */
	protected double chosenValue = 0.5;

	private Game initialisedGame = null;
	private int initialisedPlayer = -1;

	/**
	 * @return The move chosen within maxSeconds, sooner when interrupted.
	 */
	public abstract Move selectAction(Game game, Context context, double maxSeconds);

	/**
	 * Prepares the agent to play a game as a player.
	 */
	public void initAI(final Game game, final int playerID)
	{
		initialisedGame = game;
		initialisedPlayer = playerID;
		moveValues = null;
	}

	/**
	 * Calls initAI unless already done for this game and player.
	 */
	public final void initIfNeeded(final Game game, final int playerID)
	{
		if (game != initialisedGame || playerID != initialisedPlayer)
			initAI(game, playerID);
	}

	/**
	 * @param interrupt Whether the current search should stop.
	 */
	public void setWantsInterrupt(final boolean interrupt)
	{
		wantsInterrupt = interrupt;
	}

	/** @return Name shown for the agent. */
	public String friendlyName()
	{
		return friendlyName;
	}

	/** @return One value per legal move after a search, or null. */
	public double[] moveValues()
	{
		return moveValues;
	}

	/** @return Value of the move chosen by the last search. */
	public double chosenValue()
	{
		return chosenValue;
	}
}
