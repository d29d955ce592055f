/*
 * Shows a short text message over a component by installing itself as the root pane's glass pane.
 * It then fades the message out and restores the previous glass pane. A Swing timer advances stage
 * every 30 ms, and paint turns stage into an opacity for a translucent rounded box and the text
 * drawn by a MathMLEditorPane. The canvas must sit inside a root pane when showMessage or
 * hideMessage runs.
 */
package sketchpad.gui.components;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.paint.ComponentRenderer;

/** Накладной элемент для посыла сообщений.
 */
public class MessageOverlay extends JComponent implements ActionListener {
	private static final Log log = LogFactory.getLog(MessageOverlay.class);

	private static final int FADE_TIME = 350;
	private static final int SHOW_TIME = 500;
	private static final int TIMER_DELAY = 30;
	/**
	 * With integer division this gives 500/30 = 16 full-opacity steps and 350/30 = 11 fade steps,
	 * 27 ticks in all.
	 */
	private static final int STEPS_SHOW = SHOW_TIME/TIMER_DELAY;
	private static final int STEPS_FADE = FADE_TIME/TIMER_DELAY;
	private static final int STEPS = STEPS_SHOW + STEPS_FADE;

	private static final Color BASE_BACKGROUND = Color.GRAY;

	private final JComponent canvas;
	private final MathMLEditorPane renderer = new MathMLEditorPane();
	private final ComponentRenderer rendererPane = new ComponentRenderer();

	private Component savedGlassPane;
    private final Timer timer = new Timer(TIMER_DELAY, this);
	private boolean messageShowing = false;
	/** Номер фазы анимации. */
	private int stage = 0;

	public MessageOverlay(JComponent canvas) {
		this.canvas = canvas;

		renderer.setOpaque(false);
		renderer.setEditable(false);
		renderer.setForeground(Color.WHITE);
		Font font = renderer.getFont().deriveFont(Font.PLAIN, 25);
		renderer.setFont(font);
	}

	public void hideMessage() {
		if (messageShowing) {
			timer.stop();
			SwingUtilities.getRootPane(canvas).setGlassPane(savedGlassPane);
			savedGlassPane = null;
			messageShowing = false;
		}
	}

	public void showMessage(String message) {
		// A message still on screen is hidden first, so its saved glass pane is restored before
		// the current one is saved again. An empty message only hides.
		hideMessage();
		if (message.length() > 0) {
		renderer.setText(message);
		JRootPane rootPane = SwingUtilities.getRootPane(canvas);
		savedGlassPane = rootPane.getGlassPane();
		rootPane.setGlassPane(MessageOverlay.this);
		setVisible(true);
		messageShowing = true;
		// stage restarts at 0, so each message gets the full show and fade.
		stage = 0;
		timer.restart();
		}
	}

	public void paint(Graphics g0) {
		Graphics2D g = (Graphics2D) g0;
		// See java2d flags.
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

		// Calculate how visible the message and panel should be
		float opacity;
		// Example: at stage 22 the opacity is 1 - (6/11) * 0.99, about 0.46. At stage 27 it
		// reaches 0.01.
		if (stage <= STEPS_SHOW)
			opacity = 1.0f;
		else
			opacity = 1.0f - ((stage - STEPS_SHOW) / (float) STEPS_FADE)*0.99f;

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity*0.4f));
		Dimension ps = renderer.getPreferredSize();
		final int w = ps.width;
		final int h = ps.height;
		// The box is centered horizontally with the text top at one third of the height, padded by
		// 10 pixels on each side.
		int x = (getWidth() - w)/2;
		final int y = getHeight()/3;
		g.fillRoundRect(x-10, y-10, w+20, h+20, 20, 20);

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity*0.9f));
		g.setColor(BASE_BACKGROUND);
		renderer.setSize(ps);
		rendererPane.renderComponent(g, renderer, this, x, y, w, h, false);
	}

	public void actionPerformed(ActionEvent e) {
		stage ++;
		repaint();
		// After the 27th tick the overlay stops the timer and removes itself.
		if (stage >= STEPS) {
			hideMessage();
		}
	}
}
