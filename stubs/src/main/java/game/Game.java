// Stand-in for the game engine: a compiled game; generates legal moves, applies them and decides results.
package game;

import java.util.List;

import game.equipment.Equipment;
import game.equipment.component.Component;
import game.equipment.component.Piece;
import game.equipment.container.board.Board;
import game.rules.Rules;
import game.rules.end.Result;
import game.rules.play.Play;
import game.rules.play.moves.Moves;
import main.GameOptions;
import util.AI;
import util.Context;
import util.Move;
import util.Status;
import util.Trial;
import util.action.Action;
import util.state.State;

/**
 * A game, a deduction puzzle or a match of games.
 */
public class Game
{
	/** The players of a game. */
	public record Players(int count) {}

	private final String name;
	private final String kind;
	private final Players players;
	private final Equipment equipment;
	private final Board board;
	private final Rules rules;
	private final Instance[] instances;
	private GameOptions gameOptions = null;

	/**
	 * @param name      Name.
	 * @param kind      game, puzzle or match.
	 * @param count     Number of players.
	 * @param equipment Equipment (board first among the containers), or null for a match.
	 * @param rules     Rules, or null for a match.
	 * @param instances Games of a match, or null.
	 */
	public Game(final String name, final String kind, final int count, final Equipment equipment, final Rules rules, final Instance[] instances)
	{
		this.name = name;
		this.kind = kind;
		players = new Players(count);
		this.equipment = equipment;
		board = equipment == null ? null : (Board) equipment.containers()[0];
		this.rules = rules;
		this.instances = instances;
	}

	//-------------------------------------------------------------------------

	/** @return Name. */
	public String name()
	{
		return name;
	}

	/** @return The players. */
	public Players players()
	{
		return players;
	}

	/** @return The board, or null for a match. */
	public Board board()
	{
		return board;
	}

	/** @return Equipment. */
	public Equipment equipment()
	{
		return equipment;
	}

	/** @return Rules. */
	public Rules rules()
	{
		return rules;
	}

	/** @return Options it was compiled with. */
	public GameOptions gameOptions()
	{
		return gameOptions;
	}

	/** @param options Options it was compiled with. */
	public void setGameOptions(final GameOptions options)
	{
		gameOptions = options;
	}

	/** @return Whether this is a match. */
	public boolean hasMatches()
	{
		return instances != null;
	}

	/** @return Games of a match. */
	public Instance[] instances()
	{
		return instances;
	}

	/** @return Whether this is a deduction puzzle. */
	public boolean isDeductionPuzzle()
	{
		return kind.equals("puzzle");
	}

	/** @return Whether a piece is drawn larger than a cell. */
	public boolean hasLargePiece()
	{
		if (equipment != null)
			for (final Component component : equipment.components())
				if (component instanceof Piece && ((Piece) component).isLarge())
					return true;
		return false;
	}

	/** @return Index of the named component. */
	public int componentIndex(final String pieceName)
	{
		for (int i = 1; i < equipment.components().length; i++)
			if (equipment.components()[i].name().equals(pieceName))
				return i;
		throw new IllegalArgumentException("No piece " + pieceName + " in " + name);
	}

	/** @return Whether a site holds a value given at the start of a puzzle. */
	public boolean isGiven(final int site)
	{
		for (final int[] place : rules.start())
			if (place[0] == 0 && place[1] == site)
				return true;
		return false;
	}

	//-------------------------------------------------------------------------

	/**
	 * Builds the board's sites, neighbours and tracks; the view size is not used by the stand-in.
	 */
	public void create(final int viewSize)
	{
		if (board != null)
			board.create();
	}

	/** @return A state at the start of the game. */
	public State stateReference()
	{
		return new State(this);
	}

	/** @return Number of start placements. */
	public int initialTrialLength()
	{
		return rules.start().size();
	}

	/**
	 * Resets the context's trial and applies the start placements as its first moves.
	 */
	public void start(final Context context)
	{
		final Trial trial = context.trial();
		trial.reset(this, stateReference());
		for (final int[] place : rules.start())
		{
			final Action action = place[0] == 0 ? new Action("Set", null, place[2], place[1]) : new Action("Add", equipment.components()[place[0]].name(), -1, place[1]);
			final Move move = new Move(action);
			action.apply(context, 0);
			trial.moves().add(move);
		}
		trial.setNumInitPlace(rules.start().size());
	}

