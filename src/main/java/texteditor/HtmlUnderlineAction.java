/*
 * Exposes the HTML kit's own underline action with an underline icon; construction throws
 * IllegalStateException if the lookup finds none.
 */
package texteditor;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlUnderlineAction
    extends KitActionWrapper
{
    public HtmlUnderlineAction( HtmlEditorActions editorActions, HTMLEditorKit kit )
    {
        super( editorActions.findHtmlEditorAction( kit, StyledEditorKit.UnderlineAction.class ),
                "/rus/sketchpad/gui/icons/button-underline.gif" );
    }
}
