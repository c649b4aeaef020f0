package mainView.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import main.Global;
import network.DatabaseFunctions;
import network.LudiiServerSocket;
import player.MainMenu;
import player.PlayerApp;
import util.Move;

//-----------------------------------------------------------------------------

/**
 * Network dialog: tab 0 Online (the portal: log in, create or join an online game), tab 1 Local (host or join).
 */
public class NetworkDialog
{
	/** What a button does; returns the status to show. */
	private interface Action
	{
		/** Runs the action. */
		String run() throws Exception;
	}

	/** Applies the new moves of the active online game, every second. */
	private static Timer poll = null;

	//-------------------------------------------------------------------------

	/**
	 * Shows the dialog on the given tab.
	 */
	public static void createAndShowGUI(final PlayerApp app, final int tab)
	{
		final JLabel status = new JLabel(" ");
		final JTextField name = new JTextField(Global.loginUsername, 12);
		final JPasswordField password = new JPasswordField();
		final JTextField gameId = new JTextField();
		final JTextField address = new JTextField("localhost");
		final JTextField port = new JTextField("9000");
		final JCheckBox remember = new JCheckBox("Remember details", Global.rememberDetails);
		remember.addItemListener(e -> Global.rememberDetails = remember.isSelected());
		final JCheckBox sendGames = new JCheckBox("Send finished games to the database", Global.sendGamesToDatabase);
		sendGames.addItemListener(e -> Global.sendGamesToDatabase = sendGames.isSelected());

		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Online", panel(new JLabel("Name"), name, new JLabel("Password"), password, remember, sendGames,
				button("Log In", status, () -> logIn(name.getText(), new String(password.getPassword()))), new JLabel(),
				new JLabel("Game id"), gameId,
				button("Create Game", status, () -> createOnlineGame(app)),
				button("Join Game", status, () -> joinOnlineGame(app, Integer.parseInt(gameId.getText().trim())))));
		tabs.addTab("Local", panel(new JLabel("Address"), address, new JLabel("Port"), port,
				button("Host", status, () ->
				{
					LudiiServerSocket.host(app, Integer.parseInt(port.getText().trim()));
					return "Hosting on port " + port.getText().trim() + " as seat 1.";
				}),
				button("Join", status, () ->
				{
					LudiiServerSocket.join(app, address.getText().trim(), Integer.parseInt(port.getText().trim()));
					return "Joined " + address.getText().trim() + ".";
				}),
				button("Disconnect", status, () ->
				{
					LudiiServerSocket.disconnect();
					return "Disconnected.";
				})));
		tabs.setSelectedIndex(tab);

		final JDialog dialog = new JDialog(PlayerApp.frame, "Network");
		dialog.add(tabs);
		dialog.add(status, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(PlayerApp.frame);
		dialog.setVisible(true);
	}

	//-------------------------------------------------------------------------

	/**
	 * Logs in to the portal.
	 */
	private static String logIn(final String name, final String password) throws IOException
	{
		if (DatabaseFunctions.login(name, password) == 0)
			return "Log in refused.";
		return "Logged in as " + name + ".";
	}

	/**
	 * Creates an online game of the current game, restarted, with this player in seat 1.
	 * It sends the full description, so the game's chosen options reach the joiners.
	 * @return The status to show.
	 */
	public static String createOnlineGame(final PlayerApp app) throws IOException
	{
		final int id = DatabaseFunctions.createGame(app.ref().context.game().name(), app.ref().fullDescription());
		play(app, id, 1);
		PlayerApp.frame.setJMenuBar(new MainMenu(app, app, app.ref(), app));
		app.restartGame(false);
		return "Online game " + id + " created: you are seat 1.";
	}

	/**
	 * Joins an online game by id: compiles its game and takes the seat given.
	 * @return The status to show.
	 */
	public static String joinOnlineGame(final PlayerApp app, final int id) throws IOException
	{
		final String[] joined = DatabaseFunctions.joinGame(id);
		play(app, id, Integer.parseInt(joined[0]));
		app.gameCompilationCalls(joined[2], false);
		return "Joined " + joined[1] + " (game " + id + ") as seat " + joined[0] + ".";
	}

	/** Makes an online game the active one, this player in a seat, and polls its moves. */
	private static void play(final PlayerApp app, final int id, final int seat)
	{
		Global.activeGameId = id;
		Global.networkPlayerNumber = seat;
		if (poll != null)
			return;
		poll = new Timer(1000, e ->
		{
			if (Global.activeGameId == 0)
				return;
			try
			{
				for (final String move : DatabaseFunctions.movesAfter(app.ref().trial().moves().size()))
					app.ref().applyRemoteMove(Move.parse(move));
			}
			catch (final IOException ex)
			{
				ex.printStackTrace();
			}
		});
		poll.start();
	}

	//-------------------------------------------------------------------------

	/** @return A two-column panel of the components. */
	private static JPanel panel(final Component... components)
	{
		final JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		for (final Component component : components)
			panel.add(component);
		return panel;
	}

	/** @return A button running the action and showing its status, or why it failed. */
	private static JButton button(final String label, final JLabel status, final Action action)
	{
		final JButton button = new JButton(label);
		button.addActionListener(e ->
		{
			try
			{
				status.setText(action.run());
			}
			catch (final Exception ex)
			{
				status.setText(label + " failed: " + ex.getMessage());
			}
		});
		return button;
	}
}
