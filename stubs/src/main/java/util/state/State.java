// Stand-in for the game engine: the state of a trial (turns, agents, rankings and board contents).
package util.state;

import game.Game;

/**
 * State of a game: whose turn it is, who is active, rankings and the contents of each site.
 */
public class State
{
	private int mover;
	private int next;
	private int prev;
	private int passes;
	private int[] playerToAgent;
	private boolean[] active;
	private double[] ranking;
	private int[] what;
	private int[] who;
	private int[] value;

	/**
	 * @param game The game.
	 */
	public State(final Game game)
	{
		initialise(game);
	}

	/**
	 * @param other State to copy.
	 */
	public State(final State other)
	{
		mover = other.mover;
		next = other.next;
		prev = other.prev;
		passes = other.passes;
		playerToAgent = other.playerToAgent.clone();
		active = other.active.clone();
		ranking = other.ranking.clone();
		what = other.what.clone();
		who = other.who.clone();
		value = other.value.clone();
	}

	/**
	 * Resets to the start of a game: empty board, player 1 to move, everyone active.
	 */
	public void initialise(final Game game)
	{
		final int count = game.players().count();
		final int sites = game.board() == null ? 0 : game.board().numSites();
		mover = 1;
		next = count > 1 ? 2 : 1;
		prev = count;
		passes = 0;
		playerToAgent = new int[count + 1];
		active = new boolean[count + 1];
		for (int p = 1; p <= count; p++)
		{
			playerToAgent[p] = p;
			active[p] = true;
		}
		ranking = new double[count + 1];
		what = new int[sites];
		who = new int[sites];
		value = new int[sites];
	}

	//-------------------------------------------------------------------------

	/** @return Player to move. */
	public int mover()
	{
		return mover;
	}

	/** @param p New player to move. */
	public void setMover(final int p)
	{
		mover = p;
	}

	/** @return Player moving after the mover. */
	public int next()
	{
		return next;
	}

	/** @param p New next player. */
	public void setNext(final int p)
	{
		next = p;
	}

	/** @return Player who moved last. */
	public int prev()
	{
		return prev;
	}

	/** @param p New previous player. */
	public void setPrev(final int p)
	{
		prev = p;
	}

	/** @return Passes made in a row. */
	public int passes()
	{
		return passes;
	}

	/** @param n Passes made in a row. */
	public void setPasses(final int n)
	{
		passes = n;
	}

	/** @return The agent playing a player. */
	public int playerToAgent(final int p)
	{
		return playerToAgent[p];
	}

	/**
	 * Exchanges the agents playing players 1 and 2.
	 */
	public void swapPlayers()
	{
		final int agent = playerToAgent[1];
		playerToAgent[1] = playerToAgent[2];
		playerToAgent[2] = agent;
	}

	/** @return Whether a player is still in the game. */
	public boolean active(final int p)
	{
		return active[p];
	}

	/** Marks a player as in or out of the game. */
	public void setActive(final int p, final boolean on)
	{
		active[p] = on;
	}

	/** @return Rank of each player (0 while unranked, 1 for a winner). */
	public double[] ranking()
	{
		return ranking;
	}

	/** @return Number of active players. */
	public int numActive()
	{
		int n = 0;
		for (int p = 1; p < active.length; p++)
			if (active[p])
				n++;
		return n;
	}

	/** @return Number of players ranked first. */
	public int numWinner()
	{
		int n = 0;
		for (int p = 1; p < ranking.length; p++)
			if (ranking[p] == 1)
				n++;
		return n;
	}

	//-------------------------------------------------------------------------

	/** @return Component on a site (0 for none). */
	public int what(final int site)
	{
		return what[site];
	}

	/** @return Owner of the piece on a site (0 for none). */
	public int who(final int site)
	{
		return who[site];
	}

	/** @return Puzzle value of a site (0 for none). */
	public int value(final int site)
	{
		return value[site];
	}

	/**
	 * Puts a component of an owner on a site (0, 0 empties it).
	 */
	public void setSite(final int site, final int component, final int owner)
	{
		what[site] = component;
		who[site] = owner;
	}

	/**
	 * Sets the puzzle value of a site.
	 */
	public void setValue(final int site, final int v)
	{
		value[site] = v;
	}
}
