/*
 * Exposes the HTML kit's own bold action with a bold icon; construction throws
 * IllegalStateException if the lookup finds none.
 */
package texteditor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlBoldAction
    extends KitActionWrapper
{
    public HtmlBoldAction( HtmlEditorActions editorActions, HTMLEditorKit kit )
    {
        super( editorActions.findHtmlEditorAction( kit, StyledEditorKit.BoldAction.class ),
                "/rus/sketchpad/gui/icons/button-bold.gif" );
    }
}
