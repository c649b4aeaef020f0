package mainView.dialog;

import player.PlayerApp;

//-----------------------------------------------------------------------------

/**
 * Preferences dialog: Colours, Players and Puzzles tabs (to be written for issue 5).
 */
public class SettingsDialog
{
	/**
	 * Shows the dialog on the given tab.
	 */
	public static void createAndShowGUI(final PlayerApp app, final int tab)
	{
		// Written for issue 5.
	}

	/**
	 * Locks or unlocks the Players tab.
	 */
	public static void setPlayerPanelEnabled(final boolean enabled)
	{
		// Written for issue 5.
	}
}
