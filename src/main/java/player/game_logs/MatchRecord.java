package player.game_logs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.List;

import org.apache.commons.rng.core.RandomProviderDefaultState;

import game.Game;
import util.Move;
import util.Trial;

//-----------------------------------------------------------------------------

/**
 * A trial read back from the text file that Trial.saveTrialToTextFile writes.
 */
public class MatchRecord
{
	private final Trial trial;
	private final RandomProviderDefaultState rngState;
	private final String loadedGameName;

	private MatchRecord(final Trial trial, final RandomProviderDefaultState rngState, final String loadedGameName)
	{
		this.trial = trial;
		this.rngState = rngState;
		this.loadedGameName = loadedGameName;
	}

	/**
	 * @return The record in the file: game name, rng state (hex), one move a line.
	 */
	public static MatchRecord loadMatchRecordFromTextFile(final File file, final Game game) throws IOException
	{
		final List<String> lines = Files.readAllLines(file.toPath());
		if (lines.size() < 2)
			throw new IOException("Not a trial file: " + file);
		final Trial trial = new Trial(game);
		for (final String line : lines.subList(2, lines.size()))
			if (!line.isBlank())
				trial.moves().add(Move.parse(line));
		final RandomProviderDefaultState rng = lines.get(1).isEmpty() ? null : new RandomProviderDefaultState(HexFormat.of().parseHex(lines.get(1)));
		return new MatchRecord(trial, rng, lines.get(0));
	}

	/** @return The moves read. */
	public Trial trial()
	{
		return trial;
	}

	/** @return The rng state at the start of the trial. */
	public RandomProviderDefaultState rngState()
	{
		return rngState;
	}

	/** @return Name of the game the trial was played in. */
	public String loadedGameName()
	{
		return loadedGameName;
	}
}