	/**
	 * @return Legal moves of the mover (none once over), cached in the trial.
	 */
	public Moves moves(final Context context)
	{
		final Trial trial = context.trial();
		if (trial.cachedLegalMoves() != null)
			return trial.cachedLegalMoves();
		final Moves legal = new Moves();
		final List<Move> list = legal.moves();
		final State state = context.state();
		final int mover = state.mover();
		final Play play = rules.phases()[0].play();
		for (final String moveKind : trial.over() ? List.<String>of() : play.kinds())
			for (int site = 0; site < board.numSites(); site++)
				addMoves(list, moveKind, site, state);
		if (!trial.over() && play.swap() && mover == 2 && trial.moves().size() == trial.numInitPlace() + 1)
			list.add(new Move(new Action("Swap", null, -1, -1)));
		for (final Move move : list)
			move.setMover(mover);
		trial.setLegalMoves(legal);
		return legal;
	}

	/**
	 * Adds the moves of one kind from or to a site.
	 */
	private void addMoves(final List<Move> list, final String moveKind, final int site, final State state)
	{
		final int mover = state.mover();
		if (moveKind.equals("Pass") && site == 0)
			list.add(new Move(new Action("Pass", null, -1, -1)));
		if (moveKind.equals("Add") && state.who(site) == 0)
			for (final Component component : equipment.components())
				if (component != null && component.owner() == mover)
				{
					list.add(new Move(new Action("Add", component.name(), -1, site)));
					break;
				}
		if (moveKind.equals("Step") && state.who(site) == mover)
			for (final int to : board.neighbours(site))
				if (state.who(to) != mover)
					list.add(new Move(new Action("Step", null, site, to)));
		if (moveKind.equals("Set") && !isGiven(site))
			for (int v = board.values()[0]; v <= board.values()[1]; v++)
				if (v != state.value(site) && !clashes(state, site, v))
					list.add(new Move(new Action("Set", null, v, site)));
	}

	/**
	 * @return Whether another site of the row or column holds the value.
	 */
	public boolean clashes(final State state, final int site, final int v)
	{
		final int n = board.size();
		for (int other = 0; other < board.numSites(); other++)
			if (other != site && (other / n == site / n || other % n == site % n) && state.value(other) == v)
				return true;
		return false;
	}

	/**
	 * Applies any move, appends it, then evaluates the end rules (the compiler adds the stalemate draw) or passes the turn.
	 */
	public Move apply(final Context context, final Move move)
	{
		final Trial trial = context.trial();
		final State state = context.state();
		move.setMover(state.mover());
		move.action().apply(context, state.mover());
		trial.moves().add(move);
		trial.clearLegalMoves();
		if (move.action().kind().equals("Swap"))
			return move;
		state.setPasses(move.action().kind().equals("Pass") ? state.passes() + 1 : 0);
		final Result result = rules.end() == null ? null : rules.end().eval(context);
		if (result != null)
		{
			finish(context, result);
			return move;
		}
		state.setPrev(state.mover());
		state.setMover(state.next());
		int next = state.next();
		do
			next = next % players.count() + 1;
		while (!state.active(next) && next != state.mover());
		state.setNext(next);
		return move;
	}

	/**
	 * Ranks the players by the result and marks the trial over.
	 */
	private void finish(final Context context, final Result result)
	{
		result.apply(context);
		int winner = 0;
		for (int p = 1; p <= players.count(); p++)
			if (context.state().ranking()[p] == 1 && context.state().numWinner() == 1)
				winner = p;
		context.trial().setStatus(new Status(winner));
		context.trial().clearLegalMoves();
	}

	/**
	 * Plays the given AIs' moves, or random moves from the context's rng, until over (or the cap).
	 */
	public Trial playout
	(
		final Context context, final List<AI> ais, final double thinkingTime, final Object playoutPolicy,
		final Object featureSets, final int maxNumBiasedActions, final int maxNumPlayoutActions, final float autoPlayThreshold
	)
	{
		for (int n = 0; !context.trial().over() && (maxNumPlayoutActions < 0 || n < maxNumPlayoutActions); n++)
		{
			final int mover = context.state().mover();
			final AI ai = ais == null || ais.size() <= mover ? null : ais.get(mover);
			final List<Move> legal = moves(context).moves();
			apply(context, ai != null ? ai.selectAction(this, new Context(context), thinkingTime) : legal.get(context.rng().nextInt(legal.size())));
		}
		return context.trial();
	}
}
