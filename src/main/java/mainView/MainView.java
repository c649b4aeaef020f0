package mainView;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

import game.Game;
import main.Global;
import mainView.dialog.SettingsDialog;
import mainView.panel.ViewPanel;
import player.PlayerApp;
import player.Referee;
import util.AI;
import util.Trial;
import util.state.State;

//-----------------------------------------------------------------------------

/**
 * Main view: the board, the players, four text tabs (Status, Moves, Analysis, Description) and the tool buttons.
 */
public class MainView extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final PlayerApp app;
	private final ViewPanel board;
	private final JPanel players;
	private final JTextArea[] texts = new JTextArea[4];
	private final Timer spinner;
	private int spinAngle = -1;
	private int resolution = 600;
	private boolean gameOverDisplayed = false;

	/**
	 * @param app The player.
	 */
	public MainView(final PlayerApp app)
	{
		super(new BorderLayout());
		this.app = app;
		board = new ViewPanel(app);
		players = new JPanel()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(final Graphics g)
			{
				super.paintComponent(g);
				paintPlayers((Graphics2D) g);
			}
		};
		players.setPreferredSize(new Dimension(400, 200));
		final MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mouseMoved(final MouseEvent e)
			{
				for (int p = 0; p < app.playerSquareList.length; p++)
				{
					app.playerSquareHover[p] = app.playerSquareList[p] != null && app.playerSquareList[p].contains(e.getPoint());
					app.playerNameHover[p] = app.playerNameList[p] != null && app.playerNameList[p].contains(e.getPoint());
				}
				players.repaint();
			}

			@Override
			public void mouseClicked(final MouseEvent e)
			{
				for (int p = 0; p < app.playerSquareList.length; p++)
					if (app.playerSquareList[p] != null && app.playerSquareList[p].contains(e.getPoint()))
						SettingsDialog.createAndShowGUI(app, 0);
					else if (app.playerNameList[p] != null && app.playerNameList[p].contains(e.getPoint()))
						SettingsDialog.createAndShowGUI(app, 1);
			}
		};
		players.addMouseListener(mouse);
		players.addMouseMotionListener(mouse);

		final JTabbedPane tabs = new JTabbedPane();
		final String[] titles = { "Status", "Moves", "Analysis", "Description" };
		for (int i = 0; i < texts.length; i++)
		{
			texts[i] = new JTextArea();
			texts[i].setEditable(false);
			texts[i].setLineWrap(true);
			tabs.addTab(titles[i], new JScrollPane(texts[i]));
		}
		final JPanel side = new JPanel(new BorderLayout());
		side.setPreferredSize(new Dimension(400, 400));
		side.add(players, BorderLayout.NORTH);
		side.add(tabs, BorderLayout.CENTER);

		final JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT));
		PlayerApp.frame.buttons.forEach(tools::add);

		add(board, BorderLayout.CENTER);
		add(side, BorderLayout.EAST);
		add(tools, BorderLayout.SOUTH);
		spinner = new Timer(50, e ->
		{
			spinAngle = (spinAngle + 15) % 360;
			board.repaint();
		});
		cleanPanels();
	}

	//-------------------------------------------------------------------------

	/**
	 * Draws each player's colour square and name, the mover marked, with its AI and win likelihood.
	 */
	void paintPlayers(final Graphics2D g)
	{
		if (app.ref() == null || app.ref().context == null)
			return;
		final State state = app.ref().context.state();
		final int count = app.ref().context.game().players().count();
		for (int p = 1; p <= count; p++)
		{
			final int y = 10 + (p - 1) * 30;
			app.playerSquareList[p] = new Rectangle2D.Double(20, y, 20, 20);
			app.playerNameList[p] = new Rectangle2D.Double(50, y, 330, 20);
			g.setColor(Global.customPlayerColours[p]);
			g.fill(app.playerSquareList[p]);
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(app.playerSquareHover[p] ? 3 : 1));
			g.draw(app.playerSquareList[p]);
			String text = Global.playerNames[state.playerToAgent(p)];
			final AI ai = app.aiPlayers().size() > p ? app.aiPlayers().get(p) : null;
			if (ai != null)
				text += " (" + ai.friendlyName() + ", " + Math.round(Global.winLikelihood[p] * 100) + "%)";
			if (state.mover() == p && !app.ref().trial().over())
				g.drawString(">", 6, y + 15);
			g.setColor(app.playerNameHover[p] ? Color.BLUE : Color.BLACK);
			g.drawString(text, 50, y + 15);
		}
	}

	/**
	 * Shows whose turn it is in text 0, or the result once the game is over.
	 */
	public void updateStatusPanel(final Game game, final Trial trial, final int mover)
	{
		if (!trial.over())
		{
			clearText(0);
			addText(0, Global.playerNames[trial.state().playerToAgent(mover)] + " to move.\n");
		}
		else if (!gameOverDisplayed)
		{
			clearText(0);
			addText(0, Referee.resultText(trial));
			gameOverDisplayed = true;
		}
		players.repaint();
	}

	/**
	 * Resets the selection and the panels for a new game.
	 */
	public void cleanPanels()
	{
		Global.indexSelected = -1;
		EventQueue.invokeLater(() ->
		{
			for (int i = 0; i < 3; i++)
				clearText(i);
			gameOverDisplayed = false;
			if (app.ref() != null && app.ref().context != null)
				updateStatusPanel(app.ref().context.game(), app.ref().trial(), app.ref().context.state().mover());
			repaint();
		});
	}

	//-------------------------------------------------------------------------

	/** Empties text tab i. */
	public void clearText(final int i)
	{
		texts[i].setText("");
	}

	/** Appends to text tab i. */
	public void addText(final int i, final String text)
	{
		texts[i].append(text);
	}

	/** @return The text of tab i. */
	public String text(final int i)
	{
		return texts[i].getText();
	}

	/** @param displayed Whether the result has been shown. */
	public void setGameOverDisplayed(final boolean displayed)
	{
		gameOverDisplayed = displayed;
	}

	/** Starts the mark shown on the board while compiling. */
	public void startSpinner()
	{
		spinAngle = 0;
		spinner.start();
	}

	/** Stops the mark shown on the board while compiling. */
	public void stopSpinner()
	{
		spinner.stop();
		spinAngle = -1;
	}

	/** @return Angle of the compiling mark, or -1 when stopped. */
	public int spinAngle()
	{
		return spinAngle;
	}

	/** @param size Board size in pixels. */
	public void setResolution(final int size)
	{
		resolution = size;
		board.setPreferredSize(new Dimension(size, size));
		revalidate();
	}

	/** @return Board size in pixels. */
	public int resolution()
	{
		return resolution;
	}

	/** @return The panels, the board last. */
	public List<JPanel> getPanels()
	{
		final List<JPanel> panels = new ArrayList<>();
		panels.add(players);
		panels.add(board);
		return panels;
	}
}
