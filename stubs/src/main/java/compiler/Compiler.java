// Stand-in for the game engine's compiler: reads the small description language that generator.Grammar prints, with regular expressions.
package compiler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import game.Game;
import game.Instance;
import game.equipment.Equipment;
import game.equipment.component.Component;
import game.equipment.component.Piece;
import game.equipment.container.Container;
import game.equipment.container.board.Board;
import game.functions.booleans.Condition;
import game.functions.booleans.If;
import game.rules.Phase;
import game.rules.Rules;
import game.rules.end.End;
import game.rules.end.Result;
import game.rules.end.ResultType;
import game.rules.play.Play;
import game.types.RoleType;
import main.GameOptions;
import main.Option;

/**
 * Compiles game descriptions into games.
 */
public class Compiler
{
	private static final Compiler compiler = new Compiler();

	private static final Pattern OPTION = Pattern.compile("\\(option\\s+\"([^\"]+)\"\\s+<(\\w+)>\\s+\\{(.*?)\\}\\s*\\)", Pattern.DOTALL);
	private static final Pattern ITEM = Pattern.compile("\\(item\\s+\"([^\"]+)\"\\s+<([^>]*)>\\s*\\)");
	private static final Pattern HEAD = Pattern.compile("^\\s*\\((game|puzzle|match)\\s+\"([^\"]+)\"");
	private static final Pattern PLAYERS = Pattern.compile("\\(players\\s+(\\d+)\\)");
	private static final Pattern SUBGAME = Pattern.compile("\\(subgame\\s+\"([^\"]+)\"\\)");
	private static final Pattern BOARD = Pattern.compile("\\(board\\s+\\(square\\s+(\\d+)\\)\\s*(?:\\(values\\s+(\\d+)\\s+(\\d+)\\))?\\s*(?:credit:\"([^\"]*)\")?\\s*\\)");
	private static final Pattern PIECE = Pattern.compile("\\(piece\\s+\"(\\w+)\"\\s+(Each|Shared|P[1-8])([^)]*)\\)");
	private static final Pattern CREDIT = Pattern.compile("credit:\"([^\"]*)\"");
	private static final Pattern TRACK = Pattern.compile("\\(track\\s+\"([^\"]+)\"\\s+\\{([\\d\\s]+)\\}\\s+(Shared|P[1-8])\\)");
	private static final Pattern PLACE = Pattern.compile("\\(place\\s+\"(\\w+)\"\\s+\\(sites\\s+Row\\s+(\\d+)\\)\\)");
	private static final Pattern GIVEN = Pattern.compile("\\{\\s*(\\d+)\\s+(\\d+)\\s*\\}");
	private static final Pattern MOVE = Pattern.compile("\\(move\\s+(Add|Step|Pass|Set)");
	private static final Pattern END = Pattern.compile("\\(if\\s+\\((is Line (\\d+)|no Pieces Next|is Solved)\\)\\s+\\(result\\s+(\\w+)\\s+(Win|Loss|Draw)\\)\\s*\\)");

	private String userDescription = "";
	private String fullDescription = "";

	/**
	 * @return The compiler.
	 */
	public static Compiler getCompiler()
	{
		return compiler;
	}

	/** @return The last description compiled, as given. */
	public String userDescription()
	{
		return userDescription;
	}

	/** @return The last description compiled, options expanded. */
	public String fullDescription()
	{
		return fullDescription;
	}

	/**
	 * Compiles with the first item of each option, filling the options' lists.
	 */
	public Game compileWithDefaults(final String desc, final GameOptions options, final boolean verbose)
	{
		// This stub ignores verbose and reads only the forms its regular expressions match,
		// skipping anything else, whereas the engine's compiler parses the whole description
		// language.
		return compile(desc, options, true);
	}

	/**
	 * Compiles with the options' current choices (defaults for null options), filling their lists.
	 */
	public Game compileWithOptions(final String desc, final GameOptions options, final boolean verbose)
	{
		return compile(desc, options == null ? new GameOptions() : options, false);
	}

	//-------------------------------------------------------------------------

