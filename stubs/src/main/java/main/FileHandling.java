// Stand-in for the game engine: reading a game description from a file.
package main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public class FileHandling
{
	/**
	 * @return The text of a game file.
	 */
	public static String loadGameDescriptionFromFile(final String fileName) throws IOException
	{
		final File file = new File(fileName);
		if (!file.isFile())
			throw new FileNotFoundException(fileName);
		return Files.readString(file.toPath());
	}
}
