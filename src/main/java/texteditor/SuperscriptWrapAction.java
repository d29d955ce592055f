/*
 * Wraps a text component's selection in a sup tag pair, or inserts an empty pair at the caret.
 */
package texteditor;

import javax.swing.text.JTextComponent;

public class SuperscriptWrapAction
    extends ParametricGlueBase
{
    public SuperscriptWrapAction( JTextComponent comp, boolean showName )
    {
        super( comp, "sup",
        "gui.text-editor-actions.make-superscript",
        "/rus/sketchpad/gui/icons/button-superscript.gif",
        showName );
    }
}
