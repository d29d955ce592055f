/*
 * Escape handler: it sets the top template's argument index to the argument count, one past the
 * last argument, and lets updateCurrentArgument pop that template once its index is no longer
 * valid.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import scripting.template.TemplateInstance;

class FinishTemplateAction extends AbstractAction {
    final JSEditorPanel panel;

    FinishTemplateAction ( JSEditorPanel panel ) {
        this.panel = panel;
    }

    public void actionPerformed ( ActionEvent e ) {
        // Does nothing when no template is open.
        if ( !panel.templatesStack.empty() ) {
            TemplateInstance instance = ( TemplateInstance ) panel.templatesStack.peek();
            instance.setArgumentIndex( instance.getArgumentsCount() );
            panel.updateCurrentArgument();
        }
    }
}
