/*
 * Runs the JavaScript editor dialog in one EDT task: set a script, start, show, click OK, then
 * read the result back. This works only because setVisible returns here, so the same task can go
 * on to press OK.
 */
package rus.sketchpad.gui.components.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.SwingHelper;

public class JSEditorDialogTest {
    @Test
    public void okButtonClosesTheEditorWithTheScript() throws Exception {
        ProgramFixture.start();
        ProgramFixture.onEdt(() -> {
            JSEditorDialog dialog = new JSEditorDialog(SwingHelper.getRootFrame(), false);
            dialog.setScript("var x = 1;");
            dialog.start();
            dialog.setVisible(true);
            dialog.btnOK.doClick();
            assertTrue(dialog.wasOkPressed());
            assertEquals("var x = 1;", dialog.getScript());
        });
    }
}
