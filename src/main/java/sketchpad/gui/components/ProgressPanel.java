/*
 * Container that fills its center with a MemoryStatusPanel, built from itself and the given font,
 * and frames it with a dark gray line border.
 */
package sketchpad.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ProgressPanel extends JPanel {
    private MemoryStatusPanel pbar;

    public ProgressPanel(Font font) {
        pbar=new MemoryStatusPanel(this,font);
        setLayout(new BorderLayout());
        add(pbar,BorderLayout.CENTER);
        setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
    }
}
