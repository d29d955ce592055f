/*
 * Button action that opens the full rich-text editor dialog on the owner panel's current text. The
 * dialog is parented to the panel's Frame or Dialog when there is one, and receives the panel's
 * names resolver, object filter and, where set, palette, base font and base foreground. A close
 * callback writes the result back into the panel.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import rus.sketchpad.global.SketchpadResources;

class OpenRichEditorDialogAction implements ActionListener {

        final EditorPanel owner;

		OpenRichEditorDialogAction(EditorPanel owner) {this.owner = owner;}

		public void actionPerformed(ActionEvent e) {
            String text = owner.editor.getText();

            Window parent = SwingUtilities.getWindowAncestor(owner);
            
            RichEditorDialog dlg = null;
            if(parent instanceof Frame) dlg = new RichEditorDialog((Frame) parent);
            else if(parent instanceof Dialog) dlg = new RichEditorDialog((Dialog) parent);
            else dlg = new RichEditorDialog();

            dlg.setNamesResolver(owner.resolver);
            dlg.setObjectFilter(owner.objectFilter);

            // Null settings are skipped, so the dialog keeps its own defaults for them.
            if(owner.palette!=null) {
                dlg.setPalette(owner.palette);
            }

            if(owner.baseFont!=null) {
                dlg.setBaseFont(owner.baseFont);
            }

            if(owner.baseForeground!=null) {
                dlg.setBaseForeground(owner.baseForeground);
            }

            dlg.setTitle(SketchpadResources.getString("gui.dialogs.richtextdialog.title"));
            dlg.setText(text);
            dlg.setModal(true);
            dlg.setAfterCloseTask(new RichEditorDialogClosedCallback(this, dlg));

            // The dialog is modal, so this call blocks until it is closed; the close callback
            // therefore has to be registered before this line.
            dlg.setVisible(true);
		}
	}
