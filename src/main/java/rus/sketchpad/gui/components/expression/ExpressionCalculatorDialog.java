/*
 * Modal calculator dialog: every edit of the expression text triggers updateResults through a
 * DocumentUpdateListener. The text is parsed once and the resulting tree feeds two views, MathML
 * rendered in an HTML pane and JavaScript generated into the script panel. On a parse failure both
 * views show the failure message instead. The public component fields are used right after
 * super(owner) returns, so they must already be set by then.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Frame;

import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import expr.core.ExpressionNode;
import expr.core.MathMLVisitor;
import expr.functions.JavaScriptPrinter;
import app.syntax.ExpressionParser;
import app.syntax.ParseFailure;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.dialogs.SwixmlDialog;

@Named(name = "/rus/sketchpad/gui/components/expression/ExpressionCalculatorDialog.xml")
public class ExpressionCalculatorDialog extends SwixmlDialog {
    private static final Log log = LogFactory.getLog(ExpressionCalculatorDialog.class);
    public JTextArea txtExpression;
    public JSEditorPanel txtJavaScript;
    public RichTextPane txtMathML;

    private final ExpressionParser analyzer = new ExpressionParser();

    public ExpressionCalculatorDialog(Frame owner) {
        super(owner);
        setModal(true);

        // The pane gets HTML content so the center wrapper and the entity built in updateResults
        // are rendered as markup.
        txtMathML.setContentType("text/html");
        txtExpression.getDocument().addDocumentListener(new DocumentUpdateListener(this));
    }

    final void updateResults() {
        final String input = txtExpression.getText();
        try {
            final ExpressionNode node = analyzer.parseCached(input);
            final StringBuilder mathML = new StringBuilder();
            mathML.append("<center> &nbsp;");
            // The visitor appends its markup into the same builder, between the opening and
            // closing center tags.
            node.accept(new MathMLVisitor(), mathML);
            mathML.append("</center>");
            final String mathMLString = mathML.toString();
            log.info(mathMLString);
            txtMathML.setText(mathMLString);

            txtJavaScript.setScript(JavaScriptPrinter.toJavaScript(node));
        } catch (ParseFailure failure) {
            txtJavaScript.setScript(failure.getMessage());
            txtMathML.setText(failure.getMessage());
        }
    }

    /**
     * Standalone launcher: look and feel and component registration happen before resources load
     * and the dialog is built.
     */
    public static void main(String[] args) throws Exception {
        SwingHelper.installSystemLookAndFeel();
        SwingHelper.registerComponents();
        SketchpadResources.loadResources("resources/message_resources",
                "resources/icon_resources");

        final ExpressionCalculatorDialog dialog = new ExpressionCalculatorDialog(null);
        dialog.pack();
        dialog.setVisible(true);
        dialog.setSize(500, 500);
    }
}
