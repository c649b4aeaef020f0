package player;

import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.stream.Stream;

//-----------------------------------------------------------------------------

/**
 * Lists the game files bundled with the player.
 */
public class GameLoader
{
	/**
	 * @return Every /lud/....lud resource, as "/lud/..." paths.
	 */
	public static String[] listGames()
	{
		return listResources("/lud", ".lud");
	}

	/**
	 * @return Every resource under the folder with the extension, whether run from a jar or from classes.
	 */
	public static String[] listResources(final String folder, final String extension)
	{
		try
		{
			final URI uri = GameLoader.class.getResource(folder).toURI();
			try (final FileSystem fs = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Collections.emptyMap()) : null)
			{
				final Path root = fs == null ? Paths.get(uri) : fs.getPath(folder);
				try (final Stream<Path> paths = Files.walk(root))
				{
					return paths.filter(path -> path.toString().endsWith(extension))
							.map(path -> folder + "/" + root.relativize(path).toString().replace('\\', '/'))
							.sorted().toArray(String[]::new);
				}
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			return new String[0];
		}
	}
}
