/*
 * Runs the desktop front end for playing compiled board games: it builds the Swing frame, compiles
 * game descriptions from bundled resources or files, and hands each compiled game to the Referee
 * held in ref, which owns the live context and trial. Restarting, clearing and replaying saved
 * trials all rely on the stored start RNG state, so stochastic moves come out the same each time.
 * Menu clicks and checkbox toggles arrive through actionPerformed and itemStateChanged, which
 * change the static flags in Settings and Global or call the loading methods. A session begins in
 * createFrame: preferences are read first, then a game is loaded, then the view, menus and file
 * choosers are built, and last the previous trial is restored. A shutdown hook writes the trial
 * and preferences back only after at least one compile has succeeded.
 */
package player;

import game.Game;
import game.Instance;
import game.equipment.component.Component;
import game.equipment.component.Piece;
import game.equipment.container.Container;
import game.functions.booleans.BooleanConstant;
import game.functions.booleans.If;
import game.rules.end.End;
import game.rules.end.Result;
import game.rules.end.ResultType;
import game.rules.play.moves.Moves;
import game.types.RoleType;

import generator.Grammar;

import graphics.svg.SVGLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import main.FileHandling;
import main.GameOptions;
import main.Global;
import main.Option;

import mainView.MainView;
import mainView.SVGView;
import mainView.dialog.GameLoaderDialog;
import mainView.dialog.NetworkDialog;
import mainView.dialog.SVGLoaderDialog;
import mainView.dialog.SettingsDialog;
import mainView.panel.ViewPanel;

import network.DatabaseFunctions;
import network.LudiiServerSocket;

import org.apache.commons.rng.core.RandomProviderDefaultState;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import player.experiments.EvalAIsThread;
import player.game_logs.MatchRecord;
import player.utils.SVGUtil;

import util.AI;
import util.Context;
import util.Move;
import util.Trial;
import util.action.Remove;
import util.model.SimultaneousMove;

import utils.AIFactory;

//-----------------------------------------------------------------------------

/**
 * Wrapper class for a Ludii player.
 */
public class PlayerApp implements ActionListener, ItemListener
{
	//-------------------------------------------------------------------------
	
	/** Name of this app */
	protected static final String AppName = "Ludii Player";
	
	/** Player version */
	protected static final String PlayerVersion = "0.4.1";
	
	/** Theme colour */
	protected static final Color ThemeColor = new Color(190,190,190);
			
	//-------------------------------------------------------------------------
	
	/** Reference to the functionality of this class */
	protected Referee ref;
	
	/** Main frame */
	public static JFrameList frame;
	
	/** Main view */
	protected static MainView view;
	 
	//-------------------------------------------------------------------------
	
	/** Graphics device the main frame is currently shown on */
	public static GraphicsDevice currentGraphicsDevice = null;
	
	/** SVG frame */
	public static JFrame svgFrame = null;
	
	/** SVG View */
	public static SVGView svgView = null;
	
	
	/**
	 * Width and height of the SVG viewer frame, applied when loadSVG first creates that frame.
	 */
	public int defaultViewWidth = 1100;
	
	public int defaultViewHeight = 700;

	/**
	 * Written to the preferences file as "VersionNumber"; loadPreferences rejects and deletes a
	 * file whose stored value differs from this string.
	 */
	public String currentVersion = "0.18";

	/**
	 * Set true by restartGame and by a successful compile, and false once a trial is loaded, a
	 * random playout is run, an AI is selected or an AI evaluation starts, so it stays true only
	 * for games played straight from the start.
	 */
	public boolean canSendToDatabase = true;

    
	//-------------------------------------------------------------------------
	
	/** Currently assigned AI players (or null for human players) */
	protected List<AI> aiPlayers = new ArrayList<AI>(9);
	
	/** FeatureSet file chooser */
	protected JFileChooser featureSetFileChooser;
	
	/**
	 * Created by createFileChoosers with a ".txt" filter, starting in the FeatureSets resource
	 * folder when that folder exists on disk.
	 */
	public JFileChooser policyWeightsFileChooser;
	
	/** JSON file chooser, supporting both construction of AIs and loading of AIs */
	public JFileChooser jsonFileChooser;
	
	/** JAR file chooser */
	public JFileChooser jarFileChooser;

	/** For re-initialising AIs with same settings at a different game instance*/
	protected List<AI> liveAIs = null;

	/** 
	 *  The most recently loaded or saved trial
	 */
	protected static Trial savedTrial = null;

	/**
	 * Flag on whether the agents for the current game are paused,
	 * initialize as true to not immediately start agent
	 */
	protected static boolean agentsPaused = true;
	
	/**
	 * Flag on whether trial will be loaded at game start
	 */
	protected boolean loadTrial = false;
	
	/**
	 * Reset to false at the start of every compile and set true only after the new game has been
	 * handed to the referee; the shutdown hook skips appClosedTasks while it is false.
	 */
	boolean loadSuccessful = false; // Used to prevent saving if game not loaded successfully
	
	/**
	 * While true, compileAndShowGame compiles on the calling thread; only the options-retaining
	 * compile branches set it to false.
	 */
	boolean firstLoad = true; // To prevent threading issues on first load
	
	/**
	 * Saved to preferences as "LoadedFromMemory"; at the next start it decides whether the saved
	 * game name is reopened as a file path or as a bundled resource, and whether the file's
	 * modification time is checked before restoring the trial.
	 */
	boolean loadedFromMemory = false; // Needed to create new from memory entries
	
	/**
	 * gameCompilationCalls copies this flag and clears it straight away, so only the compile that
	 * immediately follows a load adds the game's name to the recent list.
	 */
	boolean addToRecentGames = false; // Set by the game loads; the compilation adds the compiled game's name
	
	/**
	 * Set true only at the end of a fully successful loadPreferences; the next compile then reuses
	 * the saved options and clears the flag again.
	 */
	boolean preferencesLoaded = false;
	
	/** Game options loaded from the previous session. */
	protected GameOptions gameOptionsFromPrefs;
	
	/** Saves information on the last game loaded */
	protected RandomProviderDefaultState currGameStartRngState =  null;
	
	/** Last save file chosen on a game trial save **/
	protected JFileChooser saveGameFileChooser;
	
	/** Last File chosen on a load game */
	protected JFileChooser loadGameFileChooser;
	
	/** Ludii trial file Chooser */
	protected JFileChooser loadTrialFileChooser;
		
	/** .Tournament File Chooser */
	protected JFileChooser loadTournamentFileChooser;
	
	/** Name of game Recently loaded **/
	private String savedLudName;
	
	/**
	 * Game name read from preferences; loadStartTrial replays the saved trial only when this name,
	 * the name stored in the trial file and the current game's name all agree.
	 */
	protected String savedGameName;
	
	/**
	 * Each of these four arrays has 10 slots, so player numbers up to 9 can be used as direct
	 * indices.
	 */
	public Rectangle2D.Double[] playerSquareList = new Rectangle2D.Double[10]; // up to 9 players
	
	public Rectangle2D.Double[] playerNameList = new Rectangle2D.Double[10]; // up to 9 players
	
	public boolean[] playerSquareHover = new boolean[10]; // up to 9 players
	
	public boolean[] playerNameHover = new boolean[10]; // up to 9 players

	/**
	 * Hover flag and hit rectangles for the pass button; the rectangles stay null until assigned.
	 */
	public boolean passButtonHover = false;
	
	public Rectangle2D.Double passButton = null;
	
	public Rectangle2D.Double passButtonTransparant = null;
	
	/**
	 * Hover flag and hit rectangles for the swap button, handled the same way as the pass button.
	 */
	public boolean swapButtonHover = false;

	public Rectangle2D.Double swapButton = null;
	
	public Rectangle2D.Double swapButtonTransparant = null;
	
	/**
	 * One AI configuration per player slot, each in the form {"AI":{"algorithm":...}}; the
	 * constructor fills every slot with Human, updateSelectedAI overwrites slots, and the
	 * preferences store them as "AI_0" to "AI_8".
	 */
	public JSONObject[] aiSelected;
	
	/** 
	 * The end rules replaced while in Sandbox mode
	 */
	public End priorSandboxEndRules = null;
	
	/**
	 * Saves if the player is selecting a consequence move
	 */
	public boolean SelectingConsequenceMove = false;
	
	/**
	 * Both lists are public scratch state for choosing a consequence move and are not touched by
	 * this class's own methods.
	 */
	public ArrayList<Integer> possibleToLocations = new ArrayList<>(); 
	public ArrayList<Move> possibleConsequenceMoves = new ArrayList<>();
	
	/**
	 * Up to ten game names with index 0 the most recent, saved as "RecentGames_0" to
	 * "RecentGames_9"; unused slots stay null.
	 */
	public String[] recentGames;

	/**
	 * Non-null while a background timing run is in progress; both timing menu entries refuse to
	 * start while it is set, and the worker clears it on the event thread when done.
	 */
	private Thread timeRandomPlayoutsThread = null;
	
	/**
	 * Replaced each time a tournament file is loaded.
	 */
	public static Tournament tournament;

	//-------------------------------------------------------------------------
	
	public void updateRecentGames(String newGameName)
	{
		// Finds the name's current slot; the loop does not break, so if a name appears twice the
		// later index wins.
		int gameAlreadyIncluded = -1;
		for (int i = 0; i < recentGames.length; i++)
		{
			if (recentGames[i] != null)
			{
				if (recentGames[i].equals(newGameName))
				{
					gameAlreadyIncluded = i;
				}
			}
		}
		
		// A new name takes the last slot, so shifting from there drops the oldest entry once all
		// ten are full.
		if (gameAlreadyIncluded == -1)
		{
			gameAlreadyIncluded = recentGames.length - 1;
		}
		
		// Moves the entries above the chosen slot down by one and puts the new name in front; for
		// example [A,B,C,null,...] with C gives [C,A,B,null,...], and with D gives
		// [D,A,B,C,null,...].
		for (int i = gameAlreadyIncluded; i > 0; i--)
		{
			recentGames[i] = recentGames[i-1];
		}
		recentGames[0] = newGameName;
		
		// Rebuilds the whole menu bar so the recent-games menu shows the new order.
		frame.setJMenuBar(new MainMenu(this, this, ref, this));
	}

	//-------------------------------------------------------------------------
	
	/**
	 * Constructor
	 */
	public PlayerApp()
	{
		// Ten recent-game slots and nine AI slots; every AI slot starts as a Human configuration,
		// so preferences and updateSelectedAI always find a JSON object with an "AI" key.
		recentGames = new String[10];
		aiSelected = new JSONObject[9];
		for (int i = 0; i < aiSelected.length; i++)
		{
			JSONObject json = new JSONObject()
					.put("AI",
							new JSONObject()
							.put("algorithm", "Human"));
			aiSelected[i] = json;
		}
	}
	
	//-------------------------------------------------------------------------

	/**
	 * @return Referee.
	 */
	public Referee ref()
	{
		return ref;
	}
	
	/**
	 * @return Main view (panel).
	 */
	public MainView view()
	{
		return view;
	}
	
	/**
	 * @return Main frame.
	 */
	public JFrame frame()
	{
		return frame;
	}
	
	/**
	 * @return Default application width
	 */
	public static int defaultWidth()
	{
		return Settings.defaultWidth;
	}
	
	/**
	 * @return Default application height
	 */
	public static int defaultHeight()
	{
		return Settings.defaultHeight;
	}

	/**
	 * Update whether agents are paused
	 */
	public void setAgentsPaused(final boolean paused) {
		agentsPaused = paused;
	}

	/**
	 * @return Whether agents are paused
	 */
	public boolean agentsPaused()
	{
		return agentsPaused;
	}
	
	/**
	 * @return Currently assigned AI players (or nulls for human players)
	 */
	public List<AI> aiPlayers()
	{
		return aiPlayers;
	}
	
	/**
	 * Updates the current digestible trial
	 */
	public void setSavedTrial(final Trial trial)
	{
		savedTrial = trial;
	}
	
	/**
	 * @return Current digestible trial
	 */
	public Trial savedTrial()
	{
		return savedTrial;
	}

	/**
	 * Set whether the agent is paused or not based on current player to move, and lets an unpaused AI mover play.
	 */
	public void calculateAgentPaused()
	{
		// fill the remainder of spaces with null
		while (aiPlayers.size() <= 8)
		{
			// Pads the list to nine entries (indices 0 to 8) so that get(mover) cannot go out of
			// range for movers up to 8; null means a human.
			aiPlayers.add(null);
		}
		
		// Decide if we should try to automatically make AI moves, or not.
		if 
		(
			aiPlayers().get(ref.trial().state().mover()) != null
		)
		{
			// An AI mover is unpaused and starts below; a human mover pauses agents only in a
			// simultaneous model.
			agentsPaused = false;
		}
		else if (ref.getContext().model() instanceof SimultaneousMove)
		{
			// A human to move in a simultaneous-move model pauses agents; with alternating moves
			// they stay unpaused, so an AI can still act on its own later turns.
			agentsPaused = true;
		}
		else
		{
			agentsPaused = false;
		}
		// Called in every case, after the paused flag has been settled.
		ref.startAI();
	}
	
