/*
 * Base class for property-editor panels built by SwiXML. The constructor reads the SwingEngine and
 * BeanModel stored as client properties on the panel, and the helpers find child components by id
 * through that engine. The sheet, canvas, edited object and root model are all reached by walking
 * up to the enclosing PropertiesEditorDialog, so those accessors work only once the panel sits
 * inside such a dialog.
 */
package sketchpad.gui.components;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import app.binding.BeanModel;
import app.binding.BeanTarget;
import org.swixml.SwingEngine;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.EditorView;

public abstract class EditorPanelBase {
    protected final JComponent panel;
    protected final SwingEngine engine;
    public final BeanModel model;

    public EditorPanelBase(JComponent panel) {
        this.panel = panel;
        // Both client properties must be set before construction; if one is absent, its field is
        // null and later calls through it throw NullPointerException.
        engine = (SwingEngine) panel.getClientProperty("swing-engine");
        model = (BeanModel) panel.getClientProperty("bean-model");
    }

    protected void setVisible(String componentId, boolean visible) {
        // There is no null check here, unlike setEnabled, so an id for which find returns null
        // throws NullPointerException.
        engine.find(componentId).setVisible(visible);
    }

    public void setEnabled(String componentId, boolean enabled) {
        final Component c = engine.find(componentId);
        if (c != null) {
            c.setEnabled(enabled);
        }
    }

    /**
     * Changes only the direct children, not the container itself or deeper descendants; a
     * non-container or an unresolved id is ignored.
     */
    protected void setContainerEnabled(String componentId, boolean enabled) {
        final Component c = engine.find(componentId);
        if (c instanceof Container) {
            final Component[] all = ((Container) c).getComponents();
            for (Component component: all) {
                component.setEnabled(enabled);
            }
        }
    }

    public ISheet getSheet() {
        return getDialog().getSheet();
    }

    public IFrame getRootFrame() {
        // The root frame is derived from the edited canvas object, not from the dialog.
        return ModelHelpers.getRoot(getCanvasObject());
    }

    public EditorView getViewCanvas() {
        return getDialog().getViewCanvas();
    }

    public BeanTarget getObjectResolver() {
        return getDialog().getTarget();
    }

    public PropertiesEditorDialog getDialog() {
        // Returns null when the panel is not inside a PropertiesEditorDialog, and every accessor
        // built on this then throws NullPointerException.
        return (PropertiesEditorDialog) SwingUtilities.getAncestorOfClass(PropertiesEditorDialog.class, panel);
    }

    public void enableOK(boolean enabled) {
        getDialog().okAction.setEnabled(enabled);
    }

    public ICanvasObject getCanvasObject() {
        return (ICanvasObject) getDialog().getTarget().getObject();
    }

    public BeanModel getRootModel() {
        return getDialog().getBeanModel();
    }

    /**
     * Defaults to the shared immutable empty map, so callers must not try to put entries into the
     * result.
     */
    public Map getAdditionalParameters() {
        return Collections.EMPTY_MAP;
    }
}
