/*
 * Text action that selects the component's whole contents. It counts as enabled only while the
 * component is enabled and its document is non-empty.
 */
package texteditor;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class SelectAllAction
    extends TextComponentAction
{
//
// Constructor
////////////////

    /**
     * Creates and initializes a new SelectAllAction.
     */
    public SelectAllAction( JTextComponent comp, boolean showName )
    {
        super( comp, "gui.text-editor-actions.select-all",
                "/rus/sketchpad/gui/icons/button-select-all.gif", showName, true );
    }


//
// Action overrides
/////////////////////

    public void actionPerformed( ActionEvent e )
    {
        comp.selectAll();
    }


    public boolean isEnabled()
    {
        // Computed on each call rather than stored, so it reflects the document as it is when
        // asked.
        return comp.isEnabled() && comp.getDocument().getLength() > 0;
    }
}
