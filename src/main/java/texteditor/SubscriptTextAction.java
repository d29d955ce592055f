package texteditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Switches <i>subscript</i> style property of text.
 */
public class SubscriptTextAction
    extends StyledEditorKit.StyledTextAction
{
//
// Privates
/////////////
    private JEditorPane editorPane;
    private StyledEditorKit editorKit;


//
// Constructor
////////////////
    public SubscriptTextAction( JEditorPane editorPane )
    {
        super( "text-subscript" );
        this.editorPane = editorPane;
        // Captured once; StyledTextAction fails here unless the pane's kit is a StyledEditorKit.
        editorKit = getStyledEditorKit( editorPane );
    }


//
// Actions
////////////

    public void actionPerformed( ActionEvent e )
    {
        // Get input attributes from caret position and inspect subscript state.
        AttributeSet as = editorKit.getInputAttributes();
        // Input attributes follow the caret, so the toggle mirrors the text at the caret, not the
        // whole selection.
        boolean subscriptOn = StyleConstants.isSubscript( as );

        // Set 'subscript on' or 'off' according to caret state.
        SimpleAttributeSet sas = new SimpleAttributeSet();
        // Only the subscript flag is set; merging with false keeps bold, italic and superscript.
        StyleConstants.setSubscript( sas, ! subscriptOn );

        // Apply subscript flag to selected text.
        setCharacterAttributes( editorPane, sas, false );
    }


}
