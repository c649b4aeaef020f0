package network;

import org.apache.commons.rng.core.RandomProviderDefaultState;

import player.PlayerApp;
import util.Move;

//-----------------------------------------------------------------------------

/**
 * Local network game (to be written for issue 6).
 */
public class LudiiServerSocket
{
	/** Sends the current game to a client, or to all when ip is "". */
	public static void sendLoadCurrentGameAll(final String ip, final int port, final PlayerApp app)
	{
		// Written for issue 6.
	}

	/** Sends the current options to a client, or to all when ip is "". */
	public static void sendLoadCurrentOptionsAll(final String ip, final int port, final PlayerApp app)
	{
		// Written for issue 6.
	}

	/** Sends the rng state to a client, or to all when ip is "". */
	public static void sendRNGInternalState(final RandomProviderDefaultState state, final String ip, final int port)
	{
		// Written for issue 6.
	}

	/** Sends a restart to a client, or to all when ip is "". */
	public static void sendRestartGame(final String ip, final int port)
	{
		// Written for issue 6.
	}

	/** Sends a local move to the other players. */
	public static void sendMove(final Move move)
	{
		// Written for issue 6.
	}
}
