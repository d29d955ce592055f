package texteditor;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class FormatSegmentNameAction
    extends TextComponentAction
{
//
// Constructor
////////////////

    /**
     * Creates and initializes a new FormatSegmentNameAction.
     */
    public FormatSegmentNameAction( JTextComponent comp, boolean showName )
    {
        super( comp, "gui.text-editor-actions.format-segment-name",
                "/rus/sketchpad/gui/icons/button-beatify.gif", showName, true );
    }


//
// Action interface members
/////////////////////////////

    /**
     * Formats selection as a segment name.
     */
    public void actionPerformed( ActionEvent e )
    {
        try
        {
            // Cut text before and after selection.
            int selStart = comp.getSelectionStart();
            int selEnd = comp.getSelectionEnd();
            // Selection start never exceeds end, so the three pieces cover the text in order
            // without overlap.
            int textLength = comp.getText().length();

            String beforeSel = comp.getText( 0, selStart );
            String selectedText = comp.getText( selStart, selEnd - selStart );
            String afterSel = comp.getText( selEnd, textLength - selEnd );

            // Set new text combined of pieces before content, formatted
            // selection and text after caret.
            String formattedText = addSegmentNameFormatting( selectedText );
            String newText = beforeSel + formattedText + afterSel;
            // The caret lands after the formatted text, which is longer than the selection by the
            // added tags.
            comp.setText( newText );
            // Position caret at the end of inserted text.
            comp.setCaretPosition( beforeSel.length() + formattedText.length() );

            comp.requestFocusInWindow();
        }
        catch( BadLocationException exc )
        {
            PlainEditorActions.log.error( "If you can see this message and your editor doesn't " +
                        "work, blame Vasil for this fault.", exc );
        }
    }


//
// Auxiliary methods
//////////////////////

    /**
     * Adds <i>, <sub>, </sub> and </i> html tags to text given according to
     * segment name format.
     * @param s Text to format.
     * @return Text formatted.
     */
    private String addSegmentNameFormatting( String s )
    {
        // Example: "x12y" becomes "<i>x</i><sub>12</sub><i>y</i>"; digits after a non-letter, as
        // in "x 1", stay italic.
        StringBuffer result = new StringBuffer();
        result.append( "<i>" );
        String lastTag = "i";
        // Previous char is a letter
        boolean isPrevCh = false;
        // Previous char is a digit
        boolean isPrev2Ch = false;

        for( int i = 0; i < s.length(); ++i )
        {
            char c = s.charAt( i );
            boolean isCurCh = Character.isDigit( c );

            // Insert </i><sub> or </sub><i> where a digit follows a letter or
            // a non-digit follows a subscripted digit.
            if( isCurCh && isPrevCh )
            {
                result.append( "</i><sub>" );
                lastTag = "sub";
            }

            if( !isCurCh && isPrev2Ch && "sub".equals( lastTag ) )
            {
                result.append( "</sub><i>" );
                lastTag = "i";
            }

            // Add current char and remember its kind.
            result.append( c );
            isPrevCh = Character.isLetter( c );
            isPrev2Ch = isCurCh;
        }

        // Add closing tag.
        result.append( "</" );
        // Closes whichever tag is open, so the output is always balanced; empty input gives
        // "<i></i>".
        result.append( lastTag );
        result.append( ">" );

        return result.toString();
    }


    public boolean isEnabled()
    {
        // A null selection means nothing is selected, so the action is disabled.
        return null != comp.getSelectedText();
    }
}
