/*
 * Document listener that ignores inserts and removals and reacts only to attribute changes, by
 * flagging the pane's repaint as in progress and queuing an AttributeRefresher on the event
 * thread.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class RepaintOnChangeListener implements DocumentListener {
        final RichTextPane owner;

        RepaintOnChangeListener(RichTextPane owner) {this.owner = owner;}

        public void insertUpdate(DocumentEvent e) { }
        public void removeUpdate(DocumentEvent e) { }

        public void changedUpdate(DocumentEvent e) {
            boolean flag = (Boolean) e.getDocument().getProperty(RichTextPane.ONLY_SAFE_UPDATES);
            // A true ONLY_SAFE_UPDATES property on the document suppresses the refresh.
            if(flag) return;

            // refresh later on the event thread
            owner.repaintInProgress = true;
            SwingUtilities.invokeLater(new AttributeRefresher(this));
        }
    }
