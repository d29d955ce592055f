/*
 * Swing text action that deletes the selection or, when nothing is selected, shift characters from
 * the caret: forward for a positive shift and backward for a negative one. When the document
 * forbids free editing, the span widens so that an identifier token at either edge is removed
 * whole. A missing or read-only target, or a bad location, gives look-and-feel error feedback.
 */
package app.editor;

import java.awt.event.ActionEvent;

import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import app.syntax.Token;

/**
 * Deletion action of arithmetic editor 
 */
public class DeleteTokenAction extends TextAction {

    private final int shift;

    public DeleteTokenAction(String name, int shift) {
        super(name);
        this.shift = shift;
    }

    public void actionPerformed(ActionEvent ae) {
        JTextComponent target = getTextComponent(ae);
        boolean failed = false;
        if (target != null && target.isEditable())
            try {
                SyntaxDocument doc = (SyntaxDocument)target.getDocument();
                int begin = target.getSelectionStart();
                int end   = target.getSelectionEnd();
                // With an empty selection, shift builds the span: caret 5 with shift -1 gives
                // begin 4 and end 5, which acts as a backspace.
                if (end == begin) {
                    if (shift > 0) end += shift;
                    else           begin += shift;
                }
                // A span outside the text, such as a backspace at offset 0, is dropped with no
                // error feedback.
                if (begin < 0 || end > doc.getLength())
                    return;
                if (!doc.isAllowFreeEditing()) {
                    Token beginToken = doc.getToken(begin);
                    Token endToken   = doc.getToken(end - 1);
                    if (ArithmeticDocument.isIdentifierToken(beginToken))
                        begin = beginToken.getStartPos();
                    if (ArithmeticDocument.isIdentifierToken(endToken))
                        end = endToken.getEndPos();
                }
                doc.remove(begin, end - begin);
            }
            catch (BadLocationException e) {
                ArithmeticEditorKit.log.info(e);
                failed = true;
            }
        else failed = true;
        if (failed) UIManager.getLookAndFeel().provideErrorFeedback(target);
    }
}
