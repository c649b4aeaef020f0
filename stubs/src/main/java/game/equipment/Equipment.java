// Stand-in for the game engine: the components and containers of a game.
package game.equipment;

import game.equipment.component.Component;
import game.equipment.container.Container;

/**
 * Equipment of a game.
 */
public class Equipment
{
	private final Component[] components;
	private final Container[] containers;

	/**
	 * @param components Components, index 0 null.
	 * @param containers Containers.
	 */
	public Equipment(final Component[] components, final Container[] containers)
	{
		this.components = components;
		this.containers = containers;
	}

	/**
	 * @return Components, index 0 null.
	 */
	public Component[] components()
	{
		return components;
	}

	/**
	 * @return Containers.
	 */
	public Container[] containers()
	{
		return containers;
	}
}
