/*
 * Swing text action that restyles the selected text of an editor pane. It first resets italic,
 * underline, bold and subscript over the selection, then italicizes each run of letters and
 * subscripts each run of digits, so a selection such as x12 reads as an italic variable with a
 * subscript index. In a RichTextPane whose helper reports a selected formula, the helper's
 * merge-text-and-formulae action runs instead. isEnabled requires a non-empty selection, and for a
 * RichTextPane also a known current font family and a positive font size. Two further helpers put
 * the replacement font's family over a range.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

import rus.sketchpad.gui.TeX.util.TexFontMetrics;
import rus.sketchpad.gui.mathml.editorkit.CssAttributeMap;
import sketchpad.gui.components.FontComboBoxModel;

public class BeautifyAction extends StyledEditorKit.StyledTextAction {

    /** A pattern for searching for numbers of any length. */
    private static final Pattern NUMBERS = Pattern.compile("\\d+");
    /** A pattern for searching for letters. */
    private static final Pattern LETTERS = Pattern.compile("\\p{L}+");
    
    /** На этот шрифт будем заменять. */
    private static final Font REPLACE_FONT_WITH = FontComboBoxModel.defaultAntiqua(Font.PLAIN, 1f);

    public BeautifyAction() {
        // The name becomes the action's Action.NAME value.
        super("beautify");
    }

    /**
     * The operation to perform when this action is triggered. This does the
     * work needed.
     */
    public void actionPerformed(ActionEvent e) {
        JEditorPane editor = getEditor(e);
        if(editor instanceof RichTextPane) {
            RichEditorHelper helper = RichEditorHelper.getHelper((RichTextPane) editor);
            if(helper.isFormulaSelected()) {
                // merge text and formulae
                helper.invokeAction("merge-text-and-formulae");
                return;
            }
        }

        StyledDocument doc = getStyledDocument(editor);
        String text = editor.getSelectedText();
        formatSelection(editor.getSelectionStart(), text, doc);
    }

    /**
     * Clearing must come first: it removes italic and subscript left by an earlier run, so
     * restyling edited text leaves no stale styling on characters that are no longer letters or
     * digits.
     */
    private void formatSelection(int offset, String text, StyledDocument doc) {

        // снимает существующее форматирование
        clearStyles(offset, text.length(), doc);
        makeSubscripts(offset, text, doc);
    }

    private void changeFont(int offset, int len, StyledDocument doc) {
        // Only the character element at offset decides the size for the whole range, so a range
        // with mixed sizes ends up with one size.
        AttributeSet a = doc.getCharacterElement(offset).getAttributes();
        int size = TexFontMetrics.findMatchingSize(
                StyleConstants.getFontFamily(a),
                StyleConstants.getFontSize(a),
                REPLACE_FONT_WITH);

        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, REPLACE_FONT_WITH.getName());
        StyleConstants.setFontSize(attributes, size);
        // The size is also stored as a CSS value, so a size of 12 becomes 12pt.
        attributes.addAttribute(CssAttributeMap.FONT_SIZE, size + "pt");

        // Замещаем шрифт
        doc.setCharacterAttributes(offset, len, attributes, false);
    }

    private void poorMansChangeFont(int offset, int len, StyledDocument doc) {
        Element element = doc.getCharacterElement(offset);
        AttributeSet a = element.getAttributes();
        // Unlike changeFont, the first character's existing size is kept and no CSS font-size
        // attribute is added.
        int size = StyleConstants.getFontSize(a);

        // switch to the replacement font
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, REPLACE_FONT_WITH.getName());
        StyleConstants.setFontSize(attributes, size);
        doc.setCharacterAttributes(offset, len, attributes, false);
    }

    private void clearStyles(int offset, int len, StyledDocument doc) {
        SimpleAttributeSet attributeSet = new SimpleAttributeSet();
        StyleConstants.setItalic(attributeSet, false);
        StyleConstants.setUnderline(attributeSet, false);
        StyleConstants.setBold(attributeSet, false);
        StyleConstants.setSubscript(attributeSet, false);

        // With replace set to false, these four flags are merged into each run's attributes, so
        // its font family, size and colour stay as they are.
        doc.setCharacterAttributes(offset, len, attributeSet, false);
    }

    /**
     * Makes letters italic and numbers subscript.
     */
    private void makeSubscripts(int start, String text, StyledDocument doc) {
        SimpleAttributeSet attributeSet = new SimpleAttributeSet();
        // First letters in italics
        StyleConstants.setSubscript(attributeSet, false);
        StyleConstants.setItalic(attributeSet, true);

        Matcher m = LETTERS.matcher(text);
        while(m.find()) {
            int offset = start + m.start();
            // For start 10 and text x12, the match x spans 0..1 and makes document offset 10,
            // length 1, italic.
            doc.setCharacterAttributes(offset, m.end() - m.start(), attributeSet, false);
        }

        // The same set is reused, so italic has to be switched off here or the digits would also
        // turn italic, just as subscript was set false above for the letters.
        StyleConstants.setItalic(attributeSet, false);
        StyleConstants.setSubscript(attributeSet, true);

        m = NUMBERS.matcher(text);
        while(m.find()) {
            int offset = start + m.start();
            // Continuing the example, 12 spans 1..3 and becomes subscript at document offsets 11
            // and 12.
            doc.setCharacterAttributes(offset, m.end() - m.start(), attributeSet, false);
        }
     }

     @Override
    public boolean isEnabled() {
        JTextComponent component = getFocusedComponent();
        // A focused component other than a RichTextPane needs only a non-empty selection, and with
        // no focused component the action is disabled.
        if(!(component instanceof RichTextPane)) return null!=component &&
                component.getSelectionStart() != component.getSelectionEnd();

        RichEditorHelper helper = RichEditorHelper.getHelper((RichTextPane)component);

        String currentFontFamily = helper.getCurrentFontFamily();
        int currentFontSize = helper.getCurrentFontSize();

        // In a RichTextPane the helper must also report a font family and a font size above zero.
        return component.getSelectionStart() != component.getSelectionEnd() &&
                null != currentFontFamily && 0 < currentFontSize;
    }
}
