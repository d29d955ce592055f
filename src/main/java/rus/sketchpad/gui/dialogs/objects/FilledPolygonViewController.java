/*
 * Keeps the fill and border sections of a filled-polygon editor enabled or disabled to match each
 * section's title check box. Both check boxes share one handler that updates both sections
 * together, and the constructor runs it once with a null event so the sections start in line with
 * the check boxes.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sketchpad.gui.components.CheckBoxTitledPanel;

public class FilledPolygonViewController extends NewBaseObjectViewController implements ActionListener {
    
    private static final Log log = LogFactory.getLog(FilledPolygonViewController.class);
    private final CheckBoxTitledPanel panelFill;
    private final CheckBoxTitledPanel panelBorder;
    
    public FilledPolygonViewController(JComponent aComponent) {
        super(aComponent);
        
        this.panelFill = (CheckBoxTitledPanel) engine.find("style.fill");
        this.panelBorder = (CheckBoxTitledPanel) engine.find("style.drawBorder");
        
        panelFill.getCheckbox().addActionListener(this);
        panelBorder.getCheckbox().addActionListener(this);
        
        actionPerformed(null);
    }

    /**
     * The event is ignored, which is why the constructor can pass null; both sections are
     * recomputed on every click.
     */
    public void actionPerformed(ActionEvent e) {
        setContainerEnabled("style.fill", this.panelFill.getCheckbox().isSelected());
        setContainerEnabled("style.drawBorder", this.panelBorder.getCheckbox().isSelected());
    }
}
