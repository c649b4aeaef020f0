package mainView.dialog;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

//-----------------------------------------------------------------------------

/**
 * Dialog listing the bundled games.
 */
public class GameLoaderDialog
{
	/**
	 * @return The game chosen from the list (initial one selected), or null.
	 */
	public static String showDialog(final JFrame frame, final String[] choices, final String initial, final boolean modal)
	{
		return (String) JOptionPane.showInputDialog(frame, "Choose a game", "Load Game", JOptionPane.PLAIN_MESSAGE, null, choices, initial);
	}
}
