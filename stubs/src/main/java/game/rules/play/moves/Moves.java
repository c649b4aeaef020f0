// Stand-in for the game engine: a list of legal moves.
package game.rules.play.moves;

import java.util.ArrayList;
import java.util.List;

import util.Move;

/**
 * Legal moves of a position.
 */
public class Moves
{
	private final List<Move> moves = new ArrayList<>();

	/**
	 * @return The moves.
	 */
	public List<Move> moves()
	{
		return moves;
	}
}
