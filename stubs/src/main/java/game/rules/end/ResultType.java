// Stand-in for the game engine: the kinds of result an end rule gives.
package game.rules.end;

/**
 * Kind of result.
 */
public enum ResultType
{
	Win, Loss, Draw
}
