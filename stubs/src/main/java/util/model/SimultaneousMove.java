// Stand-in for the game engine: the simultaneous-move model, never used by the stand-in's games.
package util.model;

/**
 * Simultaneous-move model.
 */
public class SimultaneousMove extends Model
{
	// Never returned by the stand-in.
}
