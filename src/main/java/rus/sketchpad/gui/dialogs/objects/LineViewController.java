/*
 * Adjusts a line's property panel to its variant. Segments get the behavior panel hidden. Other
 * variants tie the "smartExtent" control's enabled state to the "smart" checkbox, synced once at
 * start and then on every checkbox change.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

public class LineViewController extends NewBaseObjectViewController {

    private static final Log log = LogFactory.getLog(LineViewController.class);

    public LineViewController(final JComponent content) {
        super(content);
        final ILineObject line = (ILineObject) getCanvasObject();
        if (LineVariant.SEGMENT.equals(line.getLineVariant())) {
            setVisible("$panelBehavior", false);
        } else {
            final JCheckBox box = (JCheckBox) engine.find("smart");
            final ChangeListener changeListener = new ChangeListener() {
                public void stateChanged(final ChangeEvent e) {
                    if (!box.isSelected()) {
                        setEnabled("smartExtent", false);
                    } else {
                        setEnabled("smartExtent", true);
                    }
                }
            };

            box.addChangeListener(changeListener);

            // Called by hand so "smartExtent" starts in the state matching the checkbox before any
            // change event arrives.
            changeListener.stateChanged(null);
        }

    }
}
