/*
 * Tests of the rich text editor's formula support. newText drags a text box and returns its inline
 * RichTextPane, and the "f(x)" toolbar button opens the helper's FormulaPreviewDialog. The
 * dialog's preview text carries the formula markup, and Ctrl+Enter ends editing so the text object
 * joins the sheet. darkPixels paints the canvas and counts pixels, to tell a drawn formula from
 * empty space. The last test runs FormattingHelper's bold action on a plain JTextArea that is
 * never shown.
 */
package rus.sketchpad.gui.components.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextArea;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

import org.junit.Test;

import editor.richtext.FormattingHelper;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.editors.richeditor.RichEditorHelper;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public class FormulaEditorTest {

    @Test
    public void formulaWrittenInTheDialogIsPreviewedThenPutIntoTheTextAndDrawn() throws Exception {
        ProgramFixture.start();
        // Baseline taken before any text exists, over the same rectangle the text box covers: from
        // (100, 100) to (300, 200).
        int blank = ProgramFixture.darkPixels(100, 100, 200, 100);
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> ProgramFixture.button("f(x)").doClick());
        FormulaPreviewDialog dialog = RichEditorHelper.getHelper(pane).formulaDialog;
        assertTrue(dialog.isShowing());

        ProgramFixture.onEdt(() -> dialog.setText("sqrt(2)/3+x^2"));
        // The preview text is also the failure message, so a mismatch shows what was rendered.
        assertTrue(dialog.panelPreview.getText(), dialog.panelPreview.getText().contains("formula=\"sqrt(2)/3+x^2\""));
        assertTrue(dialog.btnOK.isEnabled());
        ProgramFixture.onEdt(() -> dialog.btnOK.doClick());
        assertFalse(dialog.isShowing());
        // Ctrl+Enter ends editing, which makes the text the last object on the sheet.
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);

        TextObject text = (TextObject) ProgramFixture.lastObject();
        assertTrue(text.getText(), text.getText().contains("<formula") && text.getText().contains("formula=\"sqrt(2)/3+x^2\""));
        // The formula has to add more than 50 dark pixels to the baseline.
        assertTrue("the formula is drawn", ProgramFixture.darkPixels(100, 100, 200, 100) > blank + 50);
    }

    @Test
    public void aFormulaKeepsTheSizeItWasWrittenAtWhenTheTextIsOpenedAgain() throws Exception {
        ProgramFixture.start();
        RichTextPane pane = ProgramFixture.newText(100, 100, 400, 250);
        RichEditorHelper helper = RichEditorHelper.getHelper(pane);
        // The size is chosen before the formula goes in, so the formula is written at 24.
        ProgramFixture.onEdt(() -> helper.cmbFontSizes.setSelectedItem(24));
        ProgramFixture.onEdt(() -> ProgramFixture.button("f(x)").doClick());
        ProgramFixture.onEdt(() -> helper.formulaDialog.setText("sqrt(a+1) + 1/3"));
        ProgramFixture.onEdt(() -> helper.formulaDialog.btnOK.doClick());
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);

        // Leaving the text tool lets the double-click inside the box reopen the text in a new
        // editor.
        ProgramFixture.execute("single-selection");
        ProgramFixture.doubleClick(120, 110);
        RichTextPane reopened = ProgramFixture.overlay(RichTextPane.class);
        StyledDocument doc = reopened.getStyledDocument();
        // The element that covers offset 1 has to be the formula element, and its attributes have
        // to give back the size 24.
        Element formula = doc.getCharacterElement(1);
        assertEquals("formula", formula.getName());
        assertEquals(24, doc.getFont(formula.getAttributes()).getSize());
    }

    @Test
    public void unparsableFormulaIsReportedInThePreviewAndCannotBeInserted() throws Exception {
        ProgramFixture.start();
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> ProgramFixture.button("f(x)").doClick());
        FormulaPreviewDialog dialog = RichEditorHelper.getHelper(pane).formulaDialog;
        // The closing bracket is missing, so OK stays disabled and the preview marks the error in
        // red.
        ProgramFixture.onEdt(() -> dialog.setText("sqrt(2"));
        assertFalse(dialog.btnOK.isEnabled());
        assertTrue(dialog.panelPreview.getText(), dialog.panelPreview.getText().contains("color=\"red\""));
        // The dialog is closed and Escape leaves the editor, so no editor stays open.
        ProgramFixture.onEdt(() -> dialog.dispose());
        ProgramFixture.key(pane, KeyEvent.VK_ESCAPE, 0);
    }

    @Test
    public void boldWithTheCaretAtTheStartInsertsAnEmptyTag() throws Exception {
        ProgramFixture.start();
        JTextArea area = new JTextArea("abc");
        ProgramFixture.onEdt(() -> {
            // Called for its effect: the area's action map then holds a "font-bold" action.
            FormattingHelper.getHelper(area);
            area.setCaretPosition(0);
            area.getActionMap().get("font-bold")
                    .actionPerformed(new ActionEvent(area, ActionEvent.ACTION_PERFORMED, "font-bold"));
        });
        assertEquals("<b></b>abc", area.getText());
        // 3 is the length of "<b>", so the caret sits between the two tags.
        assertEquals("the caret is inside the tag", 3, area.getCaretPosition());
    }
}
