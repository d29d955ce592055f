/*
 * Walks the template tree and adds each group's name to the measure combo box. The base visitor
 * then continues into the group, where each template is added after its group's header.
 */
package rus.sketchpad.gui.components.expression;

import scripting.template.ScriptTemplate;
import scripting.template.TemplateGroup;
import scripting.template.TemplateTreeVisitor;

class MeasureFunctionListVisitor extends TemplateTreeVisitor {
    final ExpressionPanel panel;

    MeasureFunctionListVisitor(ExpressionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void visit(TemplateGroup group) {
        panel.cmbMeasureFunctions.addItem(group.getName());
        super.visit(group);
    }

    @Override
    public void visit(ScriptTemplate template) {
        panel.cmbMeasureFunctions.addItem(template);
    }

}
