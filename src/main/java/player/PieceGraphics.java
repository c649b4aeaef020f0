package player;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import game.equipment.component.Component;
import graphics.svg.ImageSVG;
import player.utils.SVGUtil;

//-----------------------------------------------------------------------------

/**
 * Caches of the images of pieces.
 */
public class PieceGraphics
{
	private static final Map<String, BufferedImage> componentImages = new HashMap<>();
	private static final Map<String, BufferedImage> componentHandImages = new HashMap<>();
	private static final Map<String, BufferedImage> componentHiddenImages = new HashMap<>();
	private static final Map<String, BufferedImage> componentHandHiddenImages = new HashMap<>();

	/**
	 * @return The piece's bundled SVG filled with the colour, at the size (cached).
	 */
	public static synchronized BufferedImage componentImage(final Component component, final Color colour, final int size)
	{
		return componentImages.computeIfAbsent(component.name() + "/" + colour.getRGB() + "/" + size,
				key -> svgImage("/svg/" + component.name().replaceAll("\\d+$", "") + ".svg", colour, size));
	}

	/**
	 * @return A bundled SVG resource filled with the colour, rendered at the size.
	 */
	public static BufferedImage svgImage(final String resource, final Color colour, final int size)
	{
		try (final InputStream in = PieceGraphics.class.getResourceAsStream(resource))
		{
			final ImageSVG svg = new ImageSVG(new String(in.readAllBytes(), StandardCharsets.UTF_8), colour);
			return SVGUtil.createSVGImage(svg.getSVGDocument(), size, size);
		}
		catch (final IOException | NullPointerException e)
		{
			throw new IllegalStateException("No bundled SVG " + resource, e);
		}
	}

	/** Clears the board images. */
	public static synchronized void clearAllComponentImages()
	{
		componentImages.clear();
	}

	/** Clears the hand images. */
	public static synchronized void clearAllComponentHandImages()
	{
		componentHandImages.clear();
	}

	/** Clears the hidden board images. */
	public static synchronized void clearAllComponentHiddenImages()
	{
		componentHiddenImages.clear();
	}

	/** Clears the hidden hand images. */
	public static synchronized void clearAllComponentHandHiddenImages()
	{
		componentHandHiddenImages.clear();
	}
}
