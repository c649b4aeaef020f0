package mainView.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.json.JSONObject;

import main.Global;
import player.MainMenu;
import player.PlayerApp;
import player.Settings;

//-----------------------------------------------------------------------------

/**
 * Preferences dialog: Colours, Players and Puzzles tabs.
 */
public class SettingsDialog
{
	/** Names of the board colour slots. */
	private static final String[] SLOTS = { "Inner Lines", "Outer Edge", "Cells (Phase 0)", "Cells (Phase 1)", "Graph", "Labels", "Background" };

	/** AI choices of a seat. */
	private static final String[] AIS = { "Human", "Random", "Flat MC", "From JSON", "From JAR" };

	/** Whether the Players tab can be changed. */
	private static boolean playerPanelEnabled = true;

	/** The dialog shown last, and its Players tab. */
	private static JDialog dialog = null;
	private static JPanel playersPanel = null;

	//-------------------------------------------------------------------------

	/**
	 * Shows the dialog on the given tab.
	 */
	public static void createAndShowGUI(final PlayerApp app, final int tab)
	{
		if (dialog != null)
			dialog.dispose();
		dialog = new JDialog(PlayerApp.frame, "Preferences");
		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Colours", coloursTab(app));
		tabs.addTab("Players", playersTab(app));
		tabs.addTab("Puzzles", puzzlesTab(app));
		tabs.setSelectedIndex(tab);
		dialog.add(tabs);
		dialog.pack();
		dialog.setLocationRelativeTo(PlayerApp.frame);
		dialog.setVisible(true);
	}

	/**
	 * Locks or unlocks the Players tab.
	 */
	public static void setPlayerPanelEnabled(final boolean enabled)
	{
		playerPanelEnabled = enabled;
		if (playersPanel != null)
			for (final Component component : playersPanel.getComponents())
				component.setEnabled(enabled);
	}

	//-------------------------------------------------------------------------

	/**
	 * @return A button per player colour and per board colour slot.
	 */
	private static JPanel coloursTab(final PlayerApp app)
	{
		final JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
		for (int p = 1; p <= app.ref().context.game().players().count(); p++)
			panel.add(colourButton(app, "Player " + p, false, p));
		for (int slot = 0; slot < SLOTS.length; slot++)
			panel.add(colourButton(app, SLOTS[slot], true, slot));
		return panel;
	}

	/**
	 * @return A button showing a colour, which lets the user pick another.
	 */
	private static JButton colourButton(final PlayerApp app, final String text, final boolean board, final int index)
	{
		final JButton button = new JButton(text);
		showColour(button, board ? Global.customBoardColour[index] : Global.customPlayerColours[index]);
		button.addActionListener(e ->
		{
			final Color colour = JColorChooser.showDialog(dialog, text, button.getBackground());
			if (colour != null)
			{
				setColour(app, board, index, colour);
				showColour(button, colour);
			}
		});
		return button;
	}

	/**
	 * Shows a colour (null: the default) on a button, with readable text.
	 */
	private static void showColour(final JButton button, final Color colour)
	{
		button.setBackground(colour);
		button.setForeground(colour != null && colour.getRed() + colour.getGreen() + colour.getBlue() < 384 ? Color.WHITE : Color.BLACK);
	}

	/**
	 * Applies a player or board colour at once, and keeps the game's colours for it.
	 */
	public static void setColour(final PlayerApp app, final boolean board, final int index, final Color colour)
	{
		final String name = app.savedLudName();
		(board ? Global.customBoardColour : Global.customPlayerColours)[index] = colour;
		Global.savedBoardColourPreferences.removeIf(preference -> preference.gameName().equals(name));
		Global.savedBoardColourPreferences.add(new Global.BoardColourPreference(name, Global.customBoardColour.clone()));
		Global.savedPlayerColourPreferences.removeIf(preference -> preference.gameName().equals(name));
		Global.savedPlayerColourPreferences.add(new Global.PlayerColourPreference(name, Global.customPlayerColours.clone()));
		app.view().repaint();
	}

	//-------------------------------------------------------------------------

	/**
	 * @return Per seat: its name, its AI and the AI's search time in seconds.
	 */
	private static JPanel playersTab(final PlayerApp app)
	{
		final JPanel panel = new JPanel(new GridLayout(0, 4, 4, 4));
		for (final String heading : new String[] { "Seat", "Name", "AI", "Search Time (s)" })
			panel.add(new JLabel(heading));
		for (int seat = 1; seat <= app.ref().context.game().players().count(); seat++)
		{
			final int p = seat;
			final JTextField name = new JTextField(Global.playerNames[p], 12);
			name.addCaretListener(e ->
			{
				Global.playerNames[p] = name.getText();
				Global.backupPlayerNames();
				app.view().repaint();
			});
			final JComboBox<String> ai = new JComboBox<>(AIS);
			ai.setSelectedItem(app.aiSelected[p].getJSONObject("AI").getString("algorithm"));
			ai.addActionListener(e ->
			{
				app.updateSelectedAI(new JSONObject().put("AI", new JSONObject().put("algorithm", ai.getSelectedItem())), p);
				app.view().repaint();
			});
			final JSpinner time = new JSpinner(new SpinnerNumberModel(Settings.aiSearchTime[p], 0.0, 3600.0, 0.5));
			time.addChangeListener(e -> Settings.aiSearchTime[p] = ((Double) time.getValue()).doubleValue());
			panel.add(new JLabel("Player " + p));
			panel.add(name);
			panel.add(ai);
			panel.add(time);
		}
		playersPanel = panel;
		setPlayerPanelEnabled(playerPanelEnabled);
		return panel;
	}

	/**
	 * @return The puzzle input mode, illegal moves and candidate values.
	 */
	private static JPanel puzzlesTab(final PlayerApp app)
	{
		final JPanel panel = new JPanel(new GridLayout(0, 1));
		final ButtonGroup group = new ButtonGroup();
		final String[] modes = { "Dialog", "Cycle", "Automatic" };
		for (int i = 0; i < modes.length; i++)
		{
			final int mode = i;
			final JRadioButton button = new JRadioButton(modes[i], Global.puzzleDialogOption == i);
			group.add(button);
			puzzleSetting(app, panel, button, () -> Global.puzzleDialogOption = mode);
		}
		final JCheckBox illegal = new JCheckBox("Illegal Moves Allowed", Global.illegalMovesValid);
		puzzleSetting(app, panel, illegal, () -> Global.illegalMovesValid = illegal.isSelected());
		final JCheckBox values = new JCheckBox("Show Possible Values", Global.showCandidateValues);
		puzzleSetting(app, panel, values, () -> Global.showCandidateValues = values.isSelected());
		return panel;
	}

	/**
	 * Adds a puzzle setting's button, which applies it and brings the menu and the view up to date.
	 */
	private static void puzzleSetting(final PlayerApp app, final JPanel panel, final AbstractButton button, final Runnable apply)
	{
		button.addActionListener(e ->
		{
			apply.run();
			PlayerApp.frame.setJMenuBar(new MainMenu(app, app, app.ref(), app));
			PlayerApp.frame.revalidate();
			app.view().repaint();
		});
		panel.add(button);
	}
}
