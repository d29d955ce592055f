/*
 * Walks a template tree and registers each script template's name with the syntax highlighter
 * under the "MATH_FUNCTIONS" style. The group visit only hands off to the base visitor, which is
 * relied on to reach the templates inside.
 */
package rus.sketchpad.gui.components.expression;

import app.editor.SyntaxHighlighter;
import scripting.template.ScriptTemplate;
import scripting.template.TemplateGroup;
import scripting.template.TemplateTreeVisitor;

class MathFunctionHighlighter extends TemplateTreeVisitor {
    final SyntaxHighlighter highlighter;
    final ExpressionPanel panel;

    MathFunctionHighlighter(ExpressionPanel panel, SyntaxHighlighter highlighter) {
        this.panel = panel;
        this.highlighter = highlighter;
    }

    @Override
    public void visit(TemplateGroup tree) {
        super.visit(tree);
    }

    @Override
    public void visit(ScriptTemplate tree) {
        highlighter.setFunctionStyle(tree.getName(), "MATH_FUNCTIONS");
    }
}
