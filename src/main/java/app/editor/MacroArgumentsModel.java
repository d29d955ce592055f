/*
 * Maps each document element to the Swing view that renders it by checking the element's name,
 * then for content runs also the IDENTIFIER attribute; unrecognised names fall through to plain
 * text rendering.
 */
package app.editor;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import objectref.RefObjectView;

/**
 * Фабрика видов редактора арифметических выражений ({@link ArithmeticEditorKit}):
 * элементы, помеченные атрибутом {@code IDENTIFIER} (см. {@link ArithmeticDocument#markIdentifier}),
 * показываются как ссылки на объекты ({@link RefObjectView}), остальные - как в {@link javax.swing.text.StyledEditorKit}.
 */
class MacroArgumentsModel implements ViewFactory {

    public View create(Element elem) {
        final String kind = elem.getName();
        if (AbstractDocument.ContentElementName.equals(kind)) {
            // Boolean.TRUE.equals treats a missing attribute (null) or a non-Boolean value such as
            // the string "true" as false, so those runs stay plain labels.
            if (Boolean.TRUE.equals(elem.getAttributes().getAttribute("IDENTIFIER"))) {
                return new RefObjectView(elem);
            }
            return new LabelView(elem);
        } else if (AbstractDocument.ParagraphElementName.equals(kind)) {
            return new ParagraphView(elem);
        } else if (AbstractDocument.SectionElementName.equals(kind)) {
            // The section element is the document root; a Y-axis box stacks its paragraph views
            // top to bottom.
            return new BoxView(elem, View.Y_AXIS);
        } else if (StyleConstants.ComponentElementName.equals(kind)) {
            return new ComponentView(elem);
        } else if (StyleConstants.IconElementName.equals(kind)) {
            return new IconView(elem);
        }
        // This fallback keeps any other element name rendering as text instead of returning no
        // view.
        return new LabelView(elem);
    }
}
