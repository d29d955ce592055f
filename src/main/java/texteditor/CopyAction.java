package texteditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.SwingHelper;

public class CopyAction
    extends TextComponentAction
{
//
// Constructor
////////////////

    /**
     * Creates and initializes a new CopyAction.
     */
    public CopyAction( JTextComponent comp, boolean showName )
    {
        super( comp, "gui.text-editor-actions.copy",
                "/rus/sketchpad/gui/icons/button-copy.gif", showName, true );
    }


//
// Action interface members
/////////////////////////////
    /**
     * Delivers selected text to clipboard.
     */
    public void actionPerformed( ActionEvent e )
    {
        // Obtain clipboard.
        Clipboard clipboard = SwingHelper.getClipboard();

        // Take selection and set clipboard content not using owner, but still
        // enabling access to that content.
        String selectedText = comp.getSelectedText();
        // A null owner means no notice comes back when other content later replaces this
        // selection.
        clipboard.setContents( new StringSelection( selectedText ), null );
    }


    public boolean isEnabled()
    {
        // Enabled only with a selection; the caret listener registered by the constructor
        // re-evaluates this on every caret move.
        return comp.isEnabled() && comp.getSelectedText() != null;
    }
}
