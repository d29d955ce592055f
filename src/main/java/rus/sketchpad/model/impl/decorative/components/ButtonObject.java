/*
 * Wraps a Swing toggle button as a canvas component whose label source is the action name and
 * whose selection state lives in the toggle button itself. All constructors set up the button the
 * same way; the two NodeReader ones also restore name and selection, and save writes both back.
 * Getters call validate before returning, while setters invalidate the object.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.Vector2D;

public class ButtonObject extends BaseTextComponent implements ActionComponentObject {
    private String actionName;
    /**
     * Created once per object; createComponent returns this same instance rather than a new one.
     */
    private JToggleButton toggleButton = new JToggleButton();

    public ButtonObject(ButtonType factory, String displayName,
            Vector2D position, rus.sketchpad.view.styles.ComponentStyle style,
            rus.sketchpad.view.EditableItem ui) {
        super(factory, "button", "Button", displayName, position, style, ui);
        toggleButton.setContentAreaFilled(false);
        // The default model is replaced by ActionToggleButtonModel before any selection is set.
        toggleButton.setModel(new rus.sketchpad.gui.commands.ActionToggleButtonModel());
        actionName = SketchpadResources.getString("Button");
    }

    public ButtonObject(ButtonType factory, String type, String hint, String displayName,
            Vector2D position, rus.sketchpad.view.styles.ComponentStyle style,
            rus.sketchpad.view.EditableItem ui) {
        super(factory, type, hint, displayName, position, style, ui);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new rus.sketchpad.gui.commands.ActionToggleButtonModel());
        actionName = SketchpadResources.getString("Button");
    }

    public ButtonObject(ButtonType factory, NodeReader reader) throws StorageException {
        super(factory, "button", "Button", reader);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new rus.sketchpad.gui.commands.ActionToggleButtonModel());
        // A missing action-name child yields the localized Button string, and a missing selected
        // child leaves the button unselected.
        actionName = reader.getChild("action-name").getString(SketchpadResources.getString("Button"));
        toggleButton.setSelected(reader.getChild("selected").getBooleanOr(false));
    }

    protected ButtonObject(ButtonType factory, String type, String hint, NodeReader reader)
            throws StorageException {
        super(factory, type, hint, reader);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setModel(new rus.sketchpad.gui.commands.ActionToggleButtonModel());
        actionName = reader.getChild("action-name").getString(SketchpadResources.getString("Button"));
        toggleButton.setSelected(reader.getChild("selected").getBooleanOr(false));
    }

    public void setActionName(String actionName) {
        // Null is caught only when assertions are enabled; without them the equals call below
        // throws NullPointerException.
        assert actionName != null : "Text can't be null!";
        if (!actionName.equals(this.actionName)) {
            this.actionName = actionName;
            // REPARSE because the text returned by getSourceText changes; an identical name
            // triggers no invalidation.
            invalidate(InvalidationLevel.REPARSE);
        }
    }

    public String getActionName() {
        // validate runs first so any pending invalidation is handled before reading.
        validate();
        return actionName;
    }

    @Override
    protected String getSourceText() {
        return actionName;
    }

    @Override
    protected JComponent createComponent() {
        return toggleButton;
    }

    public void setSelected(boolean selected) {
        toggleButton.setSelected(selected);
        // Uses the default invalidation level rather than REPARSE, since the source text is
        // unchanged.
        invalidate();
    }

    public boolean isSelected() {
        validate();
        return toggleButton.isSelected();
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("action-name").putString(actionName);
        writer.openChild("selected").putBoolean(toggleButton.isSelected());
    }
}
