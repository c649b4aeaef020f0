package main;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//-----------------------------------------------------------------------------

/**
 * Global settings of the player: names, colours, network, login and puzzle settings.
 */
public class Global
{
	/** Colours saved for a game's players. */
	public record PlayerColourPreference(String gameName, Color[] colours) {}

	/** Colours saved for a game's board. */
	public record BoardColourPreference(String gameName, Color[] colours) {}

	//-------------------------------------------------------------------------

	/** Selected site on the board, or -1. */
	public static int indexSelected = -1;

	/** Players still in the game, by index. */
	public static boolean[] activePlayers = { true, true, true, true, true, true, true, true, true, true };

	/** Estimated chance of winning of each player, from its AI. */
	public static double[] winLikelihood = new double[10];

	/** Player names, by index. */
	public static String[] playerNames = new String[10];

	/** Player names before an online game replaced them. */
	public static String[] backupNames = new String[10];

	static
	{
		for (int p = 0; p < playerNames.length; p++)
			playerNames[p] = backupNames[p] = "Player " + p;
	}

	/** Whether a move was made since the game started (its result is then still to be sent). */
	public static boolean gameStarted = false;

	/** Message of the last compilation error. */
	public static String lastErrorMessage = "";

	/** Extension of the piece style in use. */
	public static String pieceStyleExtension = "";

	/** Whether moves are shown with coordinates. */
	public static boolean moveCoord = false;

	//-------------------------------------------------------------------------

	/** Whether this player is in a local network game. */
	public static boolean sendRemoteMove = false;

	/** Whether this player hosts the local network game. */
	public static boolean isHost = false;

	/** Seat of this player in a network game. */
	public static int networkPlayerNumber = 0;

	/** Id of the online game being played, or 0. */
	public static int activeGameId = 0;

	/** Id of the logged in user, or 0. */
	public static int loginId = 0;

	/** Name of the logged in user. */
	public static String loginUsername = "";

	/** Whether the login name is remembered. */
	public static boolean rememberDetails = false;

	/** Whether finished games are sent to the database. */
	public static boolean sendGamesToDatabase = false;

	//-------------------------------------------------------------------------

	/** Puzzle input: 0 Dialog, 1 Cycle, 2 Automatic. */
	public static int puzzleDialogOption = 0;

	/** Whether puzzle values outside the legal ones may be set. */
	public static boolean illegalMovesValid = false;

	/** Whether candidate values are shown on puzzles. */
	public static boolean showCandidateValues = false;

	//-------------------------------------------------------------------------

	/** Default player colours. */
	public static Color[] defaultPlayerColours = originalPlayerColours();

	/** Player colours in use. */
	public static Color[] customPlayerColours = originalPlayerColours();

	/** Board colours in use (null slots: defaults). */
	public static Color[] customBoardColour = new Color[7];

	/** Whether the game has saved board colours. */
	public static boolean customBoardColoursFound = false;

	/** Whether the game has saved player colours. */
	public static boolean customPlayerColoursFound = false;

	/** Player colours saved per game. */
	public static List<PlayerColourPreference> savedPlayerColourPreferences = new ArrayList<>();

	/** Board colours saved per game. */
	public static List<BoardColourPreference> savedBoardColourPreferences = new ArrayList<>();

	//-------------------------------------------------------------------------

	/**
	 * Sets every player's win likelihood back to even.
	 */
	public static void resetWinLikelihood()
	{
		Arrays.fill(winLikelihood, 0.5);
	}

	/**
	 * Keeps the current player names.
	 */
	public static void backupPlayerNames()
	{
		backupNames = playerNames.clone();
	}

	/**
	 * Puts back the kept player names.
	 */
	public static void restorePlayerNames()
	{
		playerNames = backupNames.clone();
	}

	/**
	 * @return A fresh array of the 10 original player colours.
	 */
	public static Color[] originalPlayerColours()
	{
		return new Color[] { Color.GRAY, Color.WHITE, Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.ORANGE };
	}

	/**
	 * @return The player colours saved for a game, or the original ones.
	 */
	public static Color[] getGamePreferencePlayerColors(final String gameName)
	{
		for (final PlayerColourPreference preference : savedPlayerColourPreferences)
			if (preference.gameName().equals(gameName))
				return preference.colours();
		return originalPlayerColours();
	}

	/**
	 * @return The board colours saved for a game, or null.
	 */
	public static Color[] getGamePreferenceBoardColors(final String gameName)
	{
		for (final BoardColourPreference preference : savedBoardColourPreferences)
			if (preference.gameName().equals(gameName))
				return preference.colours();
		return null;
	}
}
