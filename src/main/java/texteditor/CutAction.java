package texteditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.SwingHelper;

public class CutAction
    extends TextComponentAction
{
//
// Constructor
////////////////

    /**
     * Creates and initializes a new CutAction.
     */
    public CutAction( JTextComponent comp, boolean showName )
    {
        // Passing true registers a caret listener, so buttons follow selection changes.
        super( comp, "gui.text-editor-actions.cut",
                "/rus/sketchpad/gui/icons/button-cut.gif", showName, true );
    }


//
// Action overrides
/////////////////////
    
    /**
     * Delivers selection to clipboard and removes from <CODE>comp</CODE>.
     */
    public void actionPerformed( ActionEvent e )
    {
        // Get clipboard obj.
        Clipboard clipboard = SwingHelper.getClipboard();

        // Get selected text.
        String selectedText = comp.getSelectedText();

        // Send selection to clipboard.
        clipboard.setContents( new StringSelection( selectedText ), null );

        // Make replacement with zero-length instead of selection
        comp.replaceSelection( "" );
    }


    public boolean isEnabled()
    {
        // Also requires an editable component, since the selection is removed; copying alone works
        // on read-only text.
        return comp.isEditable() && comp.isEnabled() &&
                comp.getSelectedText() != null;
    }
}
