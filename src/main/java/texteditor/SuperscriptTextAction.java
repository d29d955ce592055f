package texteditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Switches <i>superscript</i> style property of text.
 */
public class SuperscriptTextAction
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
    public SuperscriptTextAction( JEditorPane editorPane )
    {
        super( "text-superscript" );
        this.editorPane = editorPane;
        // Captured once; StyledTextAction fails here unless the pane's kit is a StyledEditorKit.
        editorKit = getStyledEditorKit( editorPane );
    }


//
// Actions
////////////

    public void actionPerformed( ActionEvent e )
    {
        // Get input attributes from caret position and inspect superscript
        // state.
        AttributeSet as = editorKit.getInputAttributes();
        // Input attributes follow the caret, so the toggle mirrors the text at the caret, not the
        // whole selection.
        boolean superscriptOn = StyleConstants.isSuperscript( as );

        // Set 'superscript on' or 'off' according to caret state.
        SimpleAttributeSet sas = new SimpleAttributeSet();
        // Only the superscript flag is set; merging with false keeps bold, italic and subscript.
        StyleConstants.setSuperscript( sas, ! superscriptOn );

        // Apply superscript flag to selected text.
        setCharacterAttributes( editorPane, sas, false );
    }
}
