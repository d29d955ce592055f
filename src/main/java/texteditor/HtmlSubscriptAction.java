package texteditor;

import javax.swing.JEditorPane;

/**
 * This action wraps another one intended to process subscript
 * and setting up appropriate icon on it.
 */
public class HtmlSubscriptAction
    extends KitActionWrapper
{
    /**
     * Creates and init the action.
     */
    public HtmlSubscriptAction( JEditorPane pane )
    {
        // Subscript uses this package's attribute-toggling action rather than one looked up in the
        // kit.
        super( new SubscriptTextAction( pane ),
                "/rus/sketchpad/gui/icons/button-subscript.gif" );
    }
}
