/*
 * Exposes the HTML kit's copy action, the mathml editor-kit class, with a copy icon; a failed
 * lookup throws IllegalStateException.
 */
package texteditor;

import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.CopyAction;

public class HtmlCopyAction
    extends KitActionWrapper
{
    public HtmlCopyAction( HtmlEditorActions editorActions, HTMLEditorKit kit )
    {
        super( editorActions.findHtmlEditorAction( kit, CopyAction.class ),
                "/rus/sketchpad/gui/icons/button-copy.gif" );
    }
}
