/*
 * Wraps a text component's selection in a b tag pair, or inserts an empty pair at the caret.
 */
package texteditor;

import javax.swing.text.JTextComponent;

public class BoldWrapAction
    extends ParametricGlueBase
{
    public BoldWrapAction( JTextComponent comp, boolean showName )
    {
        super( comp, "b", "gui.text-editor-actions.make-bold",
                "/rus/sketchpad/gui/icons/button-bold.gif", showName );
    }
}
