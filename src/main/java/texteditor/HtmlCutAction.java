/*
 * Exposes the HTML kit's cut action, the mathml editor-kit class, with a cut icon; a failed lookup
 * throws IllegalStateException.
 */
package texteditor;

import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.CutAction;

public class HtmlCutAction
    extends KitActionWrapper
{
    public HtmlCutAction( HtmlEditorActions editorActions, HTMLEditorKit kit )
    {
        super( editorActions.findHtmlEditorAction( kit, CutAction.class ),
                "/rus/sketchpad/gui/icons/button-cut.gif" );
    }
}
