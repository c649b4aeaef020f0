/*
 * Holds one pair of images, set together, and paints the first 25 pixels in from the top left and
 * the second 25 pixels right of the panel's horizontal middle; a null image is skipped.
 */
package mainView;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

//-----------------------------------------------------------------------------

/**
 * Shows two images side by side.
 */
public class SVGView extends JPanel
{
	private static final long serialVersionUID = 1L;

	private BufferedImage left = null;
	private BufferedImage right = null;

	/**
	 * Sets the two images shown.
	 */
	public void setImages(final BufferedImage a, final BufferedImage b)
	{
		left = a;
		right = b;
		// Repaints at once so the new pair replaces the old one without waiting for another paint.
		repaint();
	}

	@Override
	protected void paintComponent(final Graphics g)
	{
		super.paintComponent(g);
		if (left != null)
			g.drawImage(left, 25, 25, null);
		if (right != null)
			g.drawImage(right, getWidth() / 2 + 25, 25, null);
	}
}
