/*
 * Renders an SVG document into a new antialiased ARGB image, using a view box of the requested
 * size.
 */
package player.utils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.attributes.ViewBox;

//-----------------------------------------------------------------------------

/**
 * SVG rendering.
 */
public class SVGUtil
{
	/**
	 * @return The document rendered into an image of the given size.
	 */
	public static BufferedImage createSVGImage(final SVGDocument document, final int width, final int height)
	{
		// Sizes below 1 are raised to 1 because BufferedImage rejects zero or negative dimensions;
		// the view box still gets the raw values.
		final BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		document.render(null, g, new ViewBox(0, 0, width, height));
		// Frees the graphics context; the drawn pixels stay in the image.
		g.dispose();
		return image;
	}
}
