/*
 * Opens a modeless dialog with a list of SVG names on the left and a 300-pixel preview on the
 * right. Each change of selection renders the chosen SVG and shows it as the label's icon.
 */
package mainView.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import player.PieceGraphics;
import player.PlayerApp;

//-----------------------------------------------------------------------------

/**
 * Dialog listing the bundled SVGs with a preview of the selected one.
 */
public class SVGLoaderDialog
{
	/**
	 * Shows the list; selecting an SVG previews it.
	 * @return The dialog.
	 */
	public static JDialog showDialog(final JFrame frame, final String[] choices, final PlayerApp app)
	{
		final JDialog dialog = new JDialog(frame, "View SVG");
		final JList<String> list = new JList<>(choices);
		final JLabel preview = new JLabel();
		preview.setPreferredSize(new Dimension(300, 300));
		// The SVG is drawn on white at 300 pixels, the label's preferred size, so the preview
		// fills the label.
		list.addListSelectionListener(e -> preview.setIcon(new ImageIcon(PieceGraphics.svgImage(list.getSelectedValue(), Color.WHITE, 300))));
		dialog.add(new JScrollPane(list), BorderLayout.WEST);
		dialog.add(preview, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		// The JDialog built here has no modality argument, so setVisible returns at once;
		// selecting index 0 then fires the listener and previews the first entry. An empty list
		// has nothing to select.
		if (choices.length > 0)
			list.setSelectedIndex(0);
		return dialog;
	}
}
