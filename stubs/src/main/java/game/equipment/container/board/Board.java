// Stand-in for the game engine: a square board, its sites, neighbours, tracks and puzzle values.
package game.equipment.container.board;

import java.util.ArrayList;
import java.util.List;

import game.equipment.container.Container;

/**
 * A square board of size x size sites, numbered row by row from the bottom left.
 */
public class Board extends Container
{
	/** A named track of sites owned by a player (0 for Shared). */
	public record Track(String name, int[] sites, int owner) {}

	private final int size;
	private final int[] values;
	private final List<Track> tracks;
	private List<int[]> neighbours = null;
	private final List<int[]> edges = new ArrayList<>();

	/**
	 * @param size   Sites per row.
	 * @param credit Credit of its art, or null.
	 * @param values Puzzle values {min, max}, or null.
	 * @param tracks The tracks.
	 */
	public Board(final int size, final String credit, final int[] values, final List<Track> tracks)
	{
		super(credit);
		this.size = size;
		this.values = values;
		this.tracks = tracks;
	}

	/**
	 * Builds the neighbours of each site and the edges between orthogonal neighbours.
	 */
	public void create()
	{
		neighbours = new ArrayList<>();
		edges.clear();
		for (int site = 0; site < numSites(); site++)
		{
			final List<Integer> list = new ArrayList<>();
			final int row = site / size;
			final int col = site % size;
			for (int r = row - 1; r <= row + 1; r++)
				for (int c = col - 1; c <= col + 1; c++)
					if (r >= 0 && r < size && c >= 0 && c < size && (r != row || c != col))
						list.add(Integer.valueOf(r * size + c));
			neighbours.add(list.stream().mapToInt(Integer::intValue).toArray());
			if (col + 1 < size)
				edges.add(new int[] { site, site + 1 });
			if (row + 1 < size)
				edges.add(new int[] { site, site + size });
		}
	}

	/**
	 * @return Whether create() has built the board.
	 */
	public boolean created()
	{
		return neighbours != null;
	}

	/**
	 * @return Sites per row.
	 */
	public int size()
	{
		return size;
	}

	/**
	 * @return Number of sites.
	 */
	public int numSites()
	{
		return size * size;
	}

	/**
	 * @return The up to 8 neighbours of a site.
	 */
	public int[] neighbours(final int site)
	{
		return neighbours.get(site);
	}

	/**
	 * @return Edges between orthogonal neighbours, as {site, site}.
	 */
	public List<int[]> edges()
	{
		return edges;
	}

	/**
	 * @return The tracks.
	 */
	public List<Track> tracks()
	{
		return tracks;
	}

	/**
	 * @return Puzzle values {min, max}, or null.
	 */
	public int[] values()
	{
		return values;
	}
}
