package player;

import org.json.JSONObject;

//-----------------------------------------------------------------------------

/**
 * A tournament (to be written for issue 5).
 */
public class Tournament
{
	/**
	 * @param json The tournament file.
	 */
	public Tournament(final JSONObject json)
	{
		// Written for issue 5.
	}

	/** Lists the games to play. */
	public void setupTournament()
	{
		// Written for issue 5.
	}

	/** Starts the next game. */
	public void startNextTournamentGame(final PlayerApp app)
	{
		// Written for issue 5.
	}

	/** Records a finished game and starts the next. */
	public void gameOver(final PlayerApp app, final double[] ranking)
	{
		// Written for issue 5.
	}
}
