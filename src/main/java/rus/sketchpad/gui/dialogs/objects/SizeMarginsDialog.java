/*
 * Dialog for insets and margins whose components are bound by id to a bean model; its width and
 * height fields can be locked against editing.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.Dialog;

import app.binding.BeanModel;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.dialogs.SwixmlDialog;

@Named(name = "/rus/sketchpad/gui/dialogs/objects/SizeMarginsDialog.xml")
class SizeMarginsDialog extends SwixmlDialog {

    public SizeMarginsDialog(final Dialog win, BeanModel model) {
        super(win);
        SwingHelper.bindComponents(swingEngine.getIdMap(), model, this);
        this.setTitle(SketchpadResources.getString("text.dialog.insets-and-margins"));
        this.pack();
        this.setResizable(false);
    }

    /**
     * Passing true disables both size components and false re-enables them; the engine must find
     * both ids.
     */
    public void lockSizeProperties(boolean lock) {
        swingEngine.find("style.height").setEnabled(!lock);
        swingEngine.find("style.width").setEnabled(!lock);
    }
}
