/*
 * Draws a square board of n by n sites from the app's current context, in layers: background,
 * cells, graph, tracks, last move, pieces, legal targets, puzzle values, AI search rings,
 * selection, labels, the Pass and Swap buttons and the compile spinner. It also turns mouse
 * presses into moves. All geometry comes from cell, centre and siteAt: cell size is the smaller
 * panel side less two margins, and siteAt inverts centre, with row 0 at the bottom. Painting
 * stores the Pass and Swap rectangles on the app and click reads them back, so a button responds
 * only after a paint has shown it. The selected site lives in Global.indexSelected; click sets or
 * clears it and paint rings it.
 */
package mainView.panel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import game.Game;
import game.equipment.component.Component;
import game.equipment.container.board.Board;
import main.Global;
import player.PieceGraphics;
import player.PlayerApp;
import player.Settings;
import util.Context;
import util.Move;
import util.action.Action;
import util.action.Remove;
import util.state.State;

//-----------------------------------------------------------------------------

/**
 * The board panel: draws the board as the settings say and takes the user's clicks.
 */
public class ViewPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** Default board colours: inner lines, outer edge, two cell phases, graph, labels, background. */
	private static final Color[] DEFAULT_COLOURS = { new Color(90, 70, 50), Color.BLACK, new Color(240, 217, 181), new Color(201, 156, 119),
			new Color(40, 90, 200), new Color(150, 0, 0), Color.WHITE };

	/**
	 * Gap in pixels between the panel edge and the grid on every side; the axes, their labels and
	 * the Pass and Swap buttons are drawn inside this gap.
	 */
	private static final int MARGIN = 30;

	private final PlayerApp app;

	/**
	 * @param app The player.
	 */
	public ViewPanel(final PlayerApp app)
	{
		this.app = app;
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(final MouseEvent e)
			{
				click(e.getPoint());
			}
		});
	}

	/** @return The rectangle of the panel. */
	public Rectangle placement()
	{
		return new Rectangle(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void paintComponent(final Graphics g)
	{
		// Calls the Graphics2D overload, which fills the whole panel with the background colour
		// before it draws anything else.
		paint((Graphics2D) g);
	}

	//-------------------------------------------------------------------------

	/** @return Board colour slot i, the game's own or the default. */
	private static Color colour(final int slot)
	{
		// A null slot falls back to the default. Slots are 0 inner lines, 1 outer edge, 2 and 3
		// the two cell phases, 4 graph, 5 labels, 6 background.
		return Global.customBoardColour[slot] != null ? Global.customBoardColour[slot] : DEFAULT_COLOURS[slot];
	}

	/** @return Side of a cell in pixels. */
	private double cell(final Board board)
	{
		// Uses the smaller panel side, so the grid stays square in the top left corner. Example: a
		// 600 by 500 panel with board size 8 gives (500 - 60) / 8 = 55 pixels.
		return (Math.min(getWidth(), getHeight()) - 2 * MARGIN) / (double) board.size();
	}

	/** @return Centre of a site (row 0 at the bottom). */
	private Point2D.Double centre(final Board board, final int site)
	{
		final int n = board.size();
		final double c = cell(board);
		// The row is site / n, flipped so that row 0 is drawn at the bottom. Example: n = 8, c =
		// 55, site 10 (column 2, row 1) gives x = 30 + 2.5 * 55 = 167.5 and y = 30 + 6.5 * 55 =
		// 387.5.
		return new Point2D.Double(MARGIN + (site % n + 0.5) * c, MARGIN + (n - 1 - site / n + 0.5) * c);
	}

	/** @return The site under a point, or -1. */
	public int siteAt(final Point point)
	{
		final Board board = app.ref().context.game().board();
		final double c = cell(board);
		// floor instead of a cast, so points in the left or top margin give a negative column or
		// row instead of 0.
		final int col = (int) Math.floor((point.x - MARGIN) / c);
		final int row = board.size() - 1 - (int) Math.floor((point.y - MARGIN) / c);
		// Example: the point (167, 387) with c = 55 gives column 2 and row 7 - 6 = 1, so site 10,
		// which is the inverse of centre.
		return col < 0 || row < 0 || col >= board.size() || row >= board.size() ? -1 : row * board.size() + col;
	}

	/** Draws text centred on a point. */
	private static void label(final Graphics2D g, final String text, final Point2D p)
	{
		// x moves left by half the text width. The baseline moves down by half the ascent, less 2
		// pixels, so the text sits roughly centred on the point.
		g.drawString(text, (float) (p.getX() - g.getFontMetrics().stringWidth(text) / 2.0), (float) (p.getY() + g.getFontMetrics().getAscent() / 2.0 - 2));
	}

	/** Draws a circle around a point. */
	private static void ring(final Graphics2D g, final Point2D p, final double r, final boolean fill)
	{
		final Ellipse2D.Double circle = new Ellipse2D.Double(p.getX() - r, p.getY() - r, 2 * r, 2 * r);
		if (fill)
			g.fill(circle);
		else
			g.draw(circle);
	}

	//-------------------------------------------------------------------------

	/**
	 * Draws the board, pieces, values and every shown overlay.
	 */
	public void paint(final Graphics2D g)
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The background is filled before the early return, so a panel with no game or no created
		// board still shows the background colour.
		g.setColor(colour(6));
		g.fillRect(0, 0, getWidth(), getHeight());
		final Context context = app.ref() == null ? null : app.ref().context;
		if (context == null || context.game().board() == null || !context.game().board().created())
			return;
		final Game game = context.game();
		final Board board = game.board();
		final State state = context.state();
		final int n = board.size();
		final double c = cell(board);
		// Legal moves are computed once per paint and shared by the possible-move rings, the
		// candidate values and the Pass and Swap buttons.
		final List<Move> legal = game.moves(context).moves();
		if (Settings.showBoard)
		{
			for (int site = 0; site < board.numSites(); site++)
			{
				final Rectangle2D.Double square = new Rectangle2D.Double(MARGIN + site % n * c, MARGIN + (n - 1 - site / n) * c, c, c);
				// Cell colour comes from the parity of row plus column: site 0 (row 0, column 0)
				// takes slot 2, site 1 takes slot 3.
				g.setColor(colour((site / n + site % n) % 2 == 0 ? 2 : 3));
				g.fill(square);
				g.setColor(colour(0));
				g.draw(square);
			}
			g.setColor(colour(1));
			g.setStroke(new BasicStroke(3));
			// The outer edge is drawn after the cells, so its 3-pixel stroke covers their outer
			// lines.
			g.draw(new Rectangle2D.Double(MARGIN, MARGIN, n * c, n * c));
		}
		// The 2-pixel stroke set here also holds for the graph edges and the track lines below.
		g.setStroke(new BasicStroke(2));
		if (Settings.showGraph)
		{
			g.setColor(colour(4));
			for (final int[] edge : board.edges())
				g.draw(new Line2D.Double(centre(board, edge[0]), centre(board, edge[1])));
			for (int site = 0; site < board.numSites(); site++)
				ring(g, centre(board, site), 4, true);
		}
		// Each shown track is a polyline through its sites, in its owner's player colour.
		for (final Board.Track track : board.tracks())
			if (Settings.showTrack(track.owner()))
			{
				g.setColor(Global.customPlayerColours[track.owner()]);
				for (int i = 1; i < track.sites().length; i++)
					g.draw(new Line2D.Double(centre(board, track.sites()[i - 1]), centre(board, track.sites()[i])));
			}
		final int numMoves = context.trial().moves().size();
		// A ring appears only once the trial has more moves than the game's initial trial length.
		if (Settings.showLastMove && numMoves > game.initialTrialLength())
		{
			final Move last = context.trial().moves().get(numMoves - 1);
			g.setColor(Color.YELLOW);
			g.setStroke(new BasicStroke(4));
			// A Step rings both its destination and its origin; any other kind puts -1 in the
			// second slot, and the site >= 0 test skips it and any negative to().
			for (final int site : new int[] { last.to(), last.action().kind().equals("Step") ? last.from() : -1 })
				if (site >= 0)
					ring(g, centre(board, site), c * 0.45, false);
		}
		// what(site) of 0 means empty. Otherwise the component is indexed by what and coloured by
		// who, at 80% of a cell, centred on the site.
		if (Settings.showPieces)
			for (int site = 0; site < board.numSites(); site++)
				if (state.what(site) != 0)
				{
					final int size = (int) (c * 0.8);
					final Point2D.Double p = centre(board, site);
					g.drawImage(PieceGraphics.componentImage(game.equipment().components()[state.what(site)], Global.customPlayerColours[state.who(site)], size),
							(int) (p.x - size / 2.0), (int) (p.y - size / 2.0), null);
				}
		// Set moves are left out here because paintValues shows them. While a site is selected,
		// only moves from that site are ringed.
		if (Settings.showPossibleMoves)
		{
			g.setColor(new Color(0, 160, 0, 140));
			for (final Move move : legal)
				if (!move.action().kind().equals("Set") && move.to() >= 0 && (Global.indexSelected < 0 || move.from() == Global.indexSelected))
					ring(g, centre(board, move.to()), c * 0.15, true);
		}
		if (board.values() != null)
			paintValues(g, board, state, legal, c);
		// Ring radius scales with the search value but never drops below 5% of the full size.
		// Example: c = 55 and value 0.5 give 55 * 0.45 * 0.5 ≈ 12.4 pixels. The loop stops at the
		// shorter of the values and the moves.
		if (Settings.showAIDistribution && app.ref().searchValues() != null)
		{
			g.setColor(new Color(220, 0, 0, 120));
			for (int i = 0; i < app.ref().searchValues().length && i < app.ref().searchMoves().size(); i++)
				if (app.ref().searchMoves().get(i).to() >= 0)
					ring(g, centre(board, app.ref().searchMoves().get(i).to()), c * 0.45 * Math.max(0.05, app.ref().searchValues()[i]), true);
		}
		// The bounds check skips a selection that lies outside the current board.
		if (Global.indexSelected >= 0 && Global.indexSelected < board.numSites())
		{
			g.setColor(Color.RED);
			g.setStroke(new BasicStroke(3));
			ring(g, centre(board, Global.indexSelected), c * 0.45, false);
		}
		paintLabels(g, board, c);
		// Both rectangles are stored on the app for click to test; each is null when no move of
		// that kind is legal.
		app.passButton = button(g, legal, "Pass", 0);
		app.swapButton = button(g, legal, "Swap", 1);
		// MainView keeps the angle at -1 while stopped. Otherwise a 270-degree arc, 60 pixels
		// across and centred on the panel, starts at the current angle.
		if (app.view() != null && app.view().spinAngle() >= 0)
		{
			g.setColor(Color.DARK_GRAY);
			g.setStroke(new BasicStroke(6));
			g.drawArc(getWidth() / 2 - 30, getHeight() / 2 - 30, 60, 60, app.view().spinAngle(), 270);
		}
	}

	/**
	 * Draws puzzle values (given ones black) and, when asked, the candidate values of empty sites.
	 */
	private void paintValues(final Graphics2D g, final Board board, final State state, final List<Move> legal, final double c)
	{
		for (int site = 0; site < board.numSites(); site++)
		{
			final Point2D.Double p = centre(board, site);
			if (state.value(site) != 0)
			{
				// Value fonts scale with the cell: half a cell for set values and 0.15 of a cell
				// for candidates.
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, (int) (c * 0.5)));
				g.setColor(app.ref().context.game().isGiven(site) ? Color.BLACK : Color.BLUE);
				label(g, "" + state.value(site), p);
			}
			else if (Global.showCandidateValues)
			{
				g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, (int) (c * 0.15)));
				g.setColor(Color.DARK_GRAY);
				final List<Integer> values = values(legal, site);
				// Candidates form a 3 by 3 grid 0.28 of a cell apart: i % 3 - 1 is the column
				// offset and i / 3 - 1 the row offset, so i = 4 sits at the centre. A tenth value
				// (i = 9) would go to a fourth row below.
				for (int i = 0; i < values.size(); i++)
					label(g, "" + values.get(i), new Point2D.Double(p.x + (i % 3 - 1) * c * 0.28, p.y + (i / 3 - 1) * c * 0.28));
			}
		}
	}

	/**
	 * Draws the axes and the shown indices and coordinates.
	 */
	private void paintLabels(final Graphics2D g, final Board board, final double c)
	{
		final int n = board.size();
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		g.setColor(colour(5));
		g.setStroke(new BasicStroke(1));
		if (Settings.showAxes)
		{
			g.draw(new Line2D.Double(MARGIN, MARGIN + n * c + 12, MARGIN + n * c, MARGIN + n * c + 12));
			g.draw(new Line2D.Double(MARGIN - 12, MARGIN, MARGIN - 12, MARGIN + n * c));
			for (int i = 0; i < n; i++)
			{
				// Column letters start at A from the left. Row numbers start at 1 and are placed
				// with the same flipped rows as centre, so 1 is the bottom row.
				label(g, "" + (char) ('A' + i), new Point2D.Double(MARGIN + (i + 0.5) * c, MARGIN + n * c + 22));
				label(g, "" + (i + 1), new Point2D.Double(MARGIN - 22, MARGIN + (n - 1 - i + 0.5) * c));
			}
		}
		for (int site = 0; site < board.numSites(); site++)
		{
			final Point2D.Double p = centre(board, site);
			// Indices and coordinates share this top-left spot, so they overlap when both are
			// shown.
			final Point2D.Double corner = new Point2D.Double(p.x - c * 0.32, p.y - c * 0.35);
			if (Settings.showCellIndices)
				label(g, "" + site, corner);
			if (Settings.showCoordinates)
				label(g, "" + (char) ('A' + site % n) + (site / n + 1), corner);
		}
		if (Settings.showEdgeIndices)
			for (int i = 0; i < board.edges().size(); i++)
			{
				final Point2D a = centre(board, board.edges().get(i)[0]);
				final Point2D b = centre(board, board.edges().get(i)[1]);
				label(g, "" + i, new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2));
			}
		if (Settings.showFaceIndices)
			for (int face = 0; face < (n - 1) * (n - 1); face++)
			{
				// Face f is the gap between four sites. Its row is f / (n - 1) and its column f %
				// (n - 1), and it is labelled half a cell up and right from that lower-left site.
				// Example: n = 3, face 3 maps to site 4.
				final Point2D a = centre(board, face / (n - 1) * n + face % (n - 1));
				label(g, "" + face, new Point2D.Double(a.getX() + c / 2, a.getY() - c / 2));
			}
	}

	/**
	 * Draws the Pass or Swap button when that move is legal.
	 * @return Its rectangle, or null.
	 */
	private Rectangle2D.Double button(final Graphics2D g, final List<Move> legal, final String kind, final int slot)
	{
		if (find(legal, m -> m.action().kind().equals(kind)) == null)
			return null;
		// Buttons are 70 pixels apart in the top margin: Pass at x = 30, Swap at x = 100. At 22
		// pixels high from y = 4 they fit inside the 30-pixel margin.
		final Rectangle2D.Double rect = new Rectangle2D.Double(MARGIN + slot * 70, 4, 60, 22);
		g.setColor(Color.LIGHT_GRAY);
		g.fill(rect);
		g.setColor(Color.BLACK);
		g.draw(rect);
		label(g, kind, new Point2D.Double(rect.getCenterX(), rect.getCenterY()));
		return rect;
	}

	//-------------------------------------------------------------------------

	/** @return The first move that matches, or null. */
	private static Move find(final List<Move> moves, final Predicate<Move> test)
	{
		return moves.stream().filter(test).findFirst().orElse(null);
	}

	/** @return The values legal Set moves put on a site. */
	private static List<Integer> values(final List<Move> legal, final int site)
	{
		final List<Integer> values = new ArrayList<>();
		for (final Move move : legal)
			if (move.action().kind().equals("Set") && move.to() == site)
				values.add(Integer.valueOf(move.from()));
		return values;
	}

	/**
	 * Handles a click: the Pass and Swap buttons, sandbox edits, puzzle values, placing, or selecting then moving.
	 */
	public void click(final Point point)
	{
		final Context context = app.ref().context;
		final Game game = context.game();
		final List<Move> legal = game.moves(context).moves();
		for (final String kind : new String[] { "Pass", "Swap" })
		{
			final Rectangle2D.Double rect = kind.equals("Pass") ? app.passButton : app.swapButton;
			// The move is looked up again in the current legal list, so a rectangle left over from
			// an older paint does nothing when that move is no longer legal.
			final Move move = find(legal, m -> m.action().kind().equals(kind));
			if (rect != null && rect.contains(point) && move != null)
			{
				app.ref().applyHumanMove(move);
				return;
			}
		}
		final int site = siteAt(point);
		final int mover = context.state().mover();
		// Clicks outside the grid are ignored, but only after the buttons have been checked,
		// because the buttons lie in the margin.
		if (site < 0)
			return;
		// Sandbox editing skips the game-over, AI-seat and puzzle checks below.
		if (Settings.sandboxMode)
		{
			sandboxMenu(site).show(this, point.x, point.y);
			return;
		}
		// Clicks are ignored after the game ends or while the mover's seat has a non-null AI.
		if (context.trial().over() || app.aiPlayers().size() > mover && app.aiPlayers().get(mover) != null)
			return;
		if (game.isDeductionPuzzle())
		{
			puzzleClick(site, legal);
			return;
		}
		final int selected = Global.indexSelected;
		// The selection is cleared first, so any click that does not re-select a site leaves
		// nothing selected.
		Global.indexSelected = -1;
		final Move step = find(legal, m -> m.action().kind().equals("Step") && m.from() == selected && m.to() == site);
		final Move add = find(legal, m -> m.action().kind().equals("Add") && m.to() == site);
		final List<Move> from = legal.stream().filter(m -> m.action().kind().equals("Step") && m.from() == site).toList();
		final List<Move> into = legal.stream().filter(m -> m.action().kind().equals("Step") && m.to() == site).toList();
		// The order matters. First a step from the selected site to this one, or an add here.
		// Then, with autoMoveTo, the only step out of this site. Then select this site if it has
		// steps out and was not already selected; clicking the selected site again deselects it.
		// Last, with autoMoveFrom, the only step into this site.
		if (step != null || add != null)
			app.ref().applyHumanMove(step != null ? step : add);
		else if (Settings.autoMoveTo && from.size() == 1)
			app.ref().applyHumanMove(from.get(0));
		else if (!from.isEmpty() && site != selected)
			Global.indexSelected = site;
		else if (Settings.autoMoveFrom && into.size() == 1)
			app.ref().applyHumanMove(into.get(0));
		repaint();
	}

	/**
	 * Sets a puzzle value: by a dialog (0), the next value (1), or the only candidate at once (2).
	 */
	void puzzleClick(final int site, final List<Move> legal)
	{
		final Game game = app.ref().context.game();
		if (game.isGiven(site))
			return;
		List<Integer> values = values(legal, site);
		// When illegal values are allowed, the candidates become the whole inclusive range of
		// board values; a range of [1, 9] gives 1 to 9.
		if (Global.illegalMovesValid)
		{
			values = new ArrayList<>();
			for (int v = game.board().values()[0]; v <= game.board().values()[1]; v++)
				values.add(Integer.valueOf(v));
		}
		if (values.isEmpty())
			return;
		Integer value = values.get(0);
		// Mode 1 (Cycle) takes the first candidate above the current value and wraps to the first
		// when there is none: with 1 to 4 and current value 4 it picks 1. Mode 0 always asks by
		// dialog; mode 2 asks only when there is more than one candidate.
		if (Global.puzzleDialogOption == 1)
		{
			final int current = app.ref().context.state().value(site);
			for (final Integer v : values)
				if (v.intValue() > current)
				{
					value = v;
					break;
				}
		}
		else if (Global.puzzleDialogOption != 2 || values.size() > 1)
			value = (Integer) JOptionPane.showInputDialog(this, "Value of site " + site, "Puzzle", JOptionPane.QUESTION_MESSAGE, null, values.toArray(), value);
		// value is null only when the dialog is cancelled, and then nothing is applied.
		if (value != null)
			app.ref().applyHumanMove(new Move(new Action("Set", null, value.intValue(), site)));
	}

	/**
	 * @return The sandbox popup for a site: add any player's piece, or remove what is there.
	 */
	public JPopupMenu sandboxMenu(final int site)
	{
		final JPopupMenu menu = new JPopupMenu();
		final Context context = app.ref().context;
		final List<Move> edits = new ArrayList<>();
		// One Add per non-null component, each with -1 in the from slot.
		for (final Component component : context.game().equipment().components())
			if (component != null)
				edits.add(new Move(new Action("Add", component.name(), -1, site)));
		edits.add(new Move(new Remove(site, true)));
		for (final Move edit : edits)
		{
			// The item text is the move's text with a trailing space and number removed, so a
			// label ending in " 12" loses that part.
			final JMenuItem item = new JMenuItem(edit.toString().replaceAll(" \\d+$", ""));
			item.addActionListener(e ->
			{
				// The edit goes straight to game.apply rather than through the referee's
				// human-move path. The status panel and board are then refreshed.
				context.game().apply(context, edit);
				app.view().updateStatusPanel(context.game(), context.trial(), context.state().mover());
				repaint();
			});
			menu.add(item);
		}
		return menu;
	}
}
