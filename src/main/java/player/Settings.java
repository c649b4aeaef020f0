package player;

import java.util.Arrays;

//-----------------------------------------------------------------------------

/**
 * View and play settings of the player.
 */
public class Settings
{
	/** Frame size and location (-1: centred), and whether maximised. */
	public static int defaultWidth = 1100;
	public static int defaultHeight = 700;
	public static int defaultX = -1;
	public static int defaultY = -1;
	public static boolean frameMaximised = false;

	/** Play toggles. */
	public static boolean sandboxMode = false;
	public static boolean autoMoveFrom = false;
	public static boolean autoMoveTo = false;
	public static boolean swapRule = false;
	public static boolean HideAiMoves = false;

	/** View toggles. */
	public static boolean showBoard = true;
	public static boolean showPieces = true;
	public static boolean showGraph = false;
	public static boolean showAxes = false;
	public static boolean showCellIndices = false;
	public static boolean showEdgeIndices = false;
	public static boolean showFaceIndices = false;
	public static boolean showCoordinates = false;
	public static boolean showPossibleMoves = false;
	public static boolean showLastMove = false;
	public static boolean showAIDistribution = false;

	/** Tracks of players 0 to 8 shown. */
	public static boolean drawPlayerNullTrack = false;
	public static boolean drawPlayerOneTrack = false;
	public static boolean drawPlayerTwoTrack = false;
	public static boolean drawPlayerThreeTrack = false;
	public static boolean drawPlayerFourTrack = false;
	public static boolean drawPlayerFiveTrack = false;
	public static boolean drawPlayerSixTrack = false;
	public static boolean drawPlayerSevenTrack = false;
	public static boolean drawPlayerEightTrack = false;

	/** AI search time of each seat, in seconds. */
	public static double[] aiSearchTime = new double[9];

	static
	{
		Arrays.fill(aiSearchTime, 1.0);
	}

	/**
	 * @return Whether the track of a player (0 for shared tracks) is shown.
	 */
	public static boolean showTrack(final int player)
	{
		return new boolean[] { drawPlayerNullTrack, drawPlayerOneTrack, drawPlayerTwoTrack, drawPlayerThreeTrack, drawPlayerFourTrack,
				drawPlayerFiveTrack, drawPlayerSixTrack, drawPlayerSevenTrack, drawPlayerEightTrack }[player];
	}
}