	/**
	 * Expands the options and builds the game.
	 */
	private Game compile(final String desc, final GameOptions options, final boolean defaults)
	{
		userDescription = desc;
		String text = desc;
		final Matcher option = OPTION.matcher(desc);
		for (int o = 0; option.find(); o++)
		{
			final List<Option> items = options.optionsAvailable()[o];
			items.clear();
			final Matcher item = ITEM.matcher(option.group(3));
			while (item.find())
				items.add(new Option(option.group(1), item.group(1), item.group(2)));
			if (defaults || options.currentOptions()[o] >= items.size())
				options.currentOptions()[o] = 0;
			text = text.replace(option.group(), "").replace("<" + option.group(2) + ">", items.get(options.currentOptions()[o]).value());
		}
		fullDescription = text.trim() + "\n";
		final Matcher head = HEAD.matcher(text);
		if (!head.find())
			throw new IllegalArgumentException("The description does not start with (game \"Name\", (puzzle \"Name\" or (match \"Name\".");
		final Matcher players = PLAYERS.matcher(text);
		if (!players.find())
			throw new IllegalArgumentException("The description of " + head.group(2) + " has no (players N).");
		final int count = Integer.parseInt(players.group(1));
		if (head.group(1).equals("match"))
		{
			final List<Instance> instances = new ArrayList<>();
			final Matcher subgame = SUBGAME.matcher(text);
			while (subgame.find())
				instances.add(new Instance(subgame.group(1)));
			return new Game(head.group(2), "match", count, null, null, instances.toArray(new Instance[0]));
		}
		final Matcher board = BOARD.matcher(text);
		if (!board.find())
			throw new IllegalArgumentException("The description of " + head.group(2) + " has no (board (square N)).");
		final List<Component> components = new ArrayList<>();
		components.add(null);
		final Matcher piece = PIECE.matcher(text);
		while (piece.find())
		{
			final Matcher credit = CREDIT.matcher(piece.group(3));
			final boolean each = piece.group(2).equals("Each");
			for (int p = each ? 1 : 0; p <= (each ? count : 0); p++)
			{
				final RoleType role = each ? RoleType.values()[p] : RoleType.valueOf(piece.group(2));
				components.add(new Piece(piece.group(1) + role.ordinal(), Boolean.valueOf(piece.group(3).contains("large:True")), credit.find() ? credit.group(1) : null, role, null, null, null, null, null, null, null));
			}
		}
		final List<Board.Track> tracks = new ArrayList<>();
		final Matcher track = TRACK.matcher(text);
		while (track.find())
			tracks.add(new Board.Track(track.group(1), Arrays.stream(track.group(2).trim().split("\\s+")).mapToInt(Integer::parseInt).toArray(), RoleType.valueOf(track.group(3)).ordinal()));
		final int size = Integer.parseInt(board.group(1));
		final int[] values = board.group(2) == null ? null : new int[] { Integer.parseInt(board.group(2)), Integer.parseInt(board.group(3)) };
		final Board theBoard = new Board(size, board.group(4), values, tracks);
		final Equipment equipment = new Equipment(components.toArray(new Component[0]), new Container[] { theBoard });
		return new Game(head.group(2), head.group(1), count, equipment, rules(text, components, size), null);
	}

	/**
	 * @return The rules read from the expanded text.
	 */
	private static Rules rules(final String text, final List<Component> components, final int size)
	{
		final List<int[]> start = new ArrayList<>();
		final Matcher place = PLACE.matcher(text);
		while (place.find())
			for (int i = 1; i < components.size(); i++)
				if (components.get(i).name().equals(place.group(1)))
					for (int col = 0; col < size; col++)
						start.add(new int[] { i, Integer.parseInt(place.group(2)) * size + col });
		final int set = text.indexOf("(set {");
		final Matcher given = GIVEN.matcher(set < 0 ? "" : text.substring(set + 6, text.indexOf(")", set)));
		while (given.find())
			start.add(new int[] { 0, Integer.parseInt(given.group(1)), Integer.parseInt(given.group(2)) });
		final List<String> kinds = new ArrayList<>();
		final Matcher move = MOVE.matcher(text);
		while (move.find())
			kinds.add(move.group(1));
		final List<If> ends = new ArrayList<>();
		final Matcher end = END.matcher(text);
		while (end.find())
		{
			final Condition cond = end.group(2) != null ? new Condition(Condition.Kind.Line, Integer.parseInt(end.group(2)))
					: new Condition(end.group(1).startsWith("no") ? Condition.Kind.NoPiecesNext : Condition.Kind.Solved, 0);
			ends.add(new If(cond, new Result(RoleType.valueOf(end.group(3)), ResultType.valueOf(end.group(4))), null));
		}
		ends.add(new If(new Condition(Condition.Kind.Stalemate, 0), new Result(RoleType.Mover, ResultType.Draw), null));
		return new Rules(start, new Phase[] { new Phase(new Play(kinds)) }, new End(null, ends.toArray(new If[0])));
	}
}
