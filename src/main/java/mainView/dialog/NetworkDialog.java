package mainView.dialog;

import player.PlayerApp;

//-----------------------------------------------------------------------------

/**
 * Network dialog: Online and Local tabs (to be written for issue 6).
 */
public class NetworkDialog
{
	/**
	 * Shows the dialog on the given tab.
	 */
	public static void createAndShowGUI(final PlayerApp app, final int tab)
	{
		// Written for issue 6.
	}
}
