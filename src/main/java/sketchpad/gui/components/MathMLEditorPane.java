/*
 * Editor pane that keeps a MathMLEditorKit installed and pushes its font, foreground and
 * background into the MathMLDocument as styles. It does this after text is set and whenever one of
 * those three properties actually changes. It also builds its insets from margin plus border and
 * paints through its UI delegate and border only.
 */
package sketchpad.gui.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.border.Border;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.MathMLDocument;
import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;
import rus.sketchpad.helpers.Utils;

public class MathMLEditorPane extends JEditorPane {
    public MathMLEditorPane() {
        super();
        setEditorKit(new MathMLEditorKit());
    }

    public void setText(final String t) {
        final EditorKit kit = getEditorKit();
        // If a plain HTMLEditorKit has been installed, it is swapped back before parsing, so the
        // text lands in a MathMLDocument.
        if (kit instanceof HTMLEditorKit && !(kit instanceof MathMLEditorKit))
            setEditorKit(new MathMLEditorKit());
        super.setText(t);
        // setText can replace the document, so styles are applied again afterwards.
        setupFontColors();
    }

    protected void setupFontColors() {
        updateFontAndColors(this);
    }

    public void setForeground(Color fg) {
        final Color oldc = getForeground();
        super.setForeground(fg);
        // An unchanged value skips the restyling; nullSafeEquals also treats two nulls as equal.
        if (!Utils.nullSafeEquals(oldc, fg))
            setupFontColors();
    }

    public void setBackground(Color fg) {
        final Color oldc = getBackground();
        super.setBackground(fg);
        if (!Utils.nullSafeEquals(oldc, fg))
            setupFontColors();
    }

    public void setFont(Font f) {
        final Font oldf = getFont();
        super.setFont(f);
        if (!Utils.nullSafeEquals(oldf, f))
            setupFontColors();
    }

    public static void updateFontAndColors(JEditorPane pane) {
        final Document doc = pane.getDocument();
        // Any other document type is left unstyled.
        if (doc instanceof MathMLDocument)
            ((MathMLDocument) doc).applyStyles(pane.getFont(), pane.getForeground(), pane.getBackground());
    }

    public Insets getInsets() {
        // The margin is cloned so the additions below do not alter the Insets object the pane
        // holds.
        Insets ins = (Insets) getMargin().clone();
        final Border b = getBorder();
        if (b != null) {
            final Insets insb = b.getBorderInsets(this);
            // Each side is margin plus border inset; a margin of 2 and a border of 1 give 3 on
            // every side.
            ins.bottom += insb.bottom;
            ins.top += insb.top;
            ins.left += insb.left;
            ins.right += insb.right;
        }
        return ins;
    }

    public void paint(Graphics g) {
        // Paints the component through its UI delegate, then the border; child components are not
        // painted.
        ui.update(g, this);
        paintBorder(g);
    }

    /**
     * Prints the element tree to standard output, indented one space per nesting level.
     */
    private static void printElements(Element e, int level) {
        final int n = e.getElementCount();
        for (int i = 0; i < level; i++)
            System.out.print(" ");

        System.out.print(e.getName() + "; " + e.toString());
        for (int i = 0; i < n; i++)
            printElements(e.getElement(i), level + 1);
    }
}
