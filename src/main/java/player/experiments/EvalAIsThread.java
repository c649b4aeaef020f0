package player.experiments;

import java.util.List;

import player.PlayerApp;
import player.Referee;
import util.AI;

//-----------------------------------------------------------------------------

/**
 * Plays games between the seated AIs (to be written for issue 5).
 */
public class EvalAIsThread extends Thread
{
	/**
	 * @return A thread evaluating the AIs.
	 */
	public static EvalAIsThread construct(final Referee ref, final List<AI> ais, final PlayerApp app)
	{
		return new EvalAIsThread();
	}
}
