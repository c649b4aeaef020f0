// Stand-in for the game engine: a piece, its owner, its size and the SVG image made for it.
package game.equipment.component;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import game.types.RoleType;
import graphics.svg.ImageSVG;
import util.Context;

/**
 * A piece.
 */
public class Piece extends Component
{
	private final boolean large;
	private final List<ImageSVG> images = new ArrayList<>();

	/**
	 * Builds a piece; the arguments after the role are not used by the stand-in.
	 */
	public Piece
	(
		final String name, final Boolean large, final String credit, final RoleType role, final Object walk,
		final Object dirn, final Object generator, final Object flips, final Object maxState, final Object maxCount, final Object maxValue
	)
	{
		super(name, credit);
		this.large = large != null && large.booleanValue();
		owner = role == null ? 0 : role.ordinal();
	}

	/**
	 * @return Whether the piece is drawn larger than a cell.
	 */
	public boolean isLarge()
	{
		return large;
	}

	/**
	 * Reads the SVG file and keeps it, filled with the owner's default colour, as image 0.
	 */
	public void createPieceImageAbsoluteSVG(final Context context, final int size, final String file, final double scale)
	{
		try
		{
			images.clear();
			images.add(new ImageSVG(Files.readString(Paths.get(file)), owner == 2 ? Color.BLACK : Color.WHITE));
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @return The image at the given index.
	 */
	public ImageSVG getImageSVG(final int index)
	{
		return images.get(index);
	}
}
