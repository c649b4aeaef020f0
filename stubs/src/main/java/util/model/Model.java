// Stand-in for the game engine: the model of play (the stand-in plays alternating moves only).
package util.model;

/**
 * Alternating-move model.
 */
public class Model
{
	// Players move one after the other.
}
