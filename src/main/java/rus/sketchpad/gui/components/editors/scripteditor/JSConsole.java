/*
 * Modal Rhino JavaScript console: an editable input area sits below a read-only transcript in a
 * vertical split pane. ConsoleInputKeyListener calls executeScript, which evaluates the text
 * against the scope given to the constructor and appends an echo of the input plus either the
 * result or the error message to the transcript. Because the dialog is modal, the setVisible(true)
 * that ends the constructor blocks until the dialog closes. A main method launches it on its own
 * with a fresh standard scope.
 */
package rus.sketchpad.gui.components.editors.scripteditor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import rus.sketchpad.global.SketchpadResources;

public class JSConsole extends JDialog {
    private static final Log log = LogFactory.getLog(JSConsole.class);
    /**
     * One scope serves every evaluation, so variables defined by one input stay visible to later
     * inputs.
     */
    private final Scriptable scope;

    final JTextArea inputArea = new JTextArea();
    private final JTextArea outputArea = new JTextArea();
    private JScrollPane scrollOutput;

    public JSConsole(Frame owner, Scriptable scope) {
        super(owner, SketchpadResources.getString("javascript.console.title"), true);
        this.scope = scope;

        inputArea.addKeyListener(new ConsoleInputKeyListener(this));
        inputArea.setColumns(60);
        inputArea.setRows(10);
        outputArea.setColumns(60);
        outputArea.setRows(20);
        outputArea.setEditable(false);

        scrollOutput = new JScrollPane(outputArea);
        JScrollPane scrollInput = new JScrollPane(inputArea);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, scrollOutput, scrollInput);
        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(splitPane, BorderLayout.CENTER);
        setSize(600, 600);
        setResizable(true);
        pack();
        setVisible(true);
    }

    /**
     * Returns true only when evaluation finishes without throwing. The transcript is rebuilt as
     * old text, then "js> " and the input, then an output or error section; the writer starts with
     * capacity for old text plus input plus 100 spare characters. Context.exit, the transcript
     * update and the scroll sit in finally, so the error path records and scrolls too.
     */
    final boolean executeScript(String s) {
        final Context ctx = Context.enter();
        final String initialOutputText = outputArea.getText();
        final StringWriter operationOutput = new StringWriter(initialOutputText.length() + s.length() + 100);
        operationOutput.write(initialOutputText);
        operationOutput.write("js> ");
        operationOutput.write(s);
        operationOutput.write('\n');

        boolean result = false;
        try {
            // "<input>" is the source name Rhino reports in errors, line numbering starts at 0,
            // and no security domain is passed.
            final Object eval = ctx.evaluateString(scope, s, "<input>", 0, null);
            operationOutput.write("---------- output -----------\n");
            // jsToJava converts the result to a Java String; String.valueOf turns a null from it
            // into the text "null".
            operationOutput.write(String.valueOf(Context.jsToJava(eval, String.class)));
            operationOutput.write('\n');
            result = true;
        } catch (Throwable t) {
            operationOutput.write("---------- error -----------\n");
            operationOutput.write(t.getMessage());
            operationOutput.write('\n');
        } finally {
            Context.exit();
            outputArea.setText(operationOutput.toString());
            final int height = outputArea.getHeight();
            // Scrolls to the bottom by asking the viewport to show a 1x1 rectangle at the text
            // area's current height.
            scrollOutput.getViewport().scrollRectToVisible(new Rectangle(0, height, 1, 1));
        }
        return result;
    }

    public static void main(String[] args) throws Exception {
        SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");
        // The context stays entered only long enough to build the standard objects; later
        // evaluations enter their own context.
        final ScriptableObject scope = Context.enter().initStandardObjects();
        Context.exit();
        new JSConsole(null, scope);
    }
}
