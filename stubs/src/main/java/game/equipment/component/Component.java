// Stand-in for the game engine: a named piece of equipment with an owner and an optional credit.
package game.equipment.component;

/**
 * A component of the equipment.
 */
public class Component
{
	private final String name;
	private final String credit;
	protected int owner;

	/**
	 * @param name   Name, such as Disc1.
	 * @param credit Credit of its art, or null.
	 */
	public Component(final String name, final String credit)
	{
		this.name = name;
		this.credit = credit;
	}

	/**
	 * @return Name, such as Disc1.
	 */
	public String name()
	{
		return name;
	}

	/**
	 * @return Credit of its art, or null.
	 */
	public String credit()
	{
		return credit;
	}

	/**
	 * @return Owner (0 for none).
	 */
	public int owner()
	{
		return owner;
	}

	/**
	 * @param owner New owner.
	 */
	public void setOwner(final int owner)
	{
		this.owner = owner;
	}
}
