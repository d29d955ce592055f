/*
 * Checks the text tool both for free text blocks and for object labels. newText opens an inline
 * editor for a box. Ctrl+Enter commits a block, while a plain Enter is a new line in a block but
 * commits a label edit. Escape discards the edit. Rendering is judged by counting dark pixels in
 * the box before and after.
 */
package app.construction.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import label.Label;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.SketchpadPanel;
import rus.sketchpad.gui.components.editors.richeditor.InlineRichEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public class TextLabelControllerTest {

    @Test
    public void textToolWritesBoldTextInABlockThatIsDrawnOnTheSheet() throws Exception {
        ProgramFixture.start();
        // A baseline count of dark pixels before any text, for the comparison below.
        int blank = ProgramFixture.darkPixels(100, 100, 200, 100);
        // The box spans (100, 100)–(300, 200), that is 200 × 100, the size checked in the resize
        // test.
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> {
            pane.replaceSelection("Hello world");
            // Selects the last five characters, "world", so that only they are made bold.
            pane.select(pane.getDocument().getLength() - 5, pane.getDocument().getLength());
            ProgramFixture.button("Ж").doClick();
        });
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);

        assertNull("Ctrl+Enter closes the editor", ProgramFixture.overlay(InlineRichEditor.class));
        TextObject text = (TextObject) ProgramFixture.lastObject();
        // (?s) lets . match across line breaks in the stored markup.
        assertTrue(text.getText(), text.getText().matches("(?s).*Hello <b>world</b>.*"));
        // At least 50 more dark pixels than the blank baseline mean the text was painted.
        assertTrue("the text is drawn in its box", ProgramFixture.darkPixels(100, 100, 200, 100) > blank + 50);
    }

    @Test
    public void escapeLeavesTheTextToolWithoutABlock() throws Exception {
        ProgramFixture.start();
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> pane.replaceSelection("draft"));
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, 0);
        assertNotNull("a plain Enter is a new line, not the end", ProgramFixture.overlay(InlineRichEditor.class));
        ProgramFixture.key(pane, KeyEvent.VK_ESCAPE, 0);
        assertNull(ProgramFixture.overlay(InlineRichEditor.class));
        // Escape closes the editor without creating any object.
        assertEquals(0, ProgramFixture.objects().size());
    }

    @Test
    public void ctrlEnterWithoutWritingLeavesNoTextObject() throws Exception {
        ProgramFixture.start();
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
        assertNull(ProgramFixture.overlay(InlineRichEditor.class));
        // Committing an empty editor adds nothing to the sheet.
        assertEquals("an empty text is dropped", 0, ProgramFixture.objects().size());
    }

    @Test
    public void textToolOnAPointShowsItsLabelAndEnterRenamesIt() throws Exception {
        ProgramFixture.start();
        IPointObject point = ProgramFixture.point(400, 300);
        ProgramFixture.execute("component-text");
        ProgramFixture.click(400, 300);
        // Clicking a point with the text tool makes its label visible and opens an editor on it.
        Label label = (Label) TextLabelController.findLabel(point);
        assertTrue(label.getVisibility().isVisible());
        RichTextPane pane = ProgramFixture.overlay(RichTextPane.class);
        ProgramFixture.onEdt(() -> pane.replaceSelection("Pq"));
        // For a label a plain Enter commits, unlike in a text block.
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, 0);

        assertNull(ProgramFixture.overlay(InlineRichEditor.class));
        assertTrue(point.getLabel(), point.getLabel().contains("Pq"));
        assertTrue(label.getLabelText(), label.getLabelText().contains("Pq"));
    }

    @Test
    public void textToolOnSelectedPointsShowsTheirLabelsUnlessAllAreShownThenHidesThem() throws Exception {
        ProgramFixture.start();
        IPointObject a = ProgramFixture.point(400, 300);
        IPointObject b = ProgramFixture.point(500, 300);
        ProgramFixture.execute("single-selection");
        // With a selected point, running the tool acts on the selection without a click.
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().add(a));
        ProgramFixture.execute("component-text");
        assertTrue(TextLabelController.findLabel(a).getVisibility().isVisible());
        // b was not selected, so it has no label object yet.
        assertNull(TextLabelController.findLabel(b));

        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(java.util.Arrays.asList(a, b)));
        ProgramFixture.execute("component-text");
        // If any selected label is hidden, the tool shows them all.
        assertTrue("one hidden: all are shown", TextLabelController.findLabel(b).getVisibility().isVisible());
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(java.util.Arrays.asList(a, b)));
        // If all selected labels are already shown, the same command hides them all.
        ProgramFixture.execute("component-text");
        assertTrue("all shown: all are hidden", !TextLabelController.findLabel(a).getVisibility().isVisible()
                && !TextLabelController.findLabel(b).getVisibility().isVisible());
    }

    @Test
    public void anObjectClickedWhileWritingIsReferencedAndShownByItsCurrentLabel() throws Exception {
        ProgramFixture.start();
        IPointObject point = ProgramFixture.point(400, 300);
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> pane.replaceSelection("P = "));
        // Clicking a point while writing inserts an object-ref carrying the point's uid, not a
        // copy of its name.
        ProgramFixture.click(400, 300);
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
        TextObject text = (TextObject) ProgramFixture.lastObject();
        assertTrue(text.getText(), text.getText().contains("<object-ref ref-id=\"" + point.getUid() + "\""));

        ProgramFixture.onEdt(() -> point.setLabel("i"));
        int shortLabel = ProgramFixture.darkPixels(100, 100, 200, 100);
        ProgramFixture.onEdt(() -> point.setLabel("WWWWWWWW"));
        // Widening the label from "i" to "WWWWWWWW" must add more than 100 dark pixels in the text
        // box, showing that the reference is redrawn from the current label.
        assertTrue("the reference follows the label", ProgramFixture.darkPixels(100, 100, 200, 100) > shortLabel + 100);
    }

    @Test
    public void aTextBlockIsResizedByDraggingItsCornerHandle() throws Exception {
        ProgramFixture.start();
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> pane.replaceSelection("text"));
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
        TextObject text = (TextObject) ProgramFixture.lastObject();
        ProgramFixture.execute("single-selection");
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().add(text));
        // Selecting the block shows its handles at the box's original size.
        assertEquals(new Dimension(200, 100), text.getComponent().getSize());

        // Drags the bottom-right corner handle by (60, 40), so 200 × 100 becomes 260 × 140.
        ProgramFixture.drag(300, 200, 360, 240);
        assertEquals(new Dimension(260, 140), text.getComponent().getSize());
    }

    @Test
    public void escapeCancelsALabelEditForGood() throws Exception {
        ProgramFixture.start();
        IPointObject point = ProgramFixture.point(400, 300);
        ProgramFixture.execute("component-text");
        ProgramFixture.click(400, 300);
        RichTextPane namePane = ProgramFixture.overlay(RichTextPane.class);
        ProgramFixture.onEdt(() -> namePane.replaceSelection("Pq"));
        ProgramFixture.key(namePane, KeyEvent.VK_ENTER, 0);
        Label label = (Label) TextLabelController.findLabel(point);
        ProgramFixture.execute("single-selection");
        // The label's screen bounds give its centre, which is double-clicked to edit the name.
        Rectangle bounds = Label.getScreenLabelBounds(label).getBounds();
        int x = (int) bounds.getCenterX(), y = (int) bounds.getCenterY();

        ProgramFixture.doubleClick(x, y);
        RichTextPane pane = ProgramFixture.overlay(RichTextPane.class);
        ProgramFixture.onEdt(() -> {
            pane.selectAll();
            pane.replaceSelection("Zz");
        });
        // The Escape release is dispatched straight to the editor pane so the edit is cancelled.
        ProgramFixture.onEdt(() -> pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        // Hovers over the label again and sends Enter to the sheet panel. The label must keep
        // "Pq", so the cancelled "Zz" is not applied by this later key.
        ProgramFixture.move(x, y);
        Component sheetPanel = SwingUtilities.getAncestorOfClass(SketchpadPanel.class, ProgramFixture.canvas());
        ProgramFixture.onEdt(() -> sheetPanel.dispatchEvent(new KeyEvent(sheetPanel, KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED)));

        assertTrue(label.getLabelText(), label.getLabelText().contains("Pq") && !label.getLabelText().contains("Zz"));
    }
}
