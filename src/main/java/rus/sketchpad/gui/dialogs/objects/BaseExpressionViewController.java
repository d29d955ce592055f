/*
 * Gives editors a way to let one target expression be entered either as a plain value in a spinner
 * or as script in a JavaScript editor panel. Two radio buttons choose the mode. Switching to value
 * mode stashes the current non-empty expression and clears the model to "", and switching back to
 * script mode restores the stash. The expression value model is also connected to the script
 * panel's scriptSource property.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.binding.BeanModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sketchpad.gui.components.EditorPanelBase;
import rus.sketchpad.gui.components.expression.JSEditorPanel;

import com.jgoodies.binding.beans.PropertyConnector;

public class BaseExpressionViewController extends EditorPanelBase
{
    private static final Log log = LogFactory.getLog(BaseExpressionViewController.class);

    public BaseExpressionViewController(final JComponent source)
    {
        super(source);
    }

    protected void bindExpressionField(final BeanModel beanModel,
                                       final String targetExpressionsExpressionPath,
                                       final String expressionSpinnerPath,
                                       final String expressionFieldPath,
                                       final String radioForValuePath,
                                       final String radioForScriptPath)
    {
        // The path has the form target.expressions.expression(<name>), so each call binds one
        // named expression.
        final ValueModel valueModel = beanModel.getValueModel("target.expressions.expression(" + targetExpressionsExpressionPath +")");
        final JSpinner expr1 = (JSpinner) engine.find(expressionSpinnerPath);
        final JSEditorPanel expr2 = (JSEditorPanel) engine.find(expressionFieldPath);

        final JRadioButton expr1Radio = (JRadioButton) engine.find(radioForValuePath);
        final JRadioButton expr2Radio = (JRadioButton) engine.find(radioForScriptPath);
        // The group makes the two radios mutually exclusive.
        ButtonGroup expressionRatioGroup = new ButtonGroup();
        expressionRatioGroup.add(expr1Radio);
        expressionRatioGroup.add(expr2Radio);
        ChangeListener onChange = new ChangeListener()
        {
            // Held per listener instance, so each bound field remembers its own script; it stays
            // null until a non-empty expression is seen in value mode.
            private String lastExpression = null;

            public void stateChanged(final ChangeEvent e)
            {
                // Radio change events also fire for arming, pressing and rollover, so this body
                // runs repeatedly. The non-empty check keeps a repeat in value mode from
                // overwriting the stash with "".
                if (expr1Radio.isSelected())
                {
                    expr2.setEnabled(false);
                    expr1.setEnabled(true);
                    String currentExpression = (String) valueModel.getValue();
                    if (currentExpression != null && currentExpression.length() > 0)
                        lastExpression = currentExpression; // store it!
                    valueModel.setValue("");
                } else
                {
                    expr2.setEnabled(true);
                    expr1.setEnabled(false);
                    if (lastExpression != null)
                        valueModel.setValue(lastExpression);
                }
            }
        };
        expr1Radio.addChangeListener(onChange);
        expr2Radio.addChangeListener(onChange);
        // Listeners are already attached, so this selection also sets the enabled states. For
        // example, a stored "x+1" selects script mode and enables the panel, and nothing is
        // written because the stash is still null.
        if (valueModel.getValue() != null && !"".equals(valueModel.getValue()))
            expr2Radio.setSelected(true);
        else
            expr1Radio.setSelected(true);
        // JGoodies copies the model value into the panel first, then keeps the two in sync.
        PropertyConnector.connectAndUpdate(valueModel, expr2, "scriptSource");
    }
}
