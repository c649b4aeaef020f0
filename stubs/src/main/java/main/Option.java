// Stand-in for the game engine: one item of a game option, such as Board Size/4x4.
package main;

import java.util.List;

/**
 * An option item: its headings [option, item] and the value it puts in the description.
 */
public class Option
{
	private final List<String> headings;
	private final String value;

	/**
	 * @param heading Heading of the option.
	 * @param item    Name of the item.
	 * @param value   Value replacing the option's key.
	 */
	public Option(final String heading, final String item, final String value)
	{
		headings = List.of(heading, item);
		this.value = value;
	}

	/** @return [option heading, item name]. */
	public List<String> headings()
	{
		return headings;
	}

	/** @return Value replacing the option's key. */
	public String value()
	{
		return value;
	}
}
