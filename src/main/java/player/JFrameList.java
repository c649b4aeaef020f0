package player;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import main.Global;
import mainView.dialog.SettingsDialog;
import util.Move;
import util.Trial;

//-----------------------------------------------------------------------------

/**
 * Main frame of the player, with the tool buttons shown along the bottom of the view.
 */
public class JFrameList extends JFrame
{
	private static final long serialVersionUID = 1L;

	/** A tool button. */
	public class ToolButton extends JButton
	{
		private static final long serialVersionUID = 1L;
		private final int index;

		/**
		 * @param text  Label.
		 * @param index Position: 0 Settings, 1 Play/Pause, 2 Go To Start, 3 Previous, 4 Next, 5 Go To End.
		 */
		ToolButton(final String text, final int index)
		{
			super(text);
			this.index = index;
			setFocusable(false);
			addActionListener(e -> press());
		}

		/**
		 * Does what the button says.
		 */
		public void press()
		{
			final Referee ref = app.ref();
			if (index == 0)
			{
				SettingsDialog.createAndShowGUI(app, 1);
				return;
			}
			if (index == 1)
			{
				app.setAgentsPaused(!app.agentsPaused());
				if (app.agentsPaused())
					ref.interruptAI();
				else
					ref.startAI();
				return;
			}
			ref.interruptAI();
			app.setAgentsPaused(true);
			if (app.savedTrial() == null)
				app.setSavedTrial(new Trial(ref.trial()));
			final int current = ref.trial().moves().size();
			final int start = ref.context.game().initialTrialLength();
			final int end = app.savedTrial().moves().size();
			final int[] targets = { 0, 0, start, Math.max(start, current - 1), Math.min(end, current + 1), end };
			browseTo(targets[index]);
		}
	}

	//-------------------------------------------------------------------------

	private final PlayerApp app;

	/** The tool buttons. */
	public final List<ToolButton> buttons = new ArrayList<>();

	/**
	 * @param title Frame title.
	 * @param app   The player.
	 */
	public JFrameList(final String title, final PlayerApp app)
	{
		super(title);
		this.app = app;
		final String[] labels = { "Settings", "Play/Pause", "|<", "<", ">", ">|" };
		for (int i = 0; i < labels.length; i++)
			buttons.add(new ToolButton(labels[i], i));
	}

	/**
	 * Lays the frame out on the event thread, also when a game compiling in the background asks.
	 */
	@Override
	public void revalidate()
	{
		if (EventQueue.isDispatchThread())
			super.revalidate();
		else
			EventQueue.invokeLater(super::revalidate);
	}

	/**
	 * Replays the saved trial from the start up to the given number of moves.
	 */
	void browseTo(final int moves)
	{
		final Referee ref = app.ref();
		final List<Move> saved = app.savedTrial().moves();
		app.view().clearText(1);
		app.clearBoard();
		for (int i = ref.trial().moves().size(); i < moves; i++)
			ref.makeSavedMove(saved.get(i), true);
		app.view().updateStatusPanel(ref.context.game(), ref.trial(), ref.context.state().mover());
		Global.indexSelected = -1;
		app.view().repaint();
	}
}
