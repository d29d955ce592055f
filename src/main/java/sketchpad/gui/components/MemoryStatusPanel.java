/*
 * Shows JVM heap use in a status bar, as text and as a bar filled in proportion to used over total
 * memory, both in whole mebibytes. A repeating two-second Swing timer drives a
 * MemoryUpdateListener. checkChange reads the Runtime figures and updates the text and repaints
 * only when a rounded value has changed. An icon button on the right runs a GarbageCollectAction
 * tied to the owning ProgressPanel.
 */
package sketchpad.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

import rus.sketchpad.global.SketchpadResources;

class MemoryStatusPanel extends JPanel {
    final Runtime runtime = Runtime.getRuntime();
    private final Timer updateTimer;
    /**
     * Both values stay zero until checkChange first stores readings.
     */
    private int totalMemMeg;
    private int occupedMemMeg;
    private final JTextField textField = new JTextField();
    private final JButton btnGC = new JButton(SketchpadResources.getIcon("/rus/sketchpad/gui/icons/gc.png"));
    final ProgressPanel owner;

    public MemoryStatusPanel(ProgressPanel progressPanel, Font labelFont) {
        super();
        owner = progressPanel;
        textField.setBorder(BorderFactory.createEmptyBorder());
        textField.setFont(labelFont);
        textField.setEditable(false);
        textField.setHorizontalAlignment(JTextField.CENTER);
        textField.setOpaque(false);

        setLayout(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        updateTimer = new Timer(2000, new MemoryUpdateListener(this));
        setBackground(new Color(0xDC, 0xDC, 0xEB));
        setForeground(new Color(0xFF, 0xFF, 0xB4));
        updateTimer.setRepeats(true);
        // Coalescing merges queued ticks into one when the event thread falls behind.
        updateTimer.setCoalesce(true);
        // The timer starts at construction, before the panel is shown.
        updateTimer.start();
        setBorder(BorderFactory.createEmptyBorder());
        btnGC.addActionListener(new GarbageCollectAction(this, progressPanel));
        btnGC.setMargin(new Insets(0, 0, 0, 0));
        btnGC.setFocusPainted(false);
        btnGC.setDefaultCapable(false);
        add(btnGC, BorderLayout.EAST);
    }

    private String formatString() {
        return SketchpadResources.formatMessage("statusbar.memory.text",
                new Integer(occupedMemMeg),
                new Integer(totalMemMeg));
    }

    protected void paintComponent(Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        final Rectangle r = getVisibleRect();
        g2.setColor(getBackground());
        g2.fill(r);
        g2.setColor(Color.DARK_GRAY);
        // Dark separator along the right edge of the visible area.
        g2.drawLine((int) r.getMaxX(), (int) r.getMinY(), (int) r.getMaxX(), (int) r.getMaxY());

        // For example, 48 used of 128 total fills 0.375 of the visible width.
        final double proportion = 1.0 * occupedMemMeg / totalMemMeg;
        final Rectangle2D r2 = new Rectangle2D.Double(r.getMinX(), r.getMinY(), r.getWidth() * proportion, r.getHeight());
        g2.setColor(getForeground());
        g2.fill(r2);
        g2.setColor(Color.DARK_GRAY);
        g2.drawLine((int) r2.getMaxX(), (int) r2.getMinY(), (int) r2.getMaxX(), (int) r2.getMaxY());
    }

    final void checkChange() {
        // Shifting by 20 truncates bytes to whole mebibytes, so 130.9 MiB reads as 130. "Used" is
        // total minus free, so it includes garbage not yet collected.
        final int newTotal = (int) (runtime.totalMemory() >> 20);
        final int newOccupied = (int) ((runtime.totalMemory() - runtime.freeMemory()) >> 20);
        // Changes below a whole mebibyte cause no text update or repaint.
        if (newTotal != totalMemMeg || newOccupied != occupedMemMeg) {
            totalMemMeg = newTotal;
            occupedMemMeg = newOccupied;
            textField.setText(formatString());
            repaint();
        }
    }
}
