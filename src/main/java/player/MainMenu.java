/*
 * Builds the player's menu bar from the current game, Settings and Global flags. Plain items all
 * share one ActionListener, and check and radio items share one ItemListener, so handlers can only
 * tell items apart by their labels. The Options menu is a single field that updateOptionsMenu
 * empties and refills in place, so option changes need no new bar.
 */
package player;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import main.GameOptions;
import main.Global;
import main.Option;

//-----------------------------------------------------------------------------

/**
 * Menu bar of the player, rebuilt whenever what it shows changes.
 */
public class MainMenu extends JMenuBar
{
	private static final long serialVersionUID = 1L;

	private final ActionListener actions;
	private final ItemListener items;
	private final JMenu optionsMenu = new JMenu("Options");

	/**
	 * Builds every menu for the current game and settings.
	 */
	public MainMenu(final ActionListener actions, final ItemListener items, final Referee ref, final PlayerApp app)
	{
		// The helpers below read these fields, so they must be set before any menu is built.
		this.actions = actions;
		this.items = items;
		// With no context there is no game, so the Puzzle menu is skipped.
		final boolean puzzle = ref.context != null && ref.context.game().isDeductionPuzzle();

		final JMenu file = menu("File", "Load Game", "Load Game from File");
		final JMenu recent = new JMenu("Load Recent");
		// Recent-game slots may be null; those get no item.
		for (final String name : app.recentGames)
			if (name != null)
				add(recent, name);
		file.add(recent);
		items(file, "Save Trial", "Load Trial", "Load Tournament File", "-", "Game Screenshot", "Export Thumbnails", "Export All Thumbnails",
				"-", "Preferences...", "Colour Preferences", "Player Preferences", "-", "Quit");

		final JMenu game = menu("Game", "Restart", "Random Move", "Random Playout", "Time Random Playouts", "Time Random Playouts in Background",
				"List Moves", "-", "Play/Pause", "Go To Start", "Previous Move", "Next Move", "Go To End", "-");
		check(game, "Auto From Moves", Settings.autoMoveFrom);
		check(game, "Auto To Moves", Settings.autoMoveTo);
		check(game, "Swap Rule", Settings.swapRule);
		check(game, "Sandbox Mode (Beta)", Settings.sandboxMode);
		if (Settings.sandboxMode)
			items(game, "Clear Board", "Next Player", "Exit Sandbox Mode");
		// Forfeit is offered only while an online game is active, meaning a nonzero id.
		if (Global.activeGameId != 0)
			items(game, "Forfeit Game");
		items(game, "-", "Evaluate AI vs. AI");

		// The Options menu is added before it is filled, so it always sits between Game and View.
		// Without a context it stays empty until updateOptionsMenu runs.
		add(optionsMenu);
		if (ref.context != null)
			updateOptionsMenu(actions, items, ref);

		final JMenu view = new JMenu("View");
		add(view);
		final String[] shows = { "Board", "Pieces", "Graph", "Axes", "Cell Indices", "Edge Indices", "Face Indices", "Coordinates",
				"Possible Moves", "Last Move", "AI Distribution" };
		// Paired with shows by index: both arrays have 11 entries, and an entry added to one needs
		// the same position in the other.
		final boolean[] shown = { Settings.showBoard, Settings.showPieces, Settings.showGraph, Settings.showAxes, Settings.showCellIndices,
				Settings.showEdgeIndices, Settings.showFaceIndices, Settings.showCoordinates, Settings.showPossibleMoves, Settings.showLastMove,
				Settings.showAIDistribution };
		for (int i = 0; i < shows.length; i++)
			check(view, "Show " + shows[i], shown[i]);
		// One track item each for players 0 through 8, nine in all.
		for (int p = 0; p <= 8; p++)
			check(view, "Show Player " + p + " Track", Settings.showTrack(p));

		if (puzzle)
		{
			final JMenu values = new JMenu("Puzzle");
			add(values);
			final String[] modes = { "Dialog", "Cycle", "Automatic" };
			for (int i = 0; i < modes.length; i++)
			{
				// Selected when its index equals puzzleDialogOption; for example, 1 selects Cycle.
				final JRadioButtonMenuItem mode = new JRadioButtonMenuItem(modes[i], Global.puzzleDialogOption == i);
				mode.addItemListener(items);
				values.add(mode);
			}
			check(values, "Illegal Moves Allowed", Global.illegalMovesValid);
			check(values, "Show Possible Values", Global.showCandidateValues);
			items(values, "Puzzle Preferences");
		}
		menu("Network", "Online", "Local");
		menu("Developer", "Generate Grammar", "Generate Symbols", "Load SVG", "View SVG");
		menu("Help", "About");
	}

	//-------------------------------------------------------------------------

	/**
	 * Builds the Options menu: a submenu per option with an item per choice, the current one selected.
	 */
	public void updateOptionsMenu(final ActionListener actionListener, final ItemListener itemListener, final Referee ref)
	{
		// Clearing first keeps repeated calls from stacking duplicate submenus.
		optionsMenu.removeAll();
		final GameOptions options = ref.context.game().gameOptions();
		// When the game has no options object, the menu is left empty.
		if (options == null)
			return;
		for (int o = 0; o < options.optionsAvailable().length; o++)
		{
			final List<Option> list = options.optionsAvailable()[o];
			if (list.isEmpty())
				continue;
			// Heading 0 of the first choice names the submenu, and heading 1 of each choice labels
			// its item.
			final JMenu submenu = new JMenu(list.get(0).headings().get(0));
			for (int i = 0; i < list.size(); i++)
			{
				// Selected when the stored choice matches; for example, currentOptions()[o] == 2
				// selects the third item.
				final JRadioButtonMenuItem item = new JRadioButtonMenuItem(list.get(i).headings().get(1), options.currentOptions()[o] == i);
				item.addItemListener(itemListener);
				submenu.add(item);
			}
			optionsMenu.add(submenu);
		}
	}

	//-------------------------------------------------------------------------

	/**
	 * @return A new menu on the bar holding the items.
	 */
	private JMenu menu(final String title, final String... labels)
	{
		final JMenu menu = new JMenu(title);
		add(menu);
		items(menu, labels);
		return menu;
	}

	/**
	 * Adds action items to a menu ("-" for a separator).
	 */
	private void items(final JMenu menu, final String... labels)
	{
		// A "-" label becomes a separator, not an item.
		for (final String label : labels)
			if (label.equals("-"))
				menu.addSeparator();
			else
				add(menu, label);
	}

	/**
	 * Adds an action item to a menu.
	 */
	private void add(final JMenu menu, final String label)
	{
		final JMenuItem item = new JMenuItem(label);
		item.addActionListener(actions);
		menu.add(item);
	}

	/**
	 * Adds a check item, its state set before its listener.
	 */
	private void check(final JMenu menu, final String label, final boolean on)
	{
		// The state is given to the constructor before the listener is attached, so building the
		// menu fires no item events.
		final JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, on);
		item.addItemListener(items);
		menu.add(item);
	}
}
