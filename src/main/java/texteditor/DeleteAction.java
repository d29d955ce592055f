/*
 * Deletes a text component's selection, and reports itself enabled only while the component is
 * editable, enabled and has a selection.
 */
package texteditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class DeleteAction
    extends TextComponentAction
{
//
// Constructor
////////////////

    /**
     * Creates and initializes a new DeleteAction.
     */
    public DeleteAction( JTextComponent comp, boolean showName )
    {
        // True makes the base re-set enabled state on every caret move, so the selection check
        // below reaches buttons.
        super( comp, "gui.text-editor-actions.delete",
                "/rus/sketchpad/gui/icons/button-delete.gif", showName, true );
    }


//
// Action overrides
/////////////////////

    public void actionPerformed( ActionEvent e )
    {
        // A null replacement removes the selection and inserts nothing.
        comp.replaceSelection( null );
    }


    public boolean isEnabled()
    {
        return comp.isEditable() && comp.isEnabled() &&
                comp.getSelectedText() != null;
    }
}
