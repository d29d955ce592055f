/*
 * Wraps a SuperscriptTextAction, which toggles superscript on the pane, adding a superscript icon.
 */
package texteditor;

import javax.swing.JEditorPane;

public class SuperscriptAction
    extends KitActionWrapper
{
    public SuperscriptAction( JEditorPane pane )
    {
        super( new SuperscriptTextAction( pane ),
                "/rus/sketchpad/gui/icons/button-superscript.gif" );
    }
}
