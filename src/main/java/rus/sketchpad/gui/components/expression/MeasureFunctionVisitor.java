/*
 * Template-tree visitor that registers the name of each visited ScriptTemplate with a
 * SyntaxHighlighter under the MEASURE_FUNCTIONS style; groups are handed to the base visitor's
 * traversal.
 */
package rus.sketchpad.gui.components.expression;

import app.editor.SyntaxHighlighter;
import scripting.template.ScriptTemplate;
import scripting.template.TemplateGroup;
import scripting.template.TemplateTreeVisitor;

class MeasureFunctionVisitor extends TemplateTreeVisitor {
    final SyntaxHighlighter highlighter;
    final ExpressionPanel panel;

    MeasureFunctionVisitor ( ExpressionPanel panel, SyntaxHighlighter highlighter ) {
        this.panel = panel;
        this.highlighter = highlighter;
    }

    public void visit ( TemplateGroup group ) {
        super.visit( group );
    }

    public void visit ( ScriptTemplate template ) {
        this.highlighter.setFunctionStyle( template.getName(), "MEASURE_FUNCTIONS" );
    }
}
