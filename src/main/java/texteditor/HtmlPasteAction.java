/*
 * Exposes the HTML kit's paste action, the mathml editor-kit class, with a paste icon; a failed
 * lookup throws IllegalStateException.
 */
package texteditor;

import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.PasteAction;

public class HtmlPasteAction
    extends KitActionWrapper
{
    public HtmlPasteAction( HtmlEditorActions editorActions, HTMLEditorKit kit )
    {
        super( editorActions.findHtmlEditorAction( kit, PasteAction.class ),
                "/rus/sketchpad/gui/icons/button-paste.gif" );
    }
}
