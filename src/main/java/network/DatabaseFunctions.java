package network;

import java.io.IOException;

import util.Move;

//-----------------------------------------------------------------------------

/**
 * Calls to the online portal (to be written for issue 6).
 */
public class DatabaseFunctions
{
	/** Sends the rankings of a finished game. */
	public static void sendGameRankings(final double[] rankings) throws IOException
	{
		// Written for issue 6.
	}

	/** Sends a forfeit of a seat. */
	public static void sendForfeitToDatabase(final int player) throws IOException
	{
		// Written for issue 6.
	}

	/** Sends a move of the online game. */
	public static void sendMoveToDatabase(final Move move, final int moveNumber)
	{
		// Written for issue 6.
	}
}
