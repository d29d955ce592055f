package texteditor;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * This abstract action wraps the selection of the text editor given with a
 * tag, or inserts an empty tag pair at the caret if nothing is selected.
 * The tag and optional icon file have to be passed as parameters to the
 * constructor.
 */
public abstract class ParametricGlueBase
    extends TextComponentAction
{
//
// Constructor and parameters
///////////////////////////////

    /** Tag without angle brakets to wrap the component's text selection. */
    protected String wrapWithTag;

    /**
     * Creates the class for parametrized usage on the target component given.
     * @param comp Target component.
     * @param wrapWithTag Tag name without angle brackets, for example "b".
     * @param nameKey Key to resource bundle with description of this action to
     * use for menu items.
     * @param iconPath Optional resource identifier for icon file. Pass null if
     * icon isn't needed.
     * @param showName Show action name on the buttons/menu items.
     */
    public ParametricGlueBase( JTextComponent comp,
                               String wrapWithTag,
                               String nameKey,
                               String iconPath,
                               boolean showName )
    {
        // False: no caret listener, so the action stays enabled with or without a selection.
        super( comp, nameKey, iconPath, showName, false );
        this.wrapWithTag = wrapWithTag;
    }


//
// Action control and helpers
///////////////////////////////

    public void actionPerformed( ActionEvent e )
    {
        // A BadLocationException comes from the getText calls, before setText, so the text stays
        // as it was.
        try
        {
            String selTxt = comp.getSelectedText();
            // No selection: insert an empty tag pair and put the caret between the tags.
            if( null == selTxt )
            {
                // Cut text before and after caret.
                int caretPos = comp.getCaretPosition();
                int textLength = comp.getText().length();

                // Example: tag "b" at caret 5 gives "<b></b>" and caret 5 + 1 + 2 = 8, just after
                // "<b>".
                String textBeforeCaret = comp.getText( 0, caretPos );
                String textAfterCaret =
                    comp.getText( caretPos, textLength - caretPos );

                // Set new text combined of pieces before caret, inserting
                // opening tag...
                comp.setText( textBeforeCaret + "<" + wrapWithTag +
                "></" + wrapWithTag + ">" + textAfterCaret );
                // Position caret inside newly inserted tags.
                comp.setCaretPosition( textBeforeCaret.length() +
                                       wrapWithTag.length() + 2 );

                comp.requestFocusInWindow();
            }
            else // add selection wrapping
            {
                // Cut text before and after selection.
                int selStart = comp.getSelectionStart();
                int selEnd = comp.getSelectionEnd();
                int textLength = comp.getText().length();

                String beforeSel = comp.getText( 0, selStart );
                String selectedText = comp.getText( selStart, selEnd - selStart );
                String afterSel = comp.getText( selEnd, textLength - selEnd );

                // Set new text combined of pieces before content, formatted
                // selection and text after caret.
                String newText = beforeSel + "<" + wrapWithTag + ">" +
                selectedText + "</" + wrapWithTag + ">" + afterSel;
                // Example: tag "b", selection "xy" at 3 gives caret 3 + 1*2 + 5 + 2 = 12, after
                // "</b>"; the 5 counts "<", ">", "</" and ">".
                comp.setText( newText );
                // Position caret at the end of inserted text.
                comp.setCaretPosition( beforeSel.length() +
                                       wrapWithTag.length() * 2 + 5 +
                                       selectedText.length() );

                comp.requestFocusInWindow();
            }
        }
        catch( BadLocationException exc )
        {
            PlainEditorActions.log.error( "If you can see this and your editor fails, blame " +
                        "Vasil for this fault.", exc );
        }
    }
}