	/**
	 * Restarts the current game
	 * 
	 * @param fromServer : If the calling of this function comes from LudiiServerSocket
	 */
	public void restartGame(final boolean fromServer)
	{
		// When called from the server, keep the current rng state to restore it below
		if (fromServer)
		{
			// On the server path the state is taken from the context that is about to be replaced,
			// so the new context can take it over below.
			updateCurrentGameRngInternalState();
		}
		
		// Reinitialize Some global for network issues
		Global.indexSelected = -1;
		
		// Reports to the database are allowed again, and all ten player slots are marked active
		// again for the new game.
		canSendToDatabase = true;
		Global.activePlayers = new boolean[]{true, true, true, true, true, true, true, true, true, true};
		Global.resetWinLikelihood();
		
		// Agents are paused and any running search is stopped before the context is swapped, so no
		// AI move lands on the discarded trial.
		this.setAgentsPaused(true);
		ref.interruptAI();
		
	    // A fresh context over the same game and the referee's trial; the trial itself is reset
	    // when the game starts below.
	    final Context context = new Context(ref.context.game(), ref.trial());
		ref.setContext(context);
		
		// Restore the initial rng from the last "start"
		if (!fromServer)
		{
			// A local restart records the new context's RNG as the start state, which later saves,
			// clears and network broadcasts refer to.
			updateCurrentGameRngInternalState();
		}
		else
		{
			// A server-driven restart puts the state captured above into the new context, so both
			// machines draw the same random numbers.
			context.rng().restoreState(currGameStartRngState);
		}
		
		// If we are the host of this session, tell the clients to do the same
		if (Global.sendRemoteMove && Global.isHost)
		{
			try 
			{
				// First send them our RNG state so the match is the same as ours
				LudiiServerSocket.sendRNGInternalState(currGameStartRngState, "", 0);
				
				// The RNG state is sent before the restart command, so clients already have it
				// when they restart.
				LudiiServerSocket.sendRestartGame("", 0);
			} 
			catch (Exception e) 
			{
				// Ignored
			}
		}
		
		// Start from an initial position (note we pass context, not trial)
	    ref.context.game().start(context);
	    
    	// Content pane is set again in case another panel replaced the view.
    	frame.setContentPane(view);
	    
    	view.clearText(0);
        final int mover = ref.trial().state().mover();
        // The mover's number goes through playerToAgent, so a player swap shows the right name.
        final String str = Global.playerNames[ref.trial().state().playerToAgent(mover)] + " to move.\n";
        view.addText(0, str);
        view.clearText(1);
        view.clearText(2);
	    
	    // Starts at 1 because slot 0 has no player; only AI slots are initialised for the current
	    // game.
	    for (int p = 1; p < aiPlayers.size(); p++)
	    {
	    	if (aiPlayers.get(p) != null)
	    	{
	    		aiPlayers.get(p).initIfNeeded(ref.context.game(), p);
	    	}
	    }
	    
	    // Games with large pieces have their cached images dropped, so they are redrawn for the
	    // restarted board.
	    refreshPieceImages();
	    
	    view.repaint();
	    frame.revalidate();
	    
	    // No saved trial is kept after a restart, and the game counts as not yet started.
	    savedTrial = null;
	    view.setGameOverDisplayed(false);
	    Global.gameStarted = false;
		
		// Decides whether agent should start or not
		calculateAgentPaused();		
	}

	/**
	 * Clears the board to an empty state
	 */
	public void clearBoard() 
	{
		// Puts the RNG back to the start state first, so replaying saved moves afterwards
		// reproduces the same random outcomes.
		ref().getContext().rng().restoreState(currGameStartRngState);
		
		// Reset all game board states
		Global.indexSelected = -1;
		Global.activePlayers = new boolean[]{true, true, true, true, true, true, true, true, true, true};
		Global.resetWinLikelihood();
		// Resets the trial, re-initialises the state and starts the game again, which plays the
		// initial placement moves.
		ref.getContext().trial().reset(ref.context.game(), ref.context.game().stateReference());
		ref.trial().state().initialise(ref.context.game());
		ref.context.game().start(ref.getContext());
		
		// Reads savedTrial, so callers must set it before calling; the check only logs when the
		// saved trial is shorter than the game's initial placement.
		if (ref.context.game().initialTrialLength() > savedTrial.moves().size())
			System.out.println("** ref.game().initialTrialLength()=" + ref.context.game().initialTrialLength() + " but savedTrial.moves().size()=" + savedTrial.moves().size() + ".");

		// Marks every player from 1 to the player count as active again and clears any result
		// status.
		final int numPlayers = ref.context.game().players().count();
		for (int player = 1; player <= numPlayers; ++player)
			ref.trial().state().setActive(player, true);

		ref.trial().setStatus(null);
		ref.trial().state().setMover(1);

		// Player 1 moves first; next is player 2 unless the game has a single player.
		if (numPlayers > 1)
			ref.trial().state().setNext(2);
		else
			ref.trial().state().setNext(1);

		// Previous player: with 2 players (1 % 2) + 1 = 2, with 3 players (2 % 2) + 1 = 1, and
		// with 1 player (0 % 2) + 1 = 1.
		ref.trial().state().setPrev(((numPlayers-1) % 2) + 1);

		// Tells the trial how many of its moves are initial placement, so replay loops that start
		// at the trial's length skip those moves.
		ref.trial().setNumInitPlace(ref().context.game().initialTrialLength());
    	frame.setContentPane(view);

		refreshPieceImages();
		
		view.repaint();
		frame.revalidate();
		
		view.setGameOverDisplayed(false);
		Global.gameStarted = false;
	}
	
	//-------------------------------------------------------------------------
	
	/**
	 * Opens file chooser dialog
	 * 
	 * @param parent
	 * @param isOpen True if open command, false if save command.
	 * @param relativePath
	 * @param description
	 * @param extensions
	 * @return String path to the file chosen.
	 */
	public final static String selectFile
	(
		final JFrame parent, 
		final boolean isOpen, 
		final String relativePath, 
		final String description, 
		final String ... extensions
	)
	{
		// Starts from the working directory plus relativePath, for example
		// "<user.dir>/../Common/img/svg/", and falls back to the working directory itself when
		// that folder does not exist.
		final String baseFolder = System.getProperty("user.dir");
		
		// Clears any site selection on the board before a modal dialog opens.
		Global.indexSelected = -1;
		
		String folder = (baseFolder + relativePath);
		final File testFile = new File(folder);
		if (!testFile.exists())
			folder = baseFolder;
		
		final JFileChooser dlg = new JFileChooser(folder);
		dlg.setPreferredSize(new Dimension(500,500));
	    // Only files with one of the given extensions are listed; the description is the filter's
	    // label.
	    final FileFilter filter = new FileNameExtensionFilter(description, extensions);
	    dlg.setFileFilter(filter);
	    
	    int response;
	    if (isOpen)
	    	response = dlg.showOpenDialog(parent);
	    else
	    	response = dlg.showSaveDialog(parent);
	    
	    // Returns the absolute path on approval and null on cancel or error, so callers must check
	    // for null.
	    if (response == JFileChooser.APPROVE_OPTION) 
	    {
	    	return dlg.getSelectedFile().getAbsolutePath();
	    }

        return null;
	}
	
	//-------------------------------------------------------------------------
	
	/**
	 * File dialog for loading SVG.
	 */
	void loadSVG()
	{
		// Returns at once if the user cancels.
		final String fileName = selectFile(frame, true, "/../Common/img/svg/", "SVG files (*.svg)", "svg");

		if (fileName == null)
			return;
		
		// If we do not have player svg view already, create it
		if (svgFrame == null || svgView == null)
		{
			// The viewer frame and panel are created together the first time and then reused on
			// later loads.
			svgView = new SVGView();
			
			svgFrame = new JFrame("SVG Viewer");
			svgFrame.add(svgView);
			svgFrame.setSize(defaultViewWidth, defaultViewHeight);
	        svgFrame.setLocationRelativeTo(null);
		}
		
		// Two pieces built from the same SVG file and differing only in owner, 1 and 2, so the
		// viewer gets one image per owner.
		final Piece dot1 = new Piece("Dot",null,null,RoleType.P1,null,null, null, null, null, null, null);
		final Piece dot2 = new Piece("Dot",null,null,RoleType.P1,null,null, null, null, null, null, null);
		dot1.setOwner(1);
		dot2.setOwner(2);
		// Image side is half the frame width minus 50 pixels; a 1100-pixel frame gives 500.
		final int sz = svgFrame.getWidth() / 2 - 50;
		dot1.createPieceImageAbsoluteSVG(ref.getContext(), sz, fileName, 1.0);
		dot2.createPieceImageAbsoluteSVG(ref.getContext(), sz, fileName, 1.0);
		
		final BufferedImage img1 = SVGUtil.createSVGImage(dot1.getImageSVG(0).getSVGDocument(), sz, sz);
		final BufferedImage img2 = SVGUtil.createSVGImage(dot2.getImageSVG(0).getSVGDocument(), sz, sz);

		svgView.setImages(img1,img2);
		
		svgFrame.setVisible(true);
		svgView.repaint();
	}
	
	/**
	 * Load game from file system
	 */
	public void loadGameFromFile()
	{
		// Opens the chooser in the Common/res/lud folder next to the working directory, and does
		// nothing if the user cancels.
		final String fileName = selectFile(frame, true, "/../Common/res/lud/", "Ludeme files (*.lud)", "lud");
			
		if (fileName != null)
			loadGameFromFile(fileName);
	}
	
	public void loadGameFromFile(final String fileName)
	{
		if (fileName != null)
		{
			// The path is stored before reading, so the colour preferences and the saved
			// preferences refer to this file.
			this.setSavedLudName(fileName);
			String desc = "";
		   	 try
		   	 {
		   		 desc = FileHandling.loadGameDescriptionFromFile(fileName);
		   	   
		   		 // Set just before compiling so that this load adds the game to the recent list.
		   		 addToRecentGames = true;
		   		 compileAndShowGame(desc, false);
		   		 // Set right after compileAndShowGame returns, which may be before a background
		   		 // compile has finished.
		   		 loadedFromMemory = false;	   	   
		   	 } 
		   	 catch (final FileNotFoundException ex)
		   	 {
		   		 // Read errors are only printed; the current game stays loaded.
		   		 System.out.println("Unable to open file '" + fileName + "'");
		   	 }
		   	 catch (final IOException ex)
		   	 {
		   		 System.out.println("Error reading file '" + fileName + "'");
		   	 }
		}
	}
	
