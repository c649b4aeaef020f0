// Stand-in for the game engine's art: lists the bundled piece SVGs (one plain shape per piece name).
package graphics.svg;

import player.GameLoader;

/**
 * The bundled SVG images.
 */
public class SVGLoader
{
	/**
	 * @return Paths of the bundled SVGs, such as /svg/Disc.svg.
	 */
	public static String[] listSVGs()
	{
		return GameLoader.listResources("/svg", ".svg");
	}
}
