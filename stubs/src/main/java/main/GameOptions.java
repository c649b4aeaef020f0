// Stand-in for the game engine: the options a game offers and the item chosen in each.
package main;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of a game: for each of a fixed number of slots, the items and the chosen one.
 */
public class GameOptions
{
	/** Number of option slots. */
	public static final int MAX_OPTION_CATEGORIES = 10;

	private final int[] currentOptions = new int[MAX_OPTION_CATEGORIES];
	@SuppressWarnings("unchecked")
	private final List<Option>[] optionsAvailable = new List[MAX_OPTION_CATEGORIES];
	private boolean optionsLoaded = false;

	/**
	 * Empty options.
	 */
	public GameOptions()
	{
		for (int i = 0; i < optionsAvailable.length; i++)
			optionsAvailable[i] = new ArrayList<>();
	}

	/** @return Index of the chosen item of each option. */
	public int[] currentOptions()
	{
		return currentOptions;
	}

	/** @return Items of each option. */
	public List<Option>[] optionsAvailable()
	{
		return optionsAvailable;
	}

	/** @return Whether any option has items. */
	public boolean hasOptions()
	{
		for (final List<Option> list : optionsAvailable)
			if (!list.isEmpty())
				return true;
		return false;
	}

	/** @return Whether options were loaded. */
	public boolean optionsLoaded()
	{
		return optionsLoaded;
	}

	/** @param loaded Whether options were loaded. */
	public void setOptionsLoaded(final boolean loaded)
	{
		optionsLoaded = loaded;
	}
}
