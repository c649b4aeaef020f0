// Stand-in for the game engine's grammar generator: the grammar of the stand-in's description language.
package generator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The grammar of the game description language.
 */
public class Grammar
{
	private static final Grammar grammar = new Grammar();

	/**
	 * The grammar here is a fixed text, unlike the engine, which builds its grammar from its
	 * ludeme classes.
	 */
	private static final String RULES = String.join("\n",
		"<ludeme> ::= <game> | <puzzle> | <match> | <option>",
		"<game> ::= (game <string> <players> <equipment> <rules>)",
		"<puzzle> ::= (puzzle <string> <players> <equipment> <rules>)",
		"<match> ::= (match <string> <players> (games {<subgame>*}))",
		"<subgame> ::= (subgame <string>)",
		"<players> ::= (players <int>)",
		"<equipment> ::= (equipment {<item>*})",
		"<item> ::= <board> | <piece> | <track>",
		"<board> ::= (board (square <int>) [(values <int> <int>)] [credit:<string>])",
		"<piece> ::= (piece <string> <role> [large:<boolean>] [credit:<string>])",
		"<track> ::= (track <string> {<int>*} <role>)",
		"<role> ::= Shared | Each | P1 | P2 | P3 | P4 | P5 | P6 | P7 | P8 | Mover | Next",
		"<rules> ::= (rules [<start>] <play> <end>)",
		"<start> ::= (start {(place <string> (sites Row <int>))*}) | (start (set {{<int> <int>}*}))",
		"<play> ::= (play <move>*)",
		"<move> ::= (move Add (to (sites Empty))) | (move Step) | (move Pass) | (move Set)",
		"<end> ::= (end (if <condition> <result>)*)",
		"<condition> ::= (is Line <int>) | (no Pieces Next) | (is Solved)",
		"<result> ::= (result <role> <resultType>)",
		"<resultType> ::= Win | Loss | Draw",
		"<option> ::= (option <string> <key> {(item <string> <value>)*})",
		"");

	/**
	 * @return The grammar.
	 */
	public static Grammar getGrammar()
	{
		return grammar;
	}

	/**
	 * Writes the grammar to a file.
	 */
	public void export(final String fileName) throws IOException
	{
		Files.writeString(Paths.get(fileName), RULES);
	}

	/**
	 * @return The keywords of the language, once each.
	 */
	public List<String> getLudemes()
	{
		final List<String> ludemes = new ArrayList<>();
		final Matcher keyword = Pattern.compile("\\(([a-z]+)").matcher(RULES);
		while (keyword.find())
			if (!ludemes.contains(keyword.group(1)))
				ludemes.add(keyword.group(1));
		return ludemes;
	}

	@Override
	public String toString()
	{
		return RULES;
	}
}
