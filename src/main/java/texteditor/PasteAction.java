/*
 * Inserts the clipboard's string content at the caret by rebuilding the component's whole text,
 * then moves the caret past the inserted part. isEnabled is true only when the component is
 * editable and enabled and the clipboard offers a string flavor. The base gets trackSelection
 * false, so no caret listener is added and enabled state is not re-set on caret moves.
 */
package texteditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import rus.sketchpad.gui.SwingHelper;

public class PasteAction
    extends TextComponentAction
{
    public PasteAction( JTextComponent comp, boolean showName )
    {
        super( comp, "gui.text-editor-actions.paste",
                "/rus/sketchpad/gui/icons/button-paste.gif", showName, false );
    }


    /**
     * Paste text from clipboard to caret position.
     */
    public void actionPerformed( ActionEvent e )
    {
        // Get clipboard.
        Clipboard clipboard = SwingHelper.getClipboard();

        Transferable contents = clipboard.getContents( comp );
        try
        {
            // A clipboard without text makes this throw, and any exception here lands in the catch
            // below, leaving the text unchanged.
            String clipContent =
                (String) contents.getTransferData( DataFlavor.stringFlavor );

            // Cut text before and after caret.
            int caretPos = comp.getCaretPosition();
            int textLength = comp.getText().length();

            // Example: text "abcd" with caret 2 splits into "ab" and "cd"; pasting "XY" yields
            // "abXYcd" and caret 4.
            String textBeforeCaret = comp.getText( 0, caretPos );
            String textAfterCaret =
                comp.getText( caretPos, textLength - caretPos );

            // Set new text combined of pieces before caret, inserting content
            // and text after caret.
            String newText = textBeforeCaret + clipContent + textAfterCaret;
            // Only the caret splits the text, so a current selection stays in place rather than
            // being replaced.
            comp.setText( newText );
            // Position caret at inserted text end.
            comp.setCaretPosition( textBeforeCaret.length() +
            clipContent.length() );
        }
        catch( Exception exc )
        {
            PlainEditorActions.log.error( "Something went wrong while working with the " +
                        "clipboard.", exc );
        }
    }


    public boolean isEnabled()
    {
        boolean enabled = false;

        if( comp.isEditable() && comp.isEnabled() )
        {
            Clipboard clp = SwingHelper.getClipboard();
            // The action itself is the requestor here, while actionPerformed passes the component.
            Transferable contents = clp.getContents( this );

            // Null contents disable the action instead of causing a failure.
            enabled = contents != null &&
                contents.isDataFlavorSupported( DataFlavor.stringFlavor );
        }

        return enabled;
    }
}