	/**
	 * Compiles the desc and loads it into the main frame of Ludii
	 *
	 * @param desc : The lud file in string form
	 */
	public void gameCompilationCalls(final String desc, final boolean menuOption)
	{

	   	 try 
	   	 {
	   	 // Queued on the event thread because this method may run on a background compile thread.
	   	 EventQueue.invokeLater(new Runnable() {
					
				@Override
				public void run() {
					System.out.println("Starting spinner from compileAndShowGame()...");
					view.startSpinner();
				}
			});

	   	 }
	   	 catch (final Exception e) {}
	   	 	   	 
		 // All four kinds of cached piece image are dropped, so the new game does not reuse the
		 // old game's images.
		 PieceGraphics.clearAllComponentImages();
		 PieceGraphics.clearAllComponentHandImages();
		 PieceGraphics.clearAllComponentHiddenImages();
		 PieceGraphics.clearAllComponentHandHiddenImages();
		 loadSuccessful = false;
		 // Copied and cleared at once, so a later compile that is not a load does not also add to
		 // the recent list.
		 final boolean addToRecent = addToRecentGames;
		 addToRecentGames = false;
		 
		try
		{
			Game game = null;
			// The options come from the current game when one exists, otherwise from the
			// preferences, otherwise null.
			if (menuOption || preferencesLoaded)
			{
				// If compiling from menu, retain old GameOptions
				GameOptions gameOptions;
				if (ref.context != null && ref.context.game() != null)
					gameOptions = ref.context.game().gameOptions();
				else if (gameOptionsFromPrefs != null)
					gameOptions = gameOptionsFromPrefs;
				else
					gameOptions = null;

				game = compiler.Compiler.getCompiler().compileWithOptions(desc, gameOptions, false);
				game.setGameOptions(gameOptions);
				
				firstLoad = false;
				preferencesLoaded = false;
			}
			else 
			{
				// If compiling from file, don't retain old GameOptions
				final GameOptions gameOptions = new GameOptions();
				
				// A file load or fresh load compiles with default options; match games also
				// compile each instance's game from the bundled resources by its name plus ".lud".
				game = compiler.Compiler.getCompiler().compileWithDefaults(desc, gameOptions, false);
				
				if (game.hasMatches())
					for (final Instance instance : game.instances())
						instance.setGame(compileGameFromMemory(instance.gameName() + ".lud", false));
				
				game.setGameOptions(gameOptions);
			}

			// Must be read before setGame: on the very first load there is no context yet, and
			// cleanUpAfterLoading is skipped.
			final boolean firstCall = (ref.context == null);
			if (ref().getContext() != null)
			{
				// Stops any AI search running on the old game before the game is swapped.
				ref().interruptAI();
			}
			
			final String userDescription = compiler.Compiler.getCompiler().userDescription();
			final String fullDescription = compiler.Compiler.getCompiler().fullDescription();
			
			// The referee gets the expanded description and the user's own text; the user text is
			// what recompiles after an option change.
			ref.setGame(game, fullDescription, userDescription);
			if (addToRecent)
				updateRecentGames(game.name());
			frame().revalidate();
			
			System.out.println("\nCompiled " + game.name() + " successfully.");
			frame().setTitle("Ludii Player - " + game.name());
			
			if (!firstCall)
			{
				// Only later loads re-create the board, save the start RNG state, start the game
				// and rebuild menus here; on the first load createFrame does that.
				cleanUpAfterLoading(fullDescription, game);
			}
			loadSuccessful = true;
			canSendToDatabase = true;
			
	     	loadGameSpecificPreference();
	     	
	    	// A non-zero game id marks an online game: all AI seats are cleared and the player
	    	// panel is locked, so only humans play.
	    	if (Global.activeGameId != 0)
	    	{
	    		// Reset all AI players, stop any that the load started, and disable the player panel
	    		ref.interruptAI();
	    		for(int i=0; i<aiPlayers.size(); i++)
	    		{
	    			aiPlayers.set(i, null);
	    		}
	    		SettingsDialog.setPlayerPanelEnabled(false);
	    	}
	    	
	    	// The host sends the game, then its options, then the RNG state, then a restart, so
	    	// clients rebuild the same match in that order.
	    	if (Global.sendRemoteMove && Global.isHost)
	    	{
	    		try
		    	{
	    			LudiiServerSocket.sendLoadCurrentGameAll("", 0, this);
	    			LudiiServerSocket.sendLoadCurrentOptionsAll("", 0, this);
	    			
	    			// First send them our RNG state so the match is the same as ours
	    			LudiiServerSocket.sendRNGInternalState(currGameStartRngState, "", 0);
					
	    			LudiiServerSocket.sendRestartGame("", 0);
		    	}
	    		catch (Exception ex)
	    		{
	    			// Ignored
	    		}
	    	}
		} 	
		catch (final Exception ex) 
		{
			// Compile errors are shown in the status panel and printed; loadSuccessful stays
			// false.
			reportError(ex);
			ex.printStackTrace();
		}
		
		try 
		{
       	 // Always queued, even after a failure, so the spinner stops; setting the resolution to
       	 // its current value makes the view lay itself out again for the new game.
       	 EventQueue.invokeLater(new Runnable() {
					
				@Override
				public void run() {
					view.stopSpinner();
					view.repaint();
					view.revalidate();
					view.setResolution(view.resolution());
				}
			});
       	 }
   	 	catch (final Exception e) {}
	}
	
	
	/**
	 * Compiles a Ludii game from a game description and displays it in the main panel.
	 * Runs in a separate thread, except on the first load.
	 * 
	 * @param desc : Raw string description of game
	 */
	public void compileAndShowGame(final String desc, final boolean menuOption) 
	{
		System.out.println("At compileAndShowGame()...");	
		// The first load compiles on the caller's thread so that the game exists before
		// createFrame goes on; later loads use a daemon thread, which keeps the interface
		// responsive and does not keep the process alive at exit.
		if (firstLoad)
		{
			gameCompilationCalls(desc, menuOption);		
		}
		else
		{
			final Thread t = new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					gameCompilationCalls(desc, menuOption);		
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}
	
	/** 
	 * Compiles a game from the game resources.
	 * 
	 * @param name Name of the lud
	 * @param menuOption Whether to retain the current game options
	 * @return The compiled game
	 */
	public Game compileGameFromMemory(final String name, final boolean menuOption)
	{
		// Tries the exact resource path first and records it as the last loaded name, even when a
		// different path is chosen below.
		InputStream in = GameLoader.class.getResourceAsStream("/lud/" + name);
		this.setSavedLudName("/lud/" + name);
		
		// In order to load files without giving the regular path 
		// (including the case of compiling games from a tournament md file)
		// we list all the existing games and compare them with the given name read
		// to select the closest path matching this name.
		if (in == null)
		{
			// Fuzzy match: paths are lowercased and backslashes turned into slashes, then among
			// paths ending with the given name the one with the fewest extra characters wins; for
			// "chess.lud", "/lud/a/chess.lud" (7 extra) beats "/lud/x/minichess.lud" (11 extra).
			final String[] allGameNames = GameLoader.listGames();
			int shortestNonMatchLength = Integer.MAX_VALUE;
			String bestMatchFilepath = null;

			final String givenName = name.toLowerCase().replaceAll(Pattern.quote("\\"), "/");
			
			for (final String gameName : allGameNames)
			{
				final String str = gameName.toLowerCase().replaceAll(Pattern.quote("\\"), "/");
				
				if (str.endsWith(givenName))
				{
					final int nonMatchLength = str.length() - givenName.length();
					if (nonMatchLength < shortestNonMatchLength)
					{
						shortestNonMatchLength = nonMatchLength;
						bestMatchFilepath = "..\\Common\\res\\" + gameName;
					}
				}
			}
			
			// The prefix added above is cut back off from "/lud/" onward, leaving a resource path;
			// if nothing matched, bestMatchFilepath is still null and this line throws a
			// NullPointerException to the caller.
			String resourceStr = bestMatchFilepath.replaceAll(Pattern.quote("\\"), "/");
			resourceStr = resourceStr.substring(resourceStr.indexOf("/lud/"));
			in = GameLoader.class.getResourceAsStream(resourceStr);
			this.setSavedLudName(resourceStr);
		}
	    
		String desc = "";
		try
		{
			// First read game description
			try (final BufferedReader rdr = new BufferedReader(new InputStreamReader(in)))
			{
				String line;
				while ((line = rdr.readLine()) != null)
				{
					// Rebuilds the description line by line with "\n" endings; a read error leaves
					// the text read so far.
					desc += line + "\n";
				}
			}
		} 
		catch (final IOException e)
		{
			e.printStackTrace();
		}
	    

		Game game = null;
		
		// Same option rules as gameCompilationCalls, but this method only compiles and returns the
		// game; it does not give it to the referee or update the view.
		if (menuOption || preferencesLoaded)
		{
			// If compiling from menu, retain old GameOptions
			GameOptions gameOptions;
			// Reads the game from the current context without a null check, so a context must
			// already exist when options are retained.
			if (ref.context.game() != null)
				gameOptions = ref.context.game().gameOptions();
			else if (gameOptionsFromPrefs != null)
				gameOptions = gameOptionsFromPrefs;
			else
				gameOptions = null;

			game = compiler.Compiler.getCompiler().compileWithOptions(desc, gameOptions, false);
			game.setGameOptions(gameOptions);
			
			firstLoad = false;
			preferencesLoaded = false;
		}
		else 
		{
			// If compiling from file, don't retain old GameOptions
			final GameOptions gameOptions = new GameOptions();
			
			game = compiler.Compiler.getCompiler().compileWithDefaults(desc, gameOptions, false);
			
			game.setGameOptions(gameOptions);
		}
		
		return game;
	}
	
	/**
	 * Shows an error message in the status panel
	 * 
	 * @param e : The exception that occured
	 */
	void reportError(final Exception e)
	{
		// The message is kept globally and added after a newline to the first status panel.
		Global.lastErrorMessage = e.getMessage();
		frame.setContentPane(view);
    	view.addText(0, "\n" + e.getMessage());
    	view.repaint();
		frame.revalidate();
	}
	
	/**
	 * Continuation of compileAndShowGame(), called to clean up after the game compiles successfully
	 *
	 * @param desc : Raw string description of game
	 * @param game : The compiled game object
	 */
	public void cleanUpAfterLoading(final String desc, final Game game)
	{
		// Clears win likelihoods and the piece style extension, then resets the view's panels for
		// the new game.
		Global.resetWinLikelihood();
		Global.pieceStyleExtension = "";
		
		view().cleanPanels();
		
		// Plain games are built and started directly; for a match, the same steps run on the first
		// instance's game.
		if (!game.hasMatches())
		{			
			// Board size is the smaller view dimension, for example 700 for a 900x700 view.
			game.create(Math.min(view.getWidth(), view.getHeight()));
			
			view.setGameOverDisplayed(false);
			Global.activePlayers = new boolean[]{true, true, true, true, true, true, true, true, true, true};
			
			  // The description panel is updated later on the event thread because this can run on
			  // the compile thread.
			  EventQueue.invokeLater(new Runnable() {
					
				@Override
				public void run() {
					view.clearText(3);
					view.addText(3, desc);
				}
			});
			
			// The start RNG state is saved just before the game starts, so restartGame, clearBoard
			// and saved trials can reproduce the opening.
			updateCurrentGameRngInternalState();
			
			game.start(ref().getContext());
			
			((MainMenu) frame.getJMenuBar()).updateOptionsMenu(this, this, ref);
			
		    view.repaint();
		    
		    onGameChanged();
		    frame.setJMenuBar(new MainMenu(this, this, ref, this));
			
			// Decides whether agent should start or not
			calculateAgentPaused();
		}
		else
		{
			// Match branch: only the first instance's game is created and started in the shared
			// context.
			game.instances()[0].getGame().create(Math.min(view.getWidth(), view.getHeight()));

			view.setGameOverDisplayed(false);
			Global.activePlayers = new boolean[]{true, true, true, true, true, true, true, true, true, true};
			
			  EventQueue.invokeLater(new Runnable() {
					
				@Override
				public void run() {
					view.clearText(3);
					view.addText(3, desc);
				}
			});
			
			updateCurrentGameRngInternalState();
			
			game.instances()[0].getGame().start(ref().getContext());
			
			((MainMenu) frame.getJMenuBar()).updateOptionsMenu(this, this, ref);
			
		    view.repaint();
		    
		    onGameChanged();
		    frame.setJMenuBar(new MainMenu(this, this, ref, this));
			
		    // Decides whether agent should start or not
		    calculateAgentPaused();
		}
	}
	
	/** 
	 * Clears the cached piece images when the game has large pieces
	 */
	public void refreshPieceImages()
	{
		// Only games with large pieces drop their cached images; other games keep them.
		if (ref.context.game().hasLargePiece())
		{
			PieceGraphics.clearAllComponentImages();
			PieceGraphics.clearAllComponentHandImages();
			PieceGraphics.clearAllComponentHiddenImages();
			PieceGraphics.clearAllComponentHandHiddenImages();
		}
	}
	
	/** 
	 * Called when the loading game dialog is opened and needs to load games from memory
	 */
	public void loadGameFromMemory()
	{
		// The dialog preselects the entry whose slash form the last loaded name ends with,
		// otherwise the first entry.
		final String[] choices = GameLoader.listGames();
		
		// start user dialog to choose a game
		String initialChoice = choices[0];
		for (final String choice : choices)
		{
			if (savedLudName() != null && savedLudName().endsWith(choice.replaceAll(Pattern.quote("\\"), "/")))
			{
				initialChoice = choice;
				break;
			}
		}
		// A cancelled dialog returns null, which the overload below ignores.
		final String choice = GameLoaderDialog.showDialog(frame, choices, initialChoice, true);
		loadGameFromMemory(choice);
	}
	
	/** 
	 * Called when a game is loaded from memory, given a choice
	 */
	public void loadGameFromMemory(String choice)
	{	
		String desc ="";
		if (choice != null)
		{
        	// rather hacky
    	    choice = choice.replaceAll(Pattern.quote("\\"), "/");
    	    // Keeps the path from "/lud/" onward, for example "..\Common\res\lud\board\x.lud"
    	    // becomes "/lud/board/x.lud".
    	    choice = choice.substring(choice.indexOf("/lud/"));
    	    this.setSavedLudName(choice);
            final InputStream in = GameLoader.class.getResourceAsStream(choice);
    		try
    		{
    			// First read game description
    			try (final BufferedReader rdr = new BufferedReader(new InputStreamReader(in)))
    			{
    				String line;
    				while ((line = rdr.readLine()) != null)
    				{
    					desc += line + "\n";
    				}
    			}
    		} 
    		catch (final IOException e)
    		{
    			e.printStackTrace();
    		}
    		// Resource loads add to the recent list, and the next start reopens them as resources.
    		addToRecentGames = true;
    		compileAndShowGame(desc, false);
    		loadedFromMemory = true;
		}
	}
	
	/** 
	 * Loads and compiles a given game name.
	 * 
	 * @param name The raw name of the lud.
	 */
	public void loadGameFromName(final String name)
	{
	   	// No option strings, so the game compiles with its defaults.
	   	loadGameFromName(name, new ArrayList<String>());
	}
	
	/** 
	 * Loads and compiles a given game name, with the given options if specified.
	 * 
	 * @param name The raw name of the lud.
	 * @param options A list of the options that the game should be using of the form
	 * 				  "Item Selection/Alquerque/Off".
	 */
	public void loadGameFromName(final String name, final List<String> options)
	{
		// Same exact-then-closest lookup as compileGameFromMemory, storing the path that was
		// actually used.
		InputStream in = GameLoader.class.getResourceAsStream("/lud/" + name);
		this.setSavedLudName("/lud/" + name);
		
		// In order to load files without giving the regular path 
		// (including the case of compiling games from a tournament md file)
		// we list all the existing games and compare them with the given name read
		// to select the closest path matching this name.
		if (in == null)
		{
			final String[] allGameNames = GameLoader.listGames();
			int shortestNonMatchLength = Integer.MAX_VALUE;
			String bestMatchFilepath = null;

			final String givenName = name.toLowerCase().replaceAll(Pattern.quote("\\"), "/");
			
			for (final String gameName : allGameNames)
			{
				final String str = gameName.toLowerCase().replaceAll(Pattern.quote("\\"), "/");
				
				if (str.endsWith(givenName))
				{
					final int nonMatchLength = str.length() - givenName.length();
					if (nonMatchLength < shortestNonMatchLength)
					{
						shortestNonMatchLength = nonMatchLength;
						bestMatchFilepath = "..\\Common\\res\\" + gameName;
					}
				}				
			}
			
			String resourceStr = bestMatchFilepath.replaceAll(Pattern.quote("\\"), "/");
			resourceStr = resourceStr.substring(resourceStr.indexOf("/lud/"));
			in = GameLoader.class.getResourceAsStream(resourceStr);
			this.setSavedLudName(resourceStr);
		}
		
		
		
		String desc = "";
		try
		{
			// First read game description
			try (final BufferedReader rdr = new BufferedReader(new InputStreamReader(in)))
			{
				String line;
				while ((line = rdr.readLine()) != null)
				{
					desc += line + "\n";
				}
			}
		} 
		catch (final IOException e)
		{
			e.printStackTrace();
		}
		
		// With options, the game compiles on this thread, so the options below are its own.
		if (options.isEmpty())
			compileAndShowGame(desc, false);
		else
			gameCompilationCalls(desc, false);
		loadedFromMemory = true;
		
		
		// Taken from the game just compiled when options were given; with no options the value is
		// read but not used.
		final GameOptions gameOptions = ref.context.game().gameOptions();
		
		// This part of the code selects the additional options specified.
		if (!options.isEmpty())
		{
			for (String optionStr : options)
			{
				optionStr = optionStr.trim();
				// Each string is split on "/" into headings; "Item Selection/Alquerque/Off" gives
				// three headings, which must match, ignoring case, an option with exactly three
				// headings.
				final String[] headings = optionStr.split(Pattern.quote("/"));
				
				boolean foundMatch = false;
				
				optionSearch:
				for (int optionsListIdx = 0; optionsListIdx < gameOptions.optionsAvailable().length; ++optionsListIdx)
				{
					final List<Option> optionsList = gameOptions.optionsAvailable()[optionsListIdx];
					for (int i = 0; i < optionsList.size(); ++i)
					{
						final Option option = optionsList.get(i);
						final List<String> optionHeadings = option.headings();
						if (optionHeadings.size() != headings.length)
							continue;
						
						boolean allMatch = true;
						for (int j = 0; j < headings.length; ++j)
						{
							if (!headings[j].equalsIgnoreCase(optionHeadings.get(j)))
							{
								allMatch = false;
								break;
							}
						}
						
						if (allMatch)
						{
							foundMatch = true;
							// Selects that option within its group, then moves on to the next
							// option string.
							gameOptions.currentOptions()[optionsListIdx] = i;
							break optionSearch;
						}
					}
				}
				
				// An option string that matches nothing is reported and skipped; the others still
				// apply.
				if (!foundMatch)
					System.err.println("Warning! GameLoader::loadGameFromName() could not resolve option: " + optionStr);
			}
			// Because menuOption is true, the recompile reuses the current game's options object,
			// which is the one edited above, so the game is built with the requested options.
			gameOptionsFromPrefs = gameOptions;
			compileAndShowGame(desc, true);
		}
	}

	/**
	 * Saves the current trial of the game being currently played
	 */
	void saveTrial()
	{
		final int fcReturnVal = saveGameFileChooser.showSaveDialog(frame);
		if (fcReturnVal == JFileChooser.APPROVE_OPTION) 
		{
		    File file = saveGameFileChooser.getSelectedFile();
		    String filePath = file.getAbsolutePath();
		    // Adds ".trl" when the chosen name lacks it.
		    if(!filePath.endsWith(".trl"))
		    	file = new File(filePath + ".trl");
		    
			try
			{	
				// The game name and start RNG state go into the file so loadTrial can replay the
				// moves with the same random outcomes.
				ref.trial().saveTrialToTextFile(file, ref.context.game().name(), currGameStartRngState);
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
		} 
	}

	/**
	 * Loads a game trial from a file system
	 */
	void loadTrial()
	{
		// Restarts before the dialog opens, so even a cancelled load leaves a fresh game.
		restartGame(false);
		final int fcReturnVal = loadTrialFileChooser.showOpenDialog(frame);

		// Process the results.
		if (fcReturnVal == JFileChooser.APPROVE_OPTION) 
		{
			ref.interruptAI();
				
			final File file = loadTrialFileChooser.getSelectedFile();
	
			try {
				final MatchRecord loadedRecord = MatchRecord.loadMatchRecordFromTextFile(file, ref.context.game());
					
 				savedTrial = loadedRecord.trial();
 				canSendToDatabase = false;
 				
 				List<Move> tempActions = new ArrayList<Move>(savedTrial.moves());
 				// The file's RNG state becomes the start state that clearBoard restores next, so
 				// chance moves replay the same way.
 				currGameStartRngState = loadedRecord.rngState();
 				
 				// Clear and apply moves one by one
 				view.clearText(1);
 				clearBoard();

 				// plays all moves, replaying the loaded match
 				for (int i = ref.trial().moves().size(); i < tempActions.size(); i++)
 				{
 					ref.makeSavedMove(tempActions.get(i), true);
 				}
 						
 				// The saved trial is cleared and reporting to the database stays off after replay.
 				setSavedTrial(null);
 				Global.indexSelected = -1;
 				canSendToDatabase = false;
 			} catch (final IOException exception) {
	 		exception.printStackTrace();
	 		}
 				// Runs only when the user approved a file, including after a read failure, so the
 				// current mover's AI can start.
 				calculateAgentPaused();
		}
	}
	
	/**
	 * Loads a .Tournament File
	 */
	void loadTournamentFile()
	{
		restartGame(false);
		final int fcReturnVal = loadTournamentFileChooser.showOpenDialog(frame);
		if (fcReturnVal == JFileChooser.APPROVE_OPTION) 
		{
			ref.interruptAI();
			
			final File file = loadTournamentFileChooser.getSelectedFile();
			
			// Any error while reading, building or starting the tournament is reported as a format
			// problem.
			try(final InputStream inputStream = new FileInputStream(file))
			{
				final JSONObject json = new JSONObject(new JSONTokener(inputStream));
				
				// Create tournament instance
				tournament = new Tournament(json);
				
				// Tournament setup
				tournament.setupTournament();
					
				// Play the first game
				tournament.startNextTournamentGame(this);
			}
			catch (final Exception ex)
			{
				System.out.println("Tournament file is not formatted correctly");
			}
		}
	}
	
	/**
	 * Performs a random playout from the current game state
	 */
	void randomPlayout()
	{
		// Does nothing once the trial is over.
		if (!ref.trial().over() )
		{
			this.ref.interruptAI();  // Stop any running AI
		
			// Number of initial placement moves and the moves made so far, used to number only the
			// newly added moves.
			final int initTrial = ref.context.game().initialTrialLength();
			final int currentMovesMade = ref.trial().moves().size();
			
			// Let's reset everything (jic)
			if (savedTrial != null) {
				List<Move> tempActions = new ArrayList<Move>(ref.trial().moves());
				restartGame(false);
				for (int i = ref.trial().moves().size(); i < tempActions.size(); i++) {
					ref.makeSavedMove(tempActions.get(i), false);
				}
			}
			
	    	frame.setContentPane(view);
			
			// Each AI player from 1 to the player count is initialised for the game before the
			// playout.
			for (int i = 1; i <= ref.context.game().players().count(); i++)
			{
				if (aiPlayers.get(i) != null)
				{
					aiPlayers.get(i).initAI(ref.context.game(), i);
				}
			}
			// The new context wraps the referee's trial, so the playout's moves are added to that
			// trial.
			ref.context.game().playout(new Context(ref.context.game(), ref.trial()), null, 1.0, null, null, 0, -1, -1.f);
			
	        // Numbers moves after the initial placement; with 2 placement moves, trial index 2 is
	        // shown as "1.".
	        for (int i = currentMovesMade; i < ref.trial().moves().size(); i++) {
	            // Add all new moves to the view
	            view.addText(1, "" + (i-initTrial + 1) + ". " + "(" + ref.trial().moves().get(i).mover() + ") " + ref.trial().moves().get(i) + "\n");
	        }

	        // broadcast the playout to the GUI
	        canSendToDatabase = false;
	        final int mover = ref.trial().state().mover();
	        view.updateStatusPanel(ref.context.game(), ref.trial(), mover);
	        
	        refreshPieceImages();
	        
			view.repaint();
		    
		    frame.revalidate();
		}
	}
	
	//-------------------------------------------------------------------------
	
	@Override
	public void actionPerformed(final ActionEvent e)
	{
		// Set all index selected to be -1 (invalid)
		Global.indexSelected = -1;
		
		// Menu entries are told apart by their label text, so renaming an item in MainMenu changes
		// which branch it reaches.
		final JMenuItem source = (JMenuItem)e.getSource();
		
		if (source.getText().equals("About"))
		{
			showAboutDialog();
		}
		else if (source.getText().equals("Preferences..."))
		{
			SettingsDialog.createAndShowGUI(this, 1);
		}
		else if (source.getText().equals("Load Game"))
		{		
			// Reset players to show player number
			Global.restorePlayerNames();		
			Global.activeGameId = 0;
			
			if (!this.agentsPaused())
			{
				this.setAgentsPaused(true);
				this.ref().interruptAI();
				Global.indexSelected = -1;
			}
			loadGameFromMemory();
		}
		else if (source.getText().equals("Load Game from File"))
		{	
			// Reset players to show player number
			Global.restorePlayerNames();	
			Global.activeGameId = 0;
			
			if (!this.agentsPaused())
			{
				this.setAgentsPaused(true);
				this.ref().interruptAI();
				Global.indexSelected = -1;
			}
			loadGameFromFile();
		}
		else if (source.getText().equals("Save Trial"))
		{
			saveTrial();
		}
		else if (source.getText().equals("Load Trial"))
		{		
			// Reset players to show player number
			Global.restorePlayerNames();	
			Global.activeGameId = 0;
			// The menu bar is rebuilt before the trial is loaded.
			frame.setJMenuBar(new MainMenu(this, this, ref, this));
			loadTrial();
		}
		else if (source.getText().equals("Load Tournament File"))
		{
			// Reset players to show player number
			Global.restorePlayerNames();		
			Global.activeGameId = 0;
			
			if (!this.agentsPaused())
			{
				this.setAgentsPaused(true);
				this.ref().interruptAI();
				Global.indexSelected = -1;
			}
			
			loadTournamentFile();
		}
		else if (source.getText().equals("Export Thumbnails"))
		{
			generateThumbnails();
		}
		else if (source.getText().equals("Export All Thumbnails"))
		{
			// One timer loads the next game every 10 s starting at 1 s. The other takes thumbnails
			// every 10 s starting at 6 s, leaving 5 s for each load.
			// Both stop after the last game.
			final String[] choices = GameLoader.listGames();
			// With three games, loads happen at 1, 11 and 21 seconds and thumbnails at 6, 16 and
			// 26 seconds; both timers run on their own threads, not the event thread.
			final Timer loadTimer = new Timer();
			loadTimer.scheduleAtFixedRate(
			        new TimerTask()
			        {
		        		int gameChoice = 0;
		        		@Override
			            public void run() {
			        		
			        		loadGameFromName(choices[gameChoice]);
			        		gameChoice++;
			        		if (gameChoice == choices.length)
			        			loadTimer.cancel();
			            }
			        }, 1000, 10000);	
			
			final Timer thumbnailTimer = new Timer();
			thumbnailTimer.scheduleAtFixedRate(
			        new TimerTask()
			        {
			        	int thumbnails = 0;
			        	@Override
			            public void run() {
			        		
				       		generateThumbnails();
				       		thumbnails++;
				       		if (thumbnails == choices.length)
				       			thumbnailTimer.cancel();
			            }
			        }, 6000, 10000);	
		}
		else if (source.getText().equals("Restart"))
		{
			// Reset players to show player number
			Global.restorePlayerNames();		
			Global.activeGameId = 0;
			
			// Menus are rebuilt with the original names before the restart.
			frame.setJMenuBar(new MainMenu(this, this, ref, this));
			restartGame(false);
		}
		else if (source.getText().equals("Random Move"))
		{
			ref.randomMove();
		}
		else if (source.getText().equals("Random Playout"))
		{
			if (!ref.context.game().isDeductionPuzzle())
			{
				randomPlayout();
			}
		}
		else if (source.getText().equals("Time Random Playouts"))
		{
			// Blocking variant: the timing runs on the event thread, so the window does not
			// respond until it returns.
			if (this.timeRandomPlayoutsThread != null)
			{
				view.addText(0, "Time Random Playouts is already in progress!\n");
				return;
			}
			if (!ref.context.game().isDeductionPuzzle())
			{
				if (!ref.context.game().isDeductionPuzzle())
				{	
					ref.interruptAI();
					frame.setContentPane(view);
					final int rate = ref.timeRandomPlayouts();
					final String str = rate + " random playouts/s.\n";
			        view.addText(0, str);			        
			        refreshPieceImages();
		
			        view.repaint();
				    frame.revalidate();
				}
			}
			else
			{
				view.addText(0, "Time Random Playouts is disabled for deduction puzzles.\n");
				return;
			}
		}
		else if (source.getText().equals("Time Random Playouts in Background"))
		{
			if (this.timeRandomPlayoutsThread != null)
			{
				view.addText(0, "Time Random Playouts is already in progress!\n");
				return;
			}
			
			if (!ref.context.game().isDeductionPuzzle())
			{
				// Background variant: the timing runs on a daemon thread and the result is posted
				// back on the event thread, which also clears the field so a new run can start.
				timeRandomPlayoutsThread = new Thread(new Runnable()
				{
					
					@Override
					public void run() 
					{
						final int rate = ref.timeRandomPlayouts();
						EventQueue.invokeLater(new Runnable()
						{							
	
							@Override
							public void run()
							{

								view.addText(0, rate + " random playouts/s.\n");	
								
								timeRandomPlayoutsThread = null;
							}
						});
					}
				});
							
	    		view.addText(0, "Time Random Playouts is starting. This will take 40 seconds.\n");
				timeRandomPlayoutsThread.setDaemon(true);
				timeRandomPlayoutsThread.start();

			}
			else
			{
				view.addText(0, "Time Random Playouts is disabled for deduction puzzles.\n");
				return;
			}
		}
		else if (source.getText().equals("Forfeit Game"))
		{
			// A player already marked inactive cannot forfeit again.
			if(Global.activePlayers[Global.networkPlayerNumber] == false)
			{
				System.out.println("the game is already over for you");
				return;
			}
			if (Global.activeGameId != 0)
			{
				final util.state.State state = this.ref.context.state();
				int numActivePlayers = 0;
				// Counts active players from index 1 for the log line only.
				for( int i = 1; i < state.ranking().length; i++)
				{
					if(Global.activePlayers[i] == true)
					{
						numActivePlayers++;
					}
				}
				System.out.println("number active players " + numActivePlayers);

				// We set the current player loss and others remaining as winners for the game

				final double score = ((double) state.numActive())/2 + state.numWinner();
				for(int player = 1; player < state.ranking().length; player++)
				{
					if(state.ranking()[player] == 0)
					{
						state.ranking()[player] = score;
					}
				}

				// We set the forfeiting player rank to the last 
				state.ranking()[(Global.networkPlayerNumber)] = state.ranking().length + state.ranking().length - 3;
				Global.activePlayers[Global.networkPlayerNumber] = false;
				
				// We send the results to the database
				try 
				{
					
					// Sends the ranking first, then the forfeit; a failed send is only printed.
					DatabaseFunctions.sendGameRankings(ref.getContext().state().ranking());
					
					DatabaseFunctions.sendForfeitToDatabase(Global.networkPlayerNumber);
				} 
				catch (final IOException e1) 
				{
					e1.printStackTrace();
				}
			}
		}		
		else if (source.getText().equals("List Moves"))
		{
			// Lists the legal moves for the current context as text.
			final Moves legal = ref.context.game().moves(ref.getContext());
			view.addText(0, "Legal Moves: " + legal.moves().toString());
		}
        else if (source.getText().equals("Game Screenshot"))
		{
			gameScreenshot("Image " + new Date().getTime());
		}
		else if (source.getText().equals("Play/Pause"))
		{
    		// Toolbar button indices: 1 play/pause, 2 go to start, 3 previous move, 4 next move, 5
    		// go to end.
    		frame.buttons.get(1).press();
    	}
		else if (source.getText().equals("Previous Move"))
		{
    		frame.buttons.get(3).press();
    	}
		else if (source.getText().equals("Next Move"))
		{
    		frame.buttons.get(4).press();
    	}
		else if (source.getText().equals("Go To Start"))
		{
    		frame.buttons.get(2).press();
    	}
		else if (source.getText().equals("Go To End"))
		{
    		frame.buttons.get(5).press();
    	}
		else if (source.getText().equals("Clear Board"))
		{
			// Applies a remove action to every board site from 0 to numSites - 1 directly on the
			// context, leaving other containers as they are.
			final boolean checkRemovalStack = true;
			for(int i = 0; i < ref.context.game().board().numSites(); i++)
			{
				final Remove actionRemove = new Remove(i, checkRemovalStack);
				ref.context.game().apply(ref.context, new Move(actionRemove));
			}
    		view.repaint();
    		view.revalidate();
		}
		else if (source.getText().equals("Next Player"))
		{
			// Advances the turn by hand: the mover becomes previous and the stored next player
			// becomes mover.
			ref.context.state().setPrev(ref.context.state().mover());
			ref.context.state().setMover(ref.context.state().next());
				
			   // setting the next variables
			   int next = ref.context.state().mover() % ref.context.game().players().count() + 1;
			   while (!ref.context.state().active(next))
			   {
				   next++;
				   if (next > ref.context.game().players().count())
				   {
					   next = 1;
				   }
			   }
						   
			   ref.context.state().setNext(next);
			   
		       final String str = (Global.playerNames[ref.context.state().mover()] + " to move.\n");
		       view.addText(0,str);
			   
			   
			   view.repaint();
			   view.revalidate();
		}
		else if (source.getText().equals("Exit Sandbox Mode"))
		{
			// Puts back the end rules saved when sandbox mode started and clears the cached legal
			// moves so they are worked out again under those rules.
			Settings.sandboxMode = false;
			ref.context.game().rules().setEnd(this.priorSandboxEndRules);
			ref.context.trial().clearLegalMoves();
			frame.setJMenuBar(new MainMenu(this, this, ref, this));
    		view.repaint();
    		view.revalidate();
		}
		else if (source.getText().equals("Generate Grammar"))
		{
    			System.out.print(Grammar.getGrammar());
    			try {
    				// Writes the grammar to a text file in the working directory; a write failure
    				// is only printed.
    				Grammar.getGrammar().export("ludii-grammar-1.3.txt");
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
		}
		else if (source.getText().equals("Generate Symbols"))
		{
			System.out.print(Grammar.getGrammar().getLudemes());
		}
    	else if (source.getText().equals("Estimate Branching Factor"))
    	{
    		// Intentionally does nothing
    	}
    	else if (source.getText().equals("Evaluate AI vs. AI"))
    	{
    		// Evaluation needs agents paused first, so it does not compete with normal AI play.
    		if (!agentsPaused)
    		{
    			view.addText(2, "Cannot start evaluation of AIs when agents are not paused!");
    			return;
    		}
    		
    		// The evaluation thread gets the referee and the AI list; reporting to the database is
    		// turned off and agents are unpaused before it starts.
    		final EvalAIsThread evalThread = EvalAIsThread.construct(ref, aiPlayers, this);

    		this.canSendToDatabase = false;
    		agentsPaused = false;
    		
    		evalThread.start();	
    	
    		view.repaint();
    		frame.revalidate();
    	}
        else if(source.getText().startsWith("Colour Preferences"))
        {
	        // The number passed selects which settings tab opens: 0 colours, 1 players, 2 puzzles.
	        SettingsDialog.createAndShowGUI(this, 0);
        }
        else if(source.getText().startsWith("Player Preferences"))
        {
	        SettingsDialog.createAndShowGUI(this, 1);
        }
        else if(source.getText().startsWith("Puzzle Preferences"))
        {
	        SettingsDialog.createAndShowGUI(this, 2);
        }
		else if (source.getText().equals("Load SVG"))
		{
			loadSVG();
		}
		else if (source.getText().equals("View SVG"))
		{			
			SVGLoaderDialog.showDialog(frame, SVGLoader.listSVGs(), this);
		}
		else if(source.getText().equals("Online"))
		{
			NetworkDialog.createAndShowGUI(this, 0);
		}
		else if(source.getText().equals("Local"))
		{
			NetworkDialog.createAndShowGUI(this, 1);
		}
		
		else if (source.getText().equals("Quit"))
		{
			System.exit(0);
		}
		else
		{
			// Any other label is treated as a recent-game name and loaded as "<label>.lud"; errors
			// are only printed.
			try
			{
				this.loadGameFromName(source.getText() + ".lud");
			}
			catch(final Exception E)
			{
				System.out.println("This game no longer exists");
			}
			
		}
	}
	
	//-------------------------------------------------------------------------
	
	@Override
	public void itemStateChanged(final ItemEvent e)
	{
		final JMenuItem source = (JMenuItem)e.getSource();
		
		if (source.getText().equals("Sandbox Mode (Beta)"))
		{
			// Turning sandbox mode on pauses agents, swaps the end rules and rebuilds the board
			// from the current moves.
			Settings.sandboxMode = !Settings.sandboxMode;
			
			if (Settings.sandboxMode)
			{
				this.setAgentsPaused(true);
				
				// Replace the end rules with one that never triggers,
				// so that no one can win while in sandbox mode
				priorSandboxEndRules = ref.context.game().rules().end();
				// The new end rule's condition is the constant false, so no result is ever
				// reached.
				ref.context.game().rules().setEnd
				(
					new End
					(
						new If
						(
							BooleanConstant.construct(false),
							new Result(RoleType.P1,ResultType.Win),
							null
						),
						null
					)
				);
				
				// Replay the current moves from a cleared board
				try 
				{					
					// Replays the current moves on a cleared board when the trial length differs
					// from the saved trial's; an exception, such as a null savedTrial, skips the
					// replay silently.
					if (ref().trial().moves().size() != savedTrial.moves().size())
					{
						this.view().clearText(1);
						
						final List<Move> tempActions = new ArrayList<Move>(ref().trial().moves());

 						this.clearBoard();
 						for (int i = ref().trial().moves().size(); i < tempActions.size(); i++)
 						{
 							ref().makeSavedMove(tempActions.get(i), true);
 						}
					}
				}
				catch(final Exception ex)
				{
					// Ignored
				}
			}
			else
			{
				// Turning sandbox mode off puts back the saved end rules and works out the legal
				// moves again under them.
				ref.context.game().rules().setEnd(this.priorSandboxEndRules);

				ref.context.trial().clearLegalMoves();
				ref.context.game().moves(ref.context);
			}

			// The menu is rebuilt so the sandbox-only items appear or disappear.
			frame.setJMenuBar(new MainMenu(this, this, ref, this));
		}
		// These checks are separate ifs; the else-if chain starts at "Show Pieces".
		if (source.getText().equals("Auto From Moves"))
		{
			Settings.autoMoveFrom = !Settings.autoMoveFrom;
		}
		if (source.getText().equals("Auto To Moves"))
		{
			Settings.autoMoveTo = !Settings.autoMoveTo;
		}
		if (source.getText().equals("Show Possible Moves"))
		{
			Settings.showPossibleMoves = !Settings.showPossibleMoves;
		}
		if (source.getText().equals("Show Board"))
		{
			Settings.showBoard = !Settings.showBoard;
		}
		if (source.getText().equals("Show Pieces"))
		{
			Settings.showPieces = !Settings.showPieces;
		}
		else
		if (source.getText().equals("Show Graph"))
		{
			Settings.showGraph = !Settings.showGraph;
		}
		else
		if (source.getText().equals("Show Axes"))
		{
			Settings.showAxes = !Settings.showAxes;
		}
		else
		if (source.getText().equals("Show Cell Indices"))
		{
			Settings.showCellIndices = !Settings.showCellIndices;
			
			// Cell indices and coordinates cannot both be shown: toggling one while the other is
			// on turns the other off and rebuilds the menu so its checkbox updates.
			if (Settings.showCoordinates)
			{
				Settings.showCoordinates = false;
				frame.setJMenuBar(new MainMenu(this, this, ref, this));
			}
		}
		else
		if (source.getText().equals("Show Edge Indices"))
		{
			Settings.showEdgeIndices = !Settings.showEdgeIndices;
		}
		else
		if (source.getText().equals("Show Face Indices"))
		{
			Settings.showFaceIndices = !Settings.showFaceIndices;
		}
		else
		if (source.getText().equals("Show Coordinates"))
		{
			Settings.showCoordinates = !Settings.showCoordinates;
			
			if (Settings.showCellIndices)
			{
				Settings.showCellIndices = false;
				frame.setJMenuBar(new MainMenu(this, this, ref, this));
			}
		}
		else
		if (source.getText().equals("Show AI Distribution"))
		{
			// Draws distribution for for all the player currently using AI
			Settings.showAIDistribution = !Settings.showAIDistribution;
		}
		else
		if (source.getText().equals("Show Last Move"))
		{
			Settings.showLastMove = !Settings.showLastMove;
		}
		else
        if (source.getText().equals("Show Player 0 Track"))
        {
        	Settings.drawPlayerNullTrack = !Settings.drawPlayerNullTrack;
        }
		else
        if (source.getText().equals("Show Player 1 Track"))
        {
        	Settings.drawPlayerOneTrack = !Settings.drawPlayerOneTrack;
        }
        else
        if (source.getText().equals("Show Player 2 Track"))
        {
                Settings.drawPlayerTwoTrack = !Settings.drawPlayerTwoTrack;
        }
        else
        if (source.getText().equals("Show Player 3 Track"))
        {
                Settings.drawPlayerThreeTrack = !Settings.drawPlayerThreeTrack;
        }
        else
        if (source.getText().equals("Show Player 4 Track"))
        {
                Settings.drawPlayerFourTrack = !Settings.drawPlayerFourTrack;
        }
        else
        if (source.getText().equals("Show Player 5 Track"))
        {
                Settings.drawPlayerFiveTrack = !Settings.drawPlayerFiveTrack;
        }
        else
        if (source.getText().equals("Show Player 6 Track"))
        {
                Settings.drawPlayerSixTrack = !Settings.drawPlayerSixTrack;
        }
        else
        if (source.getText().equals("Show Player 7 Track"))
        {
                Settings.drawPlayerSevenTrack = !Settings.drawPlayerSevenTrack;
        }
        else
        if (source.getText().equals("Show Player 8 Track"))
        {
                Settings.drawPlayerEightTrack = !Settings.drawPlayerEightTrack;
        }
        else
		if (source.getText().equals("Swap Rule"))
		{
			// The swap rule is applied to the referee's game, then the game restarts so it takes
			// effect from the first move.
			Settings.swapRule = !Settings.swapRule;
			ref.applySwapRule();
			restartGame(false);
		}
		else if (source.getText().equals("Automatic"))
		{
			// Puzzle value selection: 2 automatic, 0 dialog, 1 cycle; the menu is rebuilt to
			// reflect the choice.
			Global.puzzleDialogOption = 2;
			frame.setJMenuBar(new MainMenu(this, this, ref, this));
		}
		else if (source.getText().equals("Dialog"))
		{
			Global.puzzleDialogOption = 0;
			frame.setJMenuBar(new MainMenu(this, this, ref, this));
		}
		else if (source.getText().equals("Cycle"))
		{
			Global.puzzleDialogOption = 1;
			frame.setJMenuBar(new MainMenu(this, this, ref, this));
		}
		else if (source.getText().equals("Illegal Moves Allowed"))
		{
			Global.illegalMovesValid = !Global.illegalMovesValid;
		}
		else if (source.getText().equals("Show Possible Values"))
		{
			Global.showCandidateValues = !Global.showCandidateValues;
		}
		else if (ref.context.game().gameOptions().hasOptions())
		{
			// Option items sit in a submenu whose label is the option group's first heading, and
			// the item's label is the second heading.
			final JPopupMenu fromParent = (JPopupMenu) source.getParent();
			final JMenu parent = (JMenu) fromParent.getInvoker();

			for (int o = 0; o < ref.context.game().gameOptions().optionsAvailable().length; ++o)
			{
				final List<Option> options = ref.context.game().gameOptions().optionsAvailable()[o];
				
				if (!options.isEmpty() && options.get(0).headings().get(0).equals(parent.getText()))
				{
					for (int i = 0; i < options.size(); ++i)
					{
						final Option option = options.get(i);
						// Only a change to a different option in that group triggers a recompile.
						if (option.headings().get(1).equals(source.getText()) && ref.context.game().gameOptions().currentOptions()[o] != i)
						{
							ref.context.game().gameOptions().currentOptions()[o] = i;
							
							System.out.println("Option selected from menu, recompiling...");
							
							try
							{
								// Attempt to compile and show the game
								compileAndShowGame(compiler.Compiler.getCompiler().userDescription(), true);
							}
							catch (final Exception E)
							{
								// error occured, just restart the game
								this.restartGame(false);
							}
							
							break;
						}
					}
				}
			}
		}
		
		view.repaint();
		frame.revalidate();
	}
	
	//-------------------------------------------------------------------------
	
	public boolean generateThumbnails()
	{		
   		// Forces a layout pass so the screenshot matches the current window.
   		view.setResolution(view.resolution());
		
	    view.repaint();
		frame.revalidate();
	    
	    // Takes an "-a" screenshot of the opening position and a "-b" screenshot after one random
	    // playout, then restarts; it always returns true.
	    this.restartGame(false);

		gameScreenshot("./thumb-" + ref.context.game().name() + "-a");
		
		this.randomPlayout();
		
		gameScreenshot("./thumb-" + ref.context.game().name() + "-b");
		
   		view.setResolution(view.resolution());
		
	    view.repaint();
		frame.revalidate();
		
		this.restartGame(false);

		return true;
	}
	
	//-------------------------------------------------------------------------
	
	/**
	 * Clears the saved trial and updates whether agents are paused for a new game.
	 */
	public void onGameChanged()
	{	
		// The saved trial is cleared before agent pausing is worked out for the new game.
		savedTrial = null;
		
		// Decides whether agent should start or not
		calculateAgentPaused();
	}
	
	public void updateCurrentGameRngInternalState() {
		// Takes a snapshot of the current context's RNG, which restartGame, clearBoard, trial
		// saves and network restarts all use.
		currGameStartRngState = (RandomProviderDefaultState) ref.getContext().rng().saveState();
	}
	
	public RandomProviderDefaultState getCurrGameStartRngState() 
	{
		return currGameStartRngState;
	}
	
	//-------------------------------------------------------------------------
	
	/**
	 * @return List of AIs currently controlling game
	 */
	public List<AI> liveAIs()
	{
		return liveAIs;
	}
	
	/**
	 * Assign list of AIs currently controlling game
	 * @param ais Currently running AIs (or null for human players)
	 */
	public void setLiveAIs(final List<AI> ais)
	{
		liveAIs = ais;
	}
	
	/**
	 * Exports a picture of the current game state
	 * 
	 */
	public static void gameScreenshot(final String savedName)
	{	    
		// We take a screenshot the viewPanel
		final BufferedImage img = new BufferedImage((int)((ViewPanel) view.getPanels().get(view.getPanels().size()-1)).placement().getWidth(), (int)((ViewPanel) view.getPanels().get(view.getPanels().size()-1)).placement().getHeight(), BufferedImage.TYPE_INT_RGB);
		((ViewPanel) view.getPanels().get(view.getPanels().size()-1)).paint((Graphics2D) img.getGraphics());

		// Time to write it down
		final File outputfile = new File(savedName + ".png");
		try
		{
			ImageIO.write(img, "png", outputfile);
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Function called upon pressing the about menu bar option
	 */
	public void showAboutDialog()
	{
		final StringBuilder sbDescription = new StringBuilder();
		sbDescription.append("Ludii Player for the Ludii General Game System\n");
        sbDescription.append("Player version " + PlayerVersion + "\n");
		
		final StringBuilder sbVersion = new StringBuilder();
		sbVersion.append("Ludii Library version 2.1 (13/8/2019)\n");
		
		final StringBuilder sbLegal = new StringBuilder();
		sbLegal.append("Alex Marlow (c) 2014-9\n\n");
		
		final StringBuilder sbTeam = new StringBuilder();
		sbTeam.append("Design: Alex Marlow with help from Jordan Pike\n\n");
		sbTeam.append("Implementation: Alex Marlow, Sam Riley, Chris Dalton,\n");
		sbTeam.append("Robin Hale, Jordan Pike, Taylor Quinn, Morgan Ellis\n");
		sbTeam.append("and Casey Ward\n\n");
		sbTeam.append("Testing: Jamie Fox\n\n");

		final StringBuilder sbAdmin = new StringBuilder();
		sbAdmin.append("Developed as part of the Digital Ludeme Project, \n");
	    sbAdmin.append("funded by ERC Consolidator Grant #771292, and run\n");
	    sbAdmin.append("by Alex Marlow at Maastricht University's DKE.\n\n");
	    
	    final StringBuilder sbURLs = new StringBuilder();
	    sbURLs.append("http://game-portal.example\n");
	    sbURLs.append("http://project-site.example\n\n");
	    
	    final StringBuilder sbCredits = new StringBuilder();
	    // Adds the credit text of every component and container that has one.
	    for (final Component component : ref.context.game().equipment().components())
	    {		    			
	    	if (component != null && component.credit() != null)
	    	{
	    		sbCredits.append(component.credit() + " ");
	    	}
	    }
	    for (final Container container : ref.context.game().equipment().containers())
	    {		    			
	    	if (container != null && container.credit() != null)
	    	{
	    		sbCredits.append(container.credit() + " ");
	    	}
	    }
	    
	    // The dialog shows the joined text with a logo loaded from the classpath.
	    final URL iconURL = PlayerApp.class.getResource("/all-logos-64.png");
	    final ImageIcon icon = new ImageIcon(iconURL);
        JOptionPane.showMessageDialog(
		    	frame,
				sbDescription.toString() + 
				sbVersion.toString() +
				sbLegal.toString() +
				sbTeam.toString() +
				sbAdmin.toString() +
				sbURLs.toString() +
				sbCredits.toString(),
				"Ludii Player",
                JOptionPane.PLAIN_MESSAGE,
                icon);
	}
	
	/**
	 * To update Board and player colour preferences when new game is loaded
	 */
	public void loadGameSpecificPreference()
	{
     	// Player and board colours are reset to defaults before this game's saved preferences are
     	// applied.
     	Global.defaultPlayerColours = Global.originalPlayerColours();
     	Global.customBoardColour = new Color[7];
     	
     	Global.customBoardColoursFound = false;
     	Global.customPlayerColoursFound = false;
     	
     	try
     	{
     		// The colour lookups use the last loaded game path as key; if the player colour lookup
     		// fails, the original colours are used.
     		Global.customPlayerColours = Global.getGamePreferencePlayerColors(savedLudName);
     	}
     	catch (final Exception e)
     	{
     		Global.customPlayerColours = Global.originalPlayerColours();
     	}
     	try
     	{
     		// A null result leaves the seven empty board colour slots and the "found" flag false.
     		final Color[] c = Global.getGamePreferenceBoardColors(savedLudName);
     		if (c != null)
     		{
     			Global.customBoardColour = c;
     			Global.customBoardColoursFound = true;
     		}
     	}
     	catch (final Exception e)
     	{
     		// No board colour preferences for this game
     	}
	}
	
	/**
	 * Function that loads the last sessions preferences on Startup
	 * Can save colours of player and board pieces, AI settings, etc.
	 */
    public void loadPreferences()
    {
    	// Stays false unless every required key below is read; any failure deletes the file, so
    	// the next start uses defaults.
    	preferencesLoaded = false;
    	try(final InputStream inputStream = new FileInputStream(new File(".", "ludii_preferences.json")))
    	{
    		final JSONObject json = new JSONObject(new JSONTokener(inputStream));
    	        
    		// A file from a different version is rejected through the same catch and deleted.
    		if(!json.getString("VersionNumber").equals(currentVersion))
    		{
    			throw new Exception("Incorrect version number");
    		}
    	        
    		savedGameName = json.getString("SavedGameName");
    		gameOptionsFromPrefs = new GameOptions();
    		// Reads "Options_i" for every slot of a fresh GameOptions; gameCompilationCalls uses
    		// these options when preferencesLoaded is set.
    		for (int optIndex = 0; optIndex < gameOptionsFromPrefs.currentOptions().length; optIndex++)
    			gameOptionsFromPrefs.currentOptions()[optIndex] = json.getInt("Options_" + optIndex);
    	        
    		gameOptionsFromPrefs.setOptionsLoaded(json.getBoolean("OptionsEnabled"));
    		loadedFromMemory = json.getBoolean("LoadedFromMemory");
    		this.setSavedLudName(json.getString("SavedLudName"));

    		if (!loadedFromMemory)
    		{

    			// A file-based game's trial is restored only if the file's modification time still
    			// matches the saved one, so an edited file is not replayed with its old trial.
    			final String fileModifiedTime = json.getString("SavedLudLastModifiedTime");
    			final Path path = Paths.get(savedLudName());
    			final FileTime fileTime = Files.getLastModifiedTime(path);
                    
    			if (fileModifiedTime.matches(fileTime.toString()))
    			{
    				loadTrial = true;
    			}

    		}
    		else
    			loadTrial = true;
    	    	
    		// optBoolean returns false for missing keys, so these display flags are optional,
    		// while the getInt and getBoolean reads below are required.
    		Settings.showPossibleMoves = json.optBoolean("ShowPossibleMoves");
    		Settings.showLastMove = json.optBoolean("ShowLastMove");
    		Settings.showAIDistribution = json.optBoolean("ShowAIDistribution");
    		Settings.showBoard = json.optBoolean("ShowBoard");
    		Settings.showPieces = json.optBoolean("ShowPieces");
    		Settings.showGraph = json.optBoolean("ShowGraph");
    		Settings.showAxes = json.optBoolean("ShowAxes");
    		Settings.showCellIndices = json.optBoolean("ShowCellIndices");
    		Settings.showEdgeIndices = json.optBoolean("ShowEdgeIndices");
    		Settings.showFaceIndices = json.optBoolean("ShowFaceIndices");
    		Settings.showCoordinates = json.optBoolean("ShowCoordinates");
    		Global.moveCoord = json.optBoolean("MoveCoord");
    		Settings.HideAiMoves = json.optBoolean("HideAiMoves");
    		Settings.swapRule = json.optBoolean("SwapRule");	
    		for(int p = 0; p < recentGames.length; p++)
    		{
    			if (json.has("RecentGames_" + p))
    				recentGames[p] = json.getString("RecentGames_" + p);
    		}
    		Settings.drawPlayerNullTrack = json.optBoolean("TrackNull");
    		Settings.drawPlayerOneTrack = json.optBoolean("TrackOne");
    		Settings.drawPlayerTwoTrack = json.optBoolean("TrackTwo");
    		Settings.drawPlayerThreeTrack = json.optBoolean("TrackThree");
    		Settings.drawPlayerFourTrack = json.optBoolean("TrackFour");
    		Settings.drawPlayerFiveTrack = json.optBoolean("TrackFive");
    		Settings.drawPlayerSixTrack = json.optBoolean("TrackSix");
    		Settings.drawPlayerSevenTrack = json.optBoolean("TrackSeven");
    		Settings.drawPlayerEightTrack = json.optBoolean("TrackEight");
    		Global.loginUsername = json.optString("LoginUsername");
    		Global.rememberDetails = json.optBoolean("RememberDetails");
            	
    		Global.sendGamesToDatabase = json.optBoolean("SendGameDB");
    		// Saved frame size and position; a position of -1 means createFrame centres the
    		// window.
    		final int frameWidth = json.getInt("FrameWidth");
    		final int frameHeight = json.getInt("FrameHeight");
    		final int frameX = json.getInt("FrameLocX");
    		final int frameY = json.getInt("FrameLocY");
    	    	
    		Settings.defaultWidth = frameWidth;
    		Settings.defaultHeight = frameHeight;
    		Settings.defaultX = frameX;
    		Settings.defaultY = frameY;
    		Settings.frameMaximised = json.getBoolean("FrameMaximizedBoth");
            	
    		for(int p = 0; p < Global.playerNames.length; p++)
    		{
    			Global.playerNames[p] = json.getString("Names_" + p);
    		}
    		for(int p = 0; p < aiSelected.length; p++)
    		{
    			aiSelected[p] = json.getJSONObject("AI_" + p);
    		}
    		for(int p = 0; p < Settings.aiSearchTime.length; p++)
    		{
    			Settings.aiSearchTime[p] = json.getDouble("SearchTime_" + p);
    		}
            	
    		Global.puzzleDialogOption = json.getInt("PuzzleValueSelection");
    		Global.illegalMovesValid = json.getBoolean("IllegalMoves");
    		Global.showCandidateValues = json.getBoolean("CandidateMoves");
            	
    		// Keys are copied out first, then scanned for the "SPC" and "SBC" prefixes, which are
    		// followed by the game name.
    		final Iterator<String> keysToCopyIterator = json.keys();
    		final List<String> keysList = new ArrayList<String>();
    		while(keysToCopyIterator.hasNext())
    		{
    			final String key = keysToCopyIterator.next();
    			keysList.add(key);
    		}
    		final String[] keysArray = keysList.toArray(new String[keysList.size()]);
    		for(int i = 0; i < keysArray.length; i++)
    		{
    			if(keysArray[i].substring(0, 3).contentEquals("SPC"))
    			{
    				// Each stored integer is an RGB value, which replaces the matching default
    				// player colour in order.
    				final Color[] playerColours = Global.originalPlayerColours();
    				final JSONArray listPlayer = json.getJSONArray(keysArray[i]);
    				for(int j = 0; j < listPlayer.length(); j++)
    				{
    					playerColours[j] = new Color(listPlayer.getInt(j));
    				}
    				Global.savedPlayerColourPreferences.add(new Global.PlayerColourPreference(keysArray[i].substring(3), playerColours));
    			}
    			if(keysArray[i].substring(0, 3).contentEquals("SBC"))
    			{
    				final Color[] boardColour = new Color[7];
    				final JSONArray listBoard = json.getJSONArray(keysArray[i]);
    				for(int j = 0; j < listBoard.length(); j++)
    				{
    					// -1 stands for an unset board colour slot and becomes null.
    					if(listBoard.getInt(j) == -1)
    					{
    						boardColour[j] = null;
    					}
    					else
    					{
    						boardColour[j] = new Color(listBoard.getInt(j));
    					}
    				}
    				Global.savedBoardColourPreferences.add(new Global.BoardColourPreference(keysArray[i].substring(3), boardColour));
    			}
    		}
        		
    		// Current names are backed up, so restorePlayerNames can bring them back later.
    		Global.backupPlayerNames();
        		
    		System.out.println("Preferences loaded");
    		preferencesLoaded = true;
    	} 
    	catch (final Exception ex)
    	{
    		System.out.println("Loading default preferences");
    		final File brokenPreferences = new File("." + File.separator + "ludii_preferences.json");
    		brokenPreferences.delete();
    	}
    }
    
    /**
	 * Function that loads the last sessions trial upon Startup 
	 * (ie last game played)
	 */
	public void loadStartTrial()
    {
    	try
    	{
        	// Last session's trial file in the working directory; a missing file is created empty
        	// and nothing is replayed.
        	final File file = new File("." + File.separator + "ludii.trl");  
        	if (!file.exists()) 
        	{
        		try 
        		{
					file.createNewFile();
				} 
        		catch (final IOException e) 
				{
					e.printStackTrace();
				}
        	}
        	else if(loadTrial)
        	{
         		// Replay is queued on the event thread; failures inside it are not caught by the
         		// outer handler, which only sees errors raised before the runnable is queued.
         		EventQueue.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						try 
			        	{
			        		final MatchRecord loadedRecord = MatchRecord.loadMatchRecordFromTextFile(file, ref.context.game());
		        			
			        		savedTrial = loadedRecord.trial();
			        		final String savedGame = loadedRecord.loadedGameName();
			        		
			        		canSendToDatabase = false;
			        		
			        		// Replays only when the game from preferences, the game in the trial
			        		// file and the current game are the same.
			        		if ((savedGameName.equals(savedGame)) && (savedGame.equals(ref.context.game().name())))
			        		{		
			        			final List<Move> tempActions = savedTrial.moves();
				
			 					// Uses the file's RNG state as the start state so clearBoard, and
			 					// then the replay, reproduce chance moves.
			 					currGameStartRngState = loadedRecord.rngState();
			 					
			 					// The AI set searching by the start's compile is stopped, so the mover's AI starts
			 					// after the replay.
			 					ref.interruptAI();
			 					// Clear and apply moves one by one							 					
			 					view.clearText(1);
			 					clearBoard();
	
			 					// plays all moves, replaying the loaded match
			 					for (int i = ref.trial().moves().size(); i < tempActions.size(); i++)
			 					{
			 						ref.makeSavedMove(tempActions.get(i), true);
			 					}
				        		
				 				setSavedTrial(null);
	
				 				Global.indexSelected = -1;
							}
							canSendToDatabase = false;
						}
						catch (final IOException exception) 
			        	{
							exception.printStackTrace();
			        	}
		        		
						// Runs whether or not the replay happened, so an AI mover can start.
						calculateAgentPaused();
						
				 		// If loaded random playouts, update piece images
						refreshPieceImages();
					}
				});
        	}
        }
        catch (final Exception e)
        {
        	final File brokenTrial = new File("." + File.separator + "ludii.trl");
			brokenTrial.delete();
        }

    }
	
    /**
     * Function that saves the current trial and preferences into memory
     * whenever the Player is closed.
     * Loads back upon resuming
     */
    public void appClosedTasks()
    {   
    	// STEP 1: saves the last game played
    	File file = new File("." + File.separator + "ludii.trl");  
		try 
		{
			// A match saves its match-level trial under the match name; otherwise the game trial
			// is saved; both include the start RNG state.
			if (this.ref().getContext().match() != null)
				ref().getContext().trialMatch().saveTrialToTextFile(file, ref.context.match().name(), currGameStartRngState);
			else
				ref.trial().saveTrialToTextFile(file, ref.context.game().name(), currGameStartRngState);
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
        
        JSONObject json;
        BufferedWriter bw = null;
        
        // STEP 2: saves the preferences into the files
        try 
        {
        	// Real player names are restored before being written, so network names are not saved
        	// as preferences.
        	Global.restorePlayerNames();

	        file = new File("." + File.separator + "ludii_preferences.json");  
	    	if (!file.exists()) 
	    	{
				file.createNewFile();
	    	}
	        json = new JSONObject();
	        
	        json.put("SavedLudName", savedLudName());
	        json.put("SavedGameName", ref.context.game().name());
	        for (int o = 0; o < ref.context.game().gameOptions().currentOptions().length; o++)
	        	json.put("Options_" + o, ref.context.game().gameOptions().currentOptions()[o]);
	        json.put("OptionsEnabled", ref.context.game().gameOptions().optionsLoaded());
	        json.put("LoadedFromMemory", loadedFromMemory);

	        // For file-based games the file's modification time is saved, which loadPreferences
	        // compares against at the next start.
	        if (!loadedFromMemory)
	        {
				final Path path = Paths.get(savedLudName());
				try
				{
					final FileTime fileTime = Files.getLastModifiedTime(path);
					json.put("SavedLudLastModifiedTime", fileTime.toString());
				}
				catch (final IOException e)
				{
					System.err.println("Cannot get the last modified time - " + e);
				}
			}

	        json.put("VersionNumber", currentVersion);

	        json.put("ShowBoard", Settings.showBoard);
	        json.put("ShowPieces", Settings.showPieces);
	        json.put("ShowGraph", Settings.showGraph);
	        json.put("ShowAxes", Settings.showAxes);
	        json.put("ShowCellIndices", Settings.showCellIndices);
	        json.put("ShowEdgeIndices", Settings.showEdgeIndices);
	        json.put("ShowFaceIndices", Settings.showFaceIndices);
	        json.put("ShowCoordinates", Settings.showCoordinates);
	        json.put("MoveCoord", Global.moveCoord);
        	json.put("HideAiMoves", Settings.HideAiMoves);
        	json.put("SwapRule", Settings.swapRule);
        	json.put("TrackNull", Settings.drawPlayerNullTrack);
            json.put("TrackOne", Settings.drawPlayerOneTrack);
            json.put("TrackTwo", Settings.drawPlayerTwoTrack);
            json.put("TrackThree", Settings.drawPlayerThreeTrack);
            json.put("TrackFour", Settings.drawPlayerFourTrack);
            json.put("TrackFive", Settings.drawPlayerFiveTrack);
            json.put("TrackSix", Settings.drawPlayerSixTrack);
            json.put("TrackSeven", Settings.drawPlayerSevenTrack);
            json.put("TrackEight", Settings.drawPlayerEightTrack);

        	json.put("ShowPossibleMoves", Settings.showPossibleMoves);
        	json.put("ShowLastMove", Settings.showLastMove);
            json.put("ShowAIDistribution", Settings.showAIDistribution);
            for(int p = 0; p < recentGames.length; p++)
            {
            	json.put("RecentGames_" + p, recentGames[p]);
            }
            json.put("FrameWidth", frame.getWidth());
            json.put("FrameHeight", frame.getHeight());
            json.put("FrameLocX", frame.getLocation().x);
            json.put("FrameLocY", frame.getLocation().y);
            json.put("FrameMaximizedBoth", frame.getExtendedState() == JFrame.MAXIMIZED_BOTH);
            // Login details are saved only when the user chose to be remembered.
            if(Global.rememberDetails)
            {
            	json.put("LoginUsername", Global.loginUsername);
            	json.put("RememberDetails", Global.rememberDetails);
            }
            json.put("SendGameDB", Global.sendGamesToDatabase);
            for (int p = 0; p < Global.customPlayerColours.length; p++)
            {
                json.put("PlayerColour_" + p, Global.customPlayerColours[p].getRGB());
            }
            for(int p = 0; p < Global.playerNames.length; p++)
        	{
        		json.put("Names_" + p, Global.playerNames[p]);
        	}
        	for(int p = 0; p < aiSelected.length; p++)
        	{
        		json.put("AI_" + p, aiSelected[p]);
        	}
        	for(int p = 0; p < Settings.aiSearchTime.length; p++)
        	{
        		json.put("SearchTime_" + p, Settings.aiSearchTime[p]);
        	}
        	json.put("PuzzleValueSelection", Global.puzzleDialogOption);
        	json.put("IllegalMoves", Global.illegalMovesValid);
        	json.put("CandidateMoves", Global.showCandidateValues);
        	
        	// Per-game colours are saved under "SPC"/"SBC" plus the game name, with RGB integers
        	// and -1 for an empty board slot, matching what loadPreferences reads.
        	for(final Global.PlayerColourPreference g : Global.savedPlayerColourPreferences)
        	{
        		final Color[] playerColours = Global.getGamePreferencePlayerColors(g.gameName());
        		final ArrayList<Integer> listPlayer = new ArrayList<Integer>();
        		for(final Color c : playerColours)
        		{
        			listPlayer.add(c.getRGB());
        		}
        		json.put("SPC"+g.gameName(), listPlayer);
        	}
        	for(final Global.BoardColourPreference g : Global.savedBoardColourPreferences)
        	{
        		final Color[] boardColours = Global.getGamePreferenceBoardColors(g.gameName());
        		final ArrayList<Integer> listBoard = new ArrayList<Integer>();
        		for(final Color c : boardColours)
        		{
        			if(c == null)
        			{
        				listBoard.add(-1);
        			}
        			else
        			{
        				listBoard.add(c.getRGB());
        			}
        		}
        		json.put("SBC"+g.gameName(), listBoard);
        	}
        	final FileWriter fw = new FileWriter(file);
        	bw = new BufferedWriter(fw);
        	// Written as JSON indented by 4 spaces; any failure in this step prints one message
        	// and the logout step still runs.
        	bw.write(json.toString(4));

        } 
        catch (final Exception e)
        {
        	System.out.println("PROBLEM SAVING PREFERENCES");
        }
        try
        {
        	// Log the user out if the server is reachable
			try
			{
				final String logoutURL = DatabaseFunctions.portalUrl() + "app/appLogout.php?uid=" + Global.loginId;
				// The server is pinged first with short timeouts so an unreachable server does not
				// hold up shutdown; the response is read and discarded.
				if (pingServer(logoutURL))
				{
					final URL logout = new URL(logoutURL);
					final URLConnection connection = logout.openConnection();
					final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					
			        // Read and discard the response
					while (in.readLine() != null)
					{
						// Nothing to do
					}
			        in.close();
				}
			}
			catch(final Exception E)
			{
				System.out.println("Could not connect to server");
			}
        }
        finally
        {
        	// The writer is closed last, after the logout attempt.
        	try
        	{
        		if (bw != null)
        		{
        			bw.close();
        		}
        	}
        	catch (final Exception ex)
        	{
        		System.out.println("Error in closing the BufferedWriter" + ex);
        	}
        }
    }
    
    //-------------------------------------------------------------------------
    
    /**
     * Send a message to a URL to see if the server is connected
     */
    public static boolean pingServer(final String URLName)
    {
    	try
        {
	      // This setting is static, so it turns off redirect following for every HttpURLConnection
	      // in the process.
	      HttpURLConnection.setFollowRedirects(false);
	      final HttpURLConnection con =
	         (HttpURLConnection) new URL(URLName).openConnection();
	      // HEAD request with 100 ms connect and read timeouts; only status 200 counts as
	      // reachable, and any exception gives false.
	      con.setConnectTimeout(100);
	      con.setReadTimeout(100);
	      con.setRequestMethod("HEAD");
	      if( con.getResponseCode() == HttpURLConnection.HTTP_OK )
	      {  
	    	  return true;
	      }
	      else
	      {
	          return false;
	      }
        }
        catch (final Exception e)
        {
           return false;
        }
    }
	
	//-------------------------------------------------------------------------
	
	/**
	 * Creates the frame
	 * @throws SQLException 
	 */
	void createFrame() throws SQLException
	{	
		try
		{
			// Preferences are read before the frame is built, so the saved size, position and last
			// game are known.
			loadPreferences();
			frame = new JFrameList(AppName, this);
	    	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	        try
	        {		        	
	        	final URL resource = getClass().getResource("/ludii-logo-100x100.png");
	            final BufferedImage image = ImageIO.read(resource);
	            frame.setIconImage(image);
	        } 
	        catch(final IOException e) 
	        {
	        	e.printStackTrace();
	        }
	        // Initial board size: the smaller of the width and the height minus 40; 1100x700 gives
	        // 660.
	        int dim = Math.min(Settings.defaultWidth, Settings.defaultHeight-40);
	        
	        // A previous file-based game is reopened from its path; if that throws, the name is
	        // cleared so the bundled fallback below runs.
	        if (this.savedLudName() != null && !(this.loadedFromMemory))
	        {
	            try
	            {
	    	        ref = new Referee(this);
	                this.loadGameFromFile(this.savedLudName());
	                ref.getContext().game().create(dim);
	            }
	            catch(final Exception e)
	            {
	            	this.setSavedLudName(null);
	            }
	        }
	        
	        // With no usable previous game, a bundled default loads, or the previous resource if
	        // it came from memory; on failure the default is tried with fresh options, and last of
	        // all the user picks from the game dialog.
	        if (this.savedLudName() == null || ref == null)
	        {
	            // There's no previous game for us to load!
	            ref = new Referee(this);
    			String defaultGame = "/lud/board/displace/elimination/Surakarta.lud";
				if (this.loadedFromMemory)
					defaultGame = this.savedLudName();
				
	            try
	            {
	            	loadGameFromMemory(defaultGame);
	            }
	            catch(final Exception exception)
	            {
	            	try
	            	{
	            		gameOptionsFromPrefs = new GameOptions();
	            		loadGameFromMemory("/lud/board/displace/elimination/Surakarta.lud");
	            	}
	            	catch(final Exception e)
	            	{
	            		loadGameFromMemory();
	            	}
	            }
	            ref.context.game().create(dim);
	        }
			
	        // The view is created only after the first game has compiled, since that compile
	        // happens on this thread.
	        view = new MainView(this);
    		frame.setContentPane(view);
    		frame.setJMenuBar(new MainMenu(this, this, ref, this));

	        frame.setSize(Settings.defaultWidth, Settings.defaultHeight);
				
	        try
	        {
	        	// A saved position of -1 means none was stored, so the window is centred.
	        	if (Settings.defaultX != -1 && Settings.defaultY != -1)
	        		frame.setLocation(Settings.defaultX, Settings.defaultY);
	            else
	                {
	            	frame.setLocationRelativeTo(null);
	                }
	        	if (Settings.frameMaximised)
		        	frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
	        }
	        catch(final Exception E)
	        {
	        	frame.setLocationRelativeTo(null);
	        }
			frame.setVisible(true);
	        
			frame.setMinimumSize(new Dimension(1050, 600));
	      
	    	// Forces update of the view resolution
    		final int windowSize = Math.min(view.getWidth(), view.getHeight());
    		view.setResolution(windowSize);
    		
    		// Extend list of AIs to max number of players
    		while ( aiPlayers.size() <= 8 )
    		{
    			aiPlayers.add(null);
    		}
    		
    		// Reapplies saved AI choices from player 1 up to one less than the size of the
    		// context's player list.
    		for (int i = 1; i < ref.getContext().players().size(); i++)
    		{
    			if(aiSelected[i] != null)
				{
					this.updateSelectedAI(aiSelected[i], i);
				}
    			
    		}
			
    		createFileChoosers();
    		
    		// Records the start RNG state, then starts the game before any saved trial is replayed
    		// over it.
    		this.updateCurrentGameRngInternalState();
    		
	        // start with a fresh game board
	        ref.context.game().start(ref.getContext());
	        this.loadStartTrial();

			currentGraphicsDevice = frame.getGraphicsConfiguration().getDevice();
		  
			// Show the full description with functions expanded
	        EventQueue.invokeLater(new Runnable() {
				
				@Override
				public void run() {
			        view.clearText(3);
			        view.addText(3, compiler.Compiler.getCompiler().fullDescription());
				}
			});
	        
	    	// On exit, the trial and preferences are saved only if a compile has succeeded this
	    	// session.
	    	Runtime.getRuntime().addShutdownHook(new Thread() 
			{
				@Override public void run() 
				{
					  if (loadSuccessful)
					  {
						  appClosedTasks();
					  }
				}
			});	
		}
		catch (final Exception E)
		{
			// Any failure in setup falls back to the bundled default game with fresh options and
			// shows the error text.
			gameOptionsFromPrefs = new GameOptions();
    		loadGameFromMemory("/lud/board/displace/elimination/Surakarta.lud");
    		EventQueue.invokeLater(new Runnable() {
					
				@Override
				public void run() {
			        view.addText(0, E.getMessage());
				}
			});
		}
	}
	
	//-------------------------------------------------------------------------
	
	public void updateSelectedAI(final JSONObject inJSON, final int ...playerNums) 
	{
		
		// Applies one configuration to each given player number; a Human choice only clears those
		// seats and returns without re-checking agent pausing.
		JSONObject json = inJSON;
		final JSONObject aiObj = json.getJSONObject("AI");
		final String algName = aiObj.getString("algorithm");
		this.canSendToDatabase = false;
		if (algName.equals("Human"))
		{
			// Human (null) AI
			for (final int playerNum : playerNums)
			{
				aiPlayers.set(playerNum, null);
				aiSelected[playerNum] = json;
			}
			return;
		}
		else if (algName.equals("From JSON"))
		{
			// "From JSON" uses the configured file or asks the user for one; the file's contents
			// then replace the configuration, so the loaded AI description is what aiSelected
			// stores.
			File jsonFile;
			if (aiObj.has("JSON File"))
			{
				jsonFile = new File(aiObj.getString("JSON File"));
			}
			else
			{
				// Select which JSON file to load
				jsonFileChooser.setDialogTitle("Select JSON AI configuration.");
				final int jsonReturnVal = jsonFileChooser.showOpenDialog(frame);
	
				// Process the results.
				if (jsonReturnVal == JFileChooser.APPROVE_OPTION) 
				{
					jsonFile = jsonFileChooser.getSelectedFile();
				} 
				else 
					jsonFile = null;
			}
			
			if (jsonFile == null)
			{
				System.err.println("No valid JSON AI configuration selected.");
				return;
			}
			
			try 
			{
				try (final InputStream inputStream = new FileInputStream(jsonFile)) 
				{
					json = new JSONObject(new JSONTokener(inputStream));
				}
			} 
			catch (final IOException e) 
			{
				e.printStackTrace();
			}
		}
		else if (algName.equals("From JAR"))
		{
			// "From JAR" without both file and class asks for a JAR, lists its AI classes and
			// builds a complete configuration from the chosen class, so the next load needs no
			// prompts.
			if (!aiObj.has("JAR File") || !aiObj.has("Class Name"))
			{
				jarFileChooser.setDialogTitle("Select JAR file containing AI.");
				final int jarReturnVal = jarFileChooser.showOpenDialog(frame);
	
				final File jarFile;
				if (jarReturnVal == JFileChooser.APPROVE_OPTION)
				{
					// Process the results
					jarFile = jarFileChooser.getSelectedFile();
				}
				else
				{
					jarFile = null;
				}
								
				// We do not have enough info yet to create the JSON object,
				// so we'll go find it
				if (jarFile == null || !jarFile.exists())
				{
					System.err.println("Could not find JAR file.");
					return;
				}
				
				final List<Class<?>> classes = AIFactory.loadThirdPartyAIClasses(jarFile);
				if (classes.size() <= 0)
				{
					System.err.println("Could not find any AI classes.");
					return;
				}
				else
				{
					// Need user to select a class
					final URL logoURL = getClass().getResource("/ludii-logo-64x64.png");
				    final ImageIcon icon = new ImageIcon(logoURL);
					
					final String[] choices = new String[classes.size()];
					for (int i = 0; i < choices.length; ++i)
						choices[i] = classes.get(i).getName();
					
					final String choice = (String)JOptionPane.showInputDialog(
							frame,
							"AI Classes",
							"Choose an AI class to load",
							JOptionPane.QUESTION_MESSAGE,
							icon,
							choices,
							choices[0]
							);
					
					if (choice == null)
					{
						System.err.println("No AI class selected.");
						return;
					}
					
					json = new JSONObject()
							.put("AI",
									new JSONObject()
									.put("algorithm", "From JAR")
									.put("JAR File", jarFile.getAbsolutePath())
									.put("Class Name", choice));
				}
			}
		}
		
		for (final int playerNum : playerNums)
		{
			// Each seat gets its own AI instance from the same configuration.
			aiPlayers.set(playerNum, AIFactory.fromJson(json));
			aiSelected[playerNum] = json;
		}
		
		// Decides whether agent should start or not
		calculateAgentPaused();
		
		view.repaint();
		frame.revalidate();
	}
	
	//-------------------------------------------------------------------------
	
	/** 
	 * Initialise files choosers
	 */
	void createFileChoosers()
	{
    	// Choosers that open in a classpath folder when one exists on disk, each filtered by
    	// extension.
    	featureSetFileChooser =  createFileChooser("/FeatureSets/", ".fs", "Feature Set files (.fs)");
    	policyWeightsFileChooser =  createFileChooser("/FeatureSets/", ".txt", "Text files (.txt)");
    	
    	jsonFileChooser = createFileChooser("/Algorithms/", ".json", "JSON files (.json)");
    	
    	jarFileChooser = createFileChooser("", ".jar", "JAR files (.jar)");
    	
		// Trial and tournament choosers open in the default folder and are sized to the default
		// window size.
		saveGameFileChooser = new JFileChooser();
		saveGameFileChooser.setPreferredSize(new Dimension(defaultWidth(), defaultHeight()));
		
		loadTrialFileChooser = new JFileChooser();	
		loadTrialFileChooser.setPreferredSize(new Dimension(defaultWidth(), defaultHeight()));
		
		loadTournamentFileChooser = new JFileChooser();	
		loadTournamentFileChooser.setPreferredSize(new Dimension(defaultWidth(), defaultHeight()));
	}
	
	private JFileChooser createFileChooser
	(
		final String defaultDir, 
		final String extension, 
		final String description
	)
	{
		JFileChooser fileChooser;
		
		// The classpath folder is used only when its URL's file path exists on disk; otherwise the
		// chooser opens in its default folder.
		final URL url = getClass().getResource(defaultDir);
		if (url != null)
		{
			final String dir = url.getFile();
			if (new File(dir).exists())
				fileChooser = new JFileChooser(dir);
			else
				fileChooser = new JFileChooser("");
		}
		else
		{
			fileChooser = new JFileChooser("");
		}
		
		final FileFilter filter = new FileFilter()
		{	
			@Override
			public boolean accept(final File f)
			{
				// Directories are always accepted so the user can navigate; files must end with
				// the extension.
				if (f.isDirectory() || f.getName().endsWith(extension))
					return true;
				else
					return false;
			}
			
			@Override
			public String getDescription()
			{
				return description;
			}
		};
	    
		fileChooser.setFileFilter(filter);
		fileChooser.setPreferredSize(new Dimension(defaultWidth(), defaultHeight()));
		
		// Switches to the detailed list view when the look and feel provides that action.
		final Action details = fileChooser.getActionMap().get("viewTypeDetails");
	    if (details != null)
	    	details.actionPerformed(null);
	    
   		return fileChooser;
	}
	
	//-------------------------------------------------------------------------
	
	/**
	 * Starts the app
	 * @param args
	 */
	public static void main(final String[] args)
	{
		// Without arguments, run the GUI on the event dispatch thread
		
		if (args.length == 0)
		{
    		// With no arguments the GUI is built on the event dispatch thread; any arguments go to
    		// the command-line runner instead.
    		SwingUtilities.invokeLater(new Runnable() 
    		{
	    		@Override
				public void run() 
				{
					final PlayerApp app = new PlayerApp();
			        
		        	// set up and show GUI
					try {
						app.createFrame();
					} catch (final SQLException e) {
						e.printStackTrace();
					}
				}
    		});
		}
		else
		{
			PlayerCLI.runCommand(args);
		}

	}

	//-------------------------------------------------------------------------
	/**
	 * @return Last loaded game from File/Memory
	 */
	public String savedLudName()
	{
		return savedLudName;
	}

	/**
	 * @param savedLudName Last loaded game from File/Memory
	 */
	public void setSavedLudName(final String savedLudName)
	{
		this.savedLudName = savedLudName;
	}

}
