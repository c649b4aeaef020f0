package player;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import mainView.panel.ViewPanel;

//-----------------------------------------------------------------------------

/**
 * Starts one player window for the tests (in target/test-run) and works it as a user would.
 */
public class TestApp
{
	/** A step run on the event thread. */
	public interface Step
	{
		/** Runs the step. */
		void run() throws Exception;
	}

	/** The player under test. */
	public static PlayerApp app = null;

	/** Texts 0 and 3 once the window opened. */
	public static String startStatus;
	public static String startDescription;

	/**
	 * @return The player, started once without saved preferences or trial.
	 */
	public static PlayerApp start() throws Exception
	{
		if (app == null)
		{
			new File("ludii_preferences.json").delete();
			new File("ludii.trl").delete();
			onEdt(() ->
			{
				app = new PlayerApp();
				app.createFrame();
			});
			waitFor(() -> !text(3).isEmpty());
			startStatus = text(0);
			startDescription = text(3);
		}
		return app;
	}

	/**
	 * Runs a step on the event thread and waits for it.
	 */
	public static void onEdt(final Step step) throws Exception
	{
		final Exception[] failure = { null };
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				step.run();
			}
			catch (final Exception e)
			{
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/**
	 * Waits (up to a minute) until the condition holds on the event thread.
	 */
	public static void waitFor(final BooleanSupplier condition) throws Exception
	{
		final boolean[] holds = { false };
		for (int i = 0; i < 600 && !holds[0]; i++)
		{
			onEdt(() -> holds[0] = condition.getAsBoolean());
			if (!holds[0])
				Thread.sleep(100);
		}
		if (!holds[0])
			throw new AssertionError("Condition not reached");
	}

	/**
	 * Clicks the menu item with this label, as the user does.
	 */
	public static void click(final String label) throws Exception
	{
		onEdt(() ->
		{
			final JMenuItem item = find(PlayerApp.frame.getJMenuBar().getComponents(), label);
			if (item == null)
				throw new AssertionError("No menu item " + label);
			item.doClick(0);
		});
	}

	/**
	 * Clicks the menu item with this label without waiting, for items that open a modal dialog.
	 */
	public static void clickLater(final String label)
	{
		EventQueue.invokeLater(() -> find(PlayerApp.frame.getJMenuBar().getComponents(), label).doClick(0));
	}

	/**
	 * @return The dialog showing now, once one shows.
	 */
	public static JDialog dialog() throws Exception
	{
		final JDialog[] shown = { null };
		waitFor(() ->
		{
			for (final Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					shown[0] = (JDialog) window;
			return shown[0] != null;
		});
		return shown[0];
	}

	/** @return The first component of the type inside a container, or null. */
	public static <T> T part(final Container container, final Class<T> type)
	{
		for (final Component component : container.getComponents())
		{
			final Object found = type.isInstance(component) ? component : component instanceof Container ? part((Container) component, type) : null;
			if (found != null)
				return type.cast(found);
		}
		return null;
	}

	/**
	 * Presses the button with this text inside a container.
	 */
	public static void press(final Container container, final String text) throws Exception
	{
		onEdt(() -> button(container, text).doClick(0));
	}

	/** @return The button with this text inside a container, or null. */
	private static AbstractButton button(final Container container, final String text)
	{
		for (final Component component : container.getComponents())
		{
			final AbstractButton found = component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()) ? (AbstractButton) component
					: component instanceof Container ? button((Container) component, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** @return The menu item with this label, or null. */
	public static JMenuItem find(final Component[] components, final String label)
	{
		for (final Component component : components)
			if (component instanceof JMenuItem && ((JMenuItem) component).getText().equals(label) && !(component instanceof JMenu))
				return (JMenuItem) component;
			else if (component instanceof JMenu)
			{
				final JMenuItem item = find(((JMenu) component).getMenuComponents(), label);
				if (item != null)
					return item;
			}
		return null;
	}

	/**
	 * Clicks a site of the board.
	 */
	public static void clickSite(final int site) throws Exception
	{
		onEdt(() ->
		{
			final ViewPanel board = (ViewPanel) app.view().getPanels().get(app.view().getPanels().size() - 1);
			for (int x = 0; x < board.getWidth(); x += 5)
				for (int y = 0; y < board.getHeight(); y += 5)
					if (board.siteAt(new Point(x, y)) == site && board.siteAt(new Point(x + 10, y + 10)) == site)
					{
						board.click(new Point(x + 5, y + 5));
						return;
					}
			throw new AssertionError("No site " + site);
		});
	}

	/**
	 * Loads a bundled game by name and waits until it is compiled and started.
	 */
	public static void load(final String name) throws Exception
	{
		onEdt(() -> app.loadGameFromName(name + ".lud"));
		waitLoaded(name);
	}

	/**
	 * Waits until the game compiling in the background (if any) is compiled and started as the named game.
	 */
	public static void waitLoaded(final String name) throws Exception
	{
		for (final Thread thread : Thread.getAllStackTraces().keySet())
			for (final StackTraceElement frame : thread.getStackTrace())
				if (frame.getMethodName().equals("gameCompilationCalls"))
					thread.join();
		waitFor(() -> app.ref().context.game().name().equals(name) && app.view().spinAngle() < 0 && app.view().text(0).contains("to move"));
	}

	/** @return Text tab i of the view. */
	public static String text(final int i)
	{
		return app.view().text(i);
	}
}
