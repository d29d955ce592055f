/*
 * Renders each row of the CommandPopupMenu list with one read-only, caretless MathMLEditorPane
 * that is reused for every cell. For each row it copies the list's colors and font, installs that
 * row's names resolver and object formatter from CommandPopupListModel, and then sets the text.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import app.editor.EmptyNamesResolver;
import sketchpad.gui.components.MathMLEditorPane;
import rus.sketchpad.view.HtmlUtils;

/**
 * The renderer for the entries of the CommandPopupMenu list
 */
public class CommandListCellRenderer extends MathMLEditorPane implements ListCellRenderer {
    final CommandPopupMenu popup;

    public CommandListCellRenderer(CommandPopupMenu popup)
    {
        super();
        this.popup = popup;
        setOpaque(true);
        setEditable(false);
        setCaret(null);
        setMargin(new Insets(0, 0, 0, 0));
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        HtmlUtils.setNamesResolver(this, new EmptyNamesResolver());
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The same pane serves every row, so colors, font, resolver and formatter must be set on
        // each call, or the previous row's values would carry over.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setFont(list.getFont());

        CommandPopupListModel listModel = (CommandPopupListModel) list.getModel();
        HtmlUtils.setNamesResolver(this, listModel.getResolver(index));
        HtmlUtils.setObjectFormatter(this, listModel.getFormatter(index));

        String text = String.valueOf(value);
        // Markup fragments are wrapped with a style that sets all body margins to zero so rows
        // stay tight; full HTML documents keep their own styling.
        if (HtmlUtils.looksLikeMarkup(text) && !HtmlUtils.isHtmlDocument(text)) {
            String styleText
                    = "body{ margin-top:0;" +
                    "margin-bottom:0;" +
                    "margin-left:0;" +
                    "margin-right:0 }";
            text = HtmlUtils.wrapWithStyle(styleText, text);
        }
        setText(text);
        return this;
    }
}
