// Stand-in for the game engine: a container of sites (the stand-in's only container is the board).
package game.equipment.container;

/**
 * A container of sites.
 */
public class Container
{
	private final String credit;

	/**
	 * @param credit Credit of its art, or null.
	 */
	public Container(final String credit)
	{
		this.credit = credit;
	}

	/**
	 * @return Credit of its art, or null.
	 */
	public String credit()
	{
		return credit;
	}
}
