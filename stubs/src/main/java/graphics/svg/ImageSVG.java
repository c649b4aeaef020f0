// Stand-in for the game engine's art: an SVG text parsed with a fill colour for its shapes.
package graphics.svg;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import com.github.weisj.jsvg.SVGDocument;

/**
 * An SVG image filled with one colour.
 */
public class ImageSVG
{
	private final SVGDocument document;

	/**
	 * @param svg  SVG text; shapes without their own fill take the colour.
	 * @param fill Fill colour.
	 */
	public ImageSVG(final String svg, final Color fill)
	{
		final String filled = svg.replaceFirst("<svg", String.format("<svg fill=\"#%06x\"", fill.getRGB() & 0xFFFFFF));
		document = new com.github.weisj.jsvg.parser.SVGLoader().load(new ByteArrayInputStream(filled.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @return The parsed document.
	 */
	public SVGDocument getSVGDocument()
	{
		return document;
	}
}
