/*
 * Keeps the caret from landing inside an identifier token. Setting the caret directly, or
 * extending a selection, snaps to the nearer token edge. Arrow-key movement jumps to the edge in
 * the direction of travel. Positions outside identifier tokens go to the default filter.
 */
package app.editor;

import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

import app.syntax.Token;

/**
 * Token navigation filter 
 */
class TokenNavigationFilter extends NavigationFilter {

    final FormulaPane editor;

    TokenNavigationFilter(FormulaPane editor) {
        this.editor = editor;
    }

    public void setDot(FilterBypass fb, int dot, Position.Bias bias) {
        Token token = ((SyntaxDocument)editor.getDocument()).getToken(dot);
        if (token != null && ArithmeticDocument.isIdentifierToken(token)) {
            int tokenStart = token.getStartPos();
            int tokenEnd = token.getEndPos();
            // Ties go to the start. For a token spanning 4 to 8, dot 6 gives distances 2 and 2 and
            // snaps to 4, while dot 7 gives 1 and 3 and snaps to 8.
            if (tokenEnd - dot >= dot - tokenStart)
                 fb.setDot(tokenStart, bias);
            else fb.setDot(tokenEnd, bias);
        }
        else super.setDot(fb, dot, bias);
    }

    public void moveDot(FilterBypass fb, int dot, Position.Bias bias) {
        Token token = ((SyntaxDocument)editor.getDocument()).getToken(dot);
        if (token != null && ArithmeticDocument.isIdentifierToken(token)) {
            int tokenStart = token.getStartPos();
            int tokenEnd = token.getEndPos();
            // The same nearest-edge rule is applied to the moving end, so a selection always
            // covers whole identifiers.
            if (tokenEnd - dot >= dot - tokenStart)
                 fb.moveDot(tokenStart, bias);
            else fb.moveDot(tokenEnd, bias);
        }
        else super.moveDot(fb, dot, bias);
    }

    public int getNextVisualPositionFrom(JTextComponent text, int pos,
            Position.Bias bias, int direction, Position.Bias[] biasRet)
    throws BadLocationException {
        int newPos = 
            super.getNextVisualPositionFrom(text, pos, bias, direction, biasRet);
        Token token = 
            ((SyntaxDocument)editor.getDocument()).getToken(newPos);
        if (token != null && ArithmeticDocument.isIdentifierToken(token)) {
            int tokenStart = token.getStartPos();
            int tokenEnd = token.getEndPos();
            // A position already on a token edge is kept, so the caret can rest just before or
            // just after an identifier.
            if (newPos == tokenStart || newPos == tokenEnd)
                return newPos;
            // Any other direction value falls through and keeps the default position.
            switch (direction) {
            case SwingConstants.NORTH:
            case SwingConstants.WEST:
                return tokenStart;
            case SwingConstants.SOUTH:
            case SwingConstants.EAST:
                return tokenEnd;
            }
        }
        return newPos;
    }
}
