/*
 * Wraps a text component's selection in a u tag pair, or inserts an empty pair at the caret.
 */
package texteditor;

import javax.swing.text.JTextComponent;

public class UnderlineWrapAction
    extends ParametricGlueBase
{
    public UnderlineWrapAction( JTextComponent comp, boolean showName )
    {
        super( comp, "u", "gui.text-editor-actions.make-underlined",
                "/rus/sketchpad/gui/icons/button-underline.gif", showName );
    }
}
