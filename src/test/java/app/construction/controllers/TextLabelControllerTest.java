package app.construction.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

import label.Label;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.editors.richeditor.InlineRichEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public class TextLabelControllerTest {

    @Test
    public void textToolWritesBoldTextInABlockThatIsDrawnOnTheSheet() throws Exception {
        ProgramFixture.start();
        int blank = ProgramFixture.darkPixels(100, 100, 200, 100);
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> {
            pane.replaceSelection("Hello world");
            pane.select(pane.getDocument().getLength() - 5, pane.getDocument().getLength());
            ProgramFixture.button("Ж").doClick();
        });
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);

        assertNull("Ctrl+Enter closes the editor", ProgramFixture.overlay(InlineRichEditor.class));
        TextObject text = (TextObject) ProgramFixture.lastObject();
        assertTrue(text.getText(), text.getText().matches("(?s).*Hello <b>world</b>.*"));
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
        assertEquals(0, ProgramFixture.objects().size());
    }

    @Test
    public void ctrlEnterWithoutWritingLeavesNoTextObject() throws Exception {
        ProgramFixture.start();
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
        assertNull(ProgramFixture.overlay(InlineRichEditor.class));
        assertEquals("an empty text is dropped", 0, ProgramFixture.objects().size());
    }

    @Test
    public void textToolOnAPointShowsItsLabelAndEnterRenamesIt() throws Exception {
        ProgramFixture.start();
        IPointObject point = ProgramFixture.point(400, 300);
        ProgramFixture.execute("component-text");
        ProgramFixture.click(400, 300);
        Label label = (Label) TextLabelController.findLabel(point);
        assertTrue(label.getVisibility().isVisible());
        RichTextPane pane = ProgramFixture.overlay(RichTextPane.class);
        ProgramFixture.onEdt(() -> pane.replaceSelection("Pq"));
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
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().add(a));
        ProgramFixture.execute("component-text");
        assertTrue(TextLabelController.findLabel(a).getVisibility().isVisible());
        assertNull(TextLabelController.findLabel(b));

        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(java.util.Arrays.asList(a, b)));
        ProgramFixture.execute("component-text");
        assertTrue("one hidden: all are shown", TextLabelController.findLabel(b).getVisibility().isVisible());
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(java.util.Arrays.asList(a, b)));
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
        ProgramFixture.click(400, 300);
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
        TextObject text = (TextObject) ProgramFixture.lastObject();
        assertTrue(text.getText(), text.getText().contains("<object-ref ref-id=\"" + point.getUid() + "\""));

        ProgramFixture.onEdt(() -> point.setLabel("i"));
        int shortLabel = ProgramFixture.darkPixels(100, 100, 200, 100);
        ProgramFixture.onEdt(() -> point.setLabel("WWWWWWWW"));
        assertTrue("the reference follows the label", ProgramFixture.darkPixels(100, 100, 200, 100) > shortLabel + 100);
    }
}
