// Stand-in for the game engine: the action that empties a site.
package util.action;

/**
 * Removes what stands on a site.
 */
public class Remove extends Action
{
	/**
	 * @param site       The site.
	 * @param applyStack Not used by the stand-in (its sites hold one piece).
	 */
	public Remove(final int site, final boolean applyStack)
	{
		super("Remove", null, -1, site);
	}
}
