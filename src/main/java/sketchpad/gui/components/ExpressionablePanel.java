/*
 * Wraps one editing component, placed in the centre, with an "=f(x)" toggle button on the east
 * that opens a JavaScript editor for an expression bound to a BeanModel property. setModel must
 * run before the button is used, because the editor reads and writes expressionModel. While the
 * modal editor is open the enclosing dialog is hidden, and it is shown again when the editor
 * closes. Listeners attached at add time relay the wrapped component's visibility, enabled and
 * editable changes to the panel.
 */
package sketchpad.gui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import app.binding.BeanModel;
import app.sketchpad.scripting.ScriptSource;
import com.jgoodies.binding.value.ValueModel;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.commands.ActionToggleButtonModel;
import rus.sketchpad.gui.components.expression.JSEditorDialog;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;

public class ExpressionablePanel extends JPanel {
    private BeanModel model;
    private String expressionId = "";
    Component component;
    private final JToggleButton btnExpression = new JToggleButton("=f(x)");

    /**
     * setEnabled reaches the toggle button through this model, so the button is disabled together
     * with the panel.
     */
    protected final ActionToggleButtonModel buttonModel = new ActionToggleButtonModel();
    ValueModel expressionModel;
    private String title;
    private JDialog parentDialog = null;

    public ExpressionablePanel() {
        super(new BorderLayout(2, 0));
        add(btnExpression, BorderLayout.EAST);
        btnExpression.setMargin(new Insets(0, 2, 2, 0));
        btnExpression.setVerticalAlignment(SwingConstants.CENTER);
        btnExpression.setModel(buttonModel);
        btnExpression.addActionListener(new ExpressionButtonListener(this));
    }

    final void showExpressionEditor() {
        try {
            // The parent dialog is hidden before the modal editor opens. onCancel, which onOK also
            // calls, shows it again.
            unsetParentModal();
            final JSEditorDialog editor = new JSEditorDialog(SwingHelper.getRootFrame(), true) {
                protected void onOK() {
                    final String expr = getScript().trim();
                    // Blank or whitespace-only text clears the expression by storing null; any
                    // other text is trimmed and wrapped as JavaScript source.
                    expressionModel.setValue(expr.length() == 0 ? null : ScriptSource.createJavaScript(expr));
                    onCancel();
                }

                protected void onCancel() {
                    setVisible(false);
                    restoreParentModality();
                }
            };

            final ScriptSource script = (ScriptSource) expressionModel.getValue();
            editor.setScript(script == null ? "" : script.getSource());
            // The window found in unsetParentModal must be a PropertiesEditorDialog, because its
            // edited object goes into the editor title.
            final PropertiesEditorDialog dialog = (PropertiesEditorDialog) parentDialog;

            editor.setTitle(SketchpadResources.formatMessage(
                    "expressionable-panel.title",
                    dialog.getTarget().getObject(),
                    getTitle() == null ? "" : getTitle()));
            editor.start();
            editor.setVisible(true);
        } catch (Exception e) {
            throw new RuntimeException("Error creating expression panel", e);
        }
    }

    protected void unsetParentModal() {
        // A window ancestor that is not a JDialog makes this cast throw ClassCastException; with
        // no window at all, parentDialog becomes null and nothing is hidden.
        parentDialog = (JDialog) SwingUtilities.getWindowAncestor(this);
        if (parentDialog != null) {
            parentDialog.setVisible(false);
        }
    }

    protected void restoreParentModality() {
        if (parentDialog != null)
            parentDialog.setVisible(true);
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        // The toggle button is always kept on the east, whatever constraints are passed.
        if (btnExpression == comp)
            super.addImpl(comp, BorderLayout.EAST, index);
        else {
            // Any other component goes to the centre, whatever constraints are passed, and becomes
            // the tracked component; a later add replaces the tracked reference.
            super.addImpl(comp, BorderLayout.CENTER, index);
            component = comp;
            component.addComponentListener(new VisibilitySyncListener(this));
            component.addPropertyChangeListener("enabled", new EnabledSyncListener(this));
            component.addPropertyChangeListener("editable", new EnabledPropertyListener(this));
        }
    }

    public void setModel(BeanModel model, String expressionId) {
        this.model = model;
        this.expressionId = expressionId;
        // Each call registers one more listener on the value model, and none is removed.
        expressionModel = model.getValueModel(this.expressionId);
        final PropertyChangeListener listener = new ExpressionPropertyListener(this);
        expressionModel.addValueChangeListener(listener);
        // Invoking the listener once with a null event makes the panel reflect the current value
        // at once, so the listener must accept null.
        listener.propertyChange(null);
    }

    public String getExpressionId() {
        return expressionId;
    }

    public void setEnabled(boolean enabled) {
        // The expression button is disabled together with the panel.
        super.setEnabled(enabled);
        buttonModel.setEnabled(enabled);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
