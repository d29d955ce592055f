/*
 * Wraps a text component's selection in a sub tag pair, or inserts an empty pair at the caret.
 */
package texteditor;

import javax.swing.text.JTextComponent;

public class SubscriptWrapAction
    extends ParametricGlueBase
{
    public SubscriptWrapAction( JTextComponent comp, boolean showName )
    {
        super( comp, "sub", "gui.text-editor-actions.make-subscript",
                "/rus/sketchpad/gui/icons/button-subscript.gif", showName );
    }
}
