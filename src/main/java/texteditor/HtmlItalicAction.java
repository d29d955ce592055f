/*
 * Exposes the HTML kit's own italic action with an italic icon; construction throws
 * IllegalStateException if the lookup finds none.
 */
package texteditor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlItalicAction
    extends KitActionWrapper
{
    public HtmlItalicAction( HtmlEditorActions editorActions, HTMLEditorKit kit )
    {
        super( editorActions.findHtmlEditorAction( kit, StyledEditorKit.ItalicAction.class ),
                "/rus/sketchpad/gui/icons/button-italic.gif" );
    }
}
