/*
 * Builds the script editor dialog on the event thread, checking that OK hands the script back and
 * that finishing an inserted template leaves the caret at its end.
 */
package rus.sketchpad.gui.components.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.resource.ClassResource;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.SwingHelper;
import scripting.template.ScriptTemplate;
import scripting.template.TemplateGroup;
import scripting.template.TemplateLoader;

public class JSEditorDialogTest {
    @Test
    public void okButtonClosesTheEditorWithTheScript() throws Exception {
        ProgramFixture.start();
        ProgramFixture.onEdt(() -> {
            JSEditorDialog dialog = new JSEditorDialog(SwingHelper.getRootFrame(), false);
            dialog.setScript("var x = 1;");
            // In both tests start is called after the script is set and before the dialog is
            // shown.
            dialog.start();
            dialog.setVisible(true);
            dialog.btnOK.doClick();
            assertTrue(dialog.wasOkPressed());
            assertEquals("var x = 1;", dialog.getScript());
        });
    }

    @Test
    public void aTemplateInsertedBeforeTheScriptLeavesTheCaretAtItsEndWhenFinished() throws Exception {
        ProgramFixture.start();
        // The template is the first item of the first group loaded from the script templates
        // resource.
        ScriptTemplate template = (ScriptTemplate) ((TemplateGroup) TemplateLoader.build(
                new ClassResource("/resources/script_templates.xml")).getItems().get(0)).getItems().get(0);
        ProgramFixture.onEdt(() -> {
            JSEditorDialog dialog = new JSEditorDialog(SwingHelper.getRootFrame(), false);
            dialog.setScript("var x = 1;");
            dialog.start();
            dialog.setVisible(true);
            JSEditorPanel panel = dialog.panelJS;
            int after = panel.textArea.getDocument().getLength();
            panel.textArea.setCaretPosition(0);
            panel.insertTemplate(panel.textArea.getDocument(), template);
            new FinishTemplateAction(panel).actionPerformed(null);
            // With the caret at 0 the template goes before the script, so its end is the growth in
            // length: a template of 12 characters leaves the caret at 12.
            assertEquals(panel.textArea.getDocument().getLength() - after, panel.textArea.getCaretPosition());
            dialog.dispose();
        });
    }
}
