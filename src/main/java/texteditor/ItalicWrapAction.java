/*
 * Wraps a text component's selection in an i tag pair, or inserts an empty pair at the caret.
 */
package texteditor;

import javax.swing.text.JTextComponent;

public class ItalicWrapAction
    extends ParametricGlueBase
{
    public ItalicWrapAction( JTextComponent comp, boolean showName )
    {
        super( comp, "i",
        "gui.text-editor-actions.make-italic",
        "/rus/sketchpad/gui/icons/button-italic.gif",
        showName );
    }
}
