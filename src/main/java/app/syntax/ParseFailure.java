package app.syntax;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A dedicated exception wrapper for all parse failures.
 */
public final class ParseFailure extends Exception {

  /**
   * Static resource bundle used to format error messages.
   */
  private static final ResourceBundle rbundle = ResourceBundle.getBundle("rus/sketchpad/helpers/expressions/parser/messages");
  
  /**
   * Position of the error occurence.
   */
  private int position = -1;
  
  /**
   * Error token or null.
   */
  private Token token = null;

  /**
   * Creates an exception with the given message and no position.
   */
  private ParseFailure(String message) {
    super(message);
  }

  private ParseFailure(String message, int pos) {
    super(message);
    this.position = pos;
  }

  /**
   * Throws an exception that indicates encountered unexpected token.
   * @param exp expected token name (as a plain string)
   * @param found string representation of the actually encountered token
   * @param pos error position
   */
  public static ParseFailure expectedButFound(String exp, String found, int pos) throws ParseFailure {
    // Always throws. The return type lets callers write "throw ParseFailure..." so the compiler
    // treats the branch as ending. The message shows the position one-based (pos 0 is shown as 1),
    // while the stored position stays zero-based.
    throw new ParseFailure(MessageFormat.format(rbundle.getString("expected-unexpected-at-position"), exp, found, pos+1), pos);
  }
   
  /**
   * Throws an exception that indicates encountered unexpected token.
   * @param exp expected token name (as a plain string)
   * @param t the actually encountered token
   */
  public static ParseFailure expectedToken(String exp, Token t) throws ParseFailure {
    // Uses the token's start position; the call throws, so nothing is ever returned.
    return expectedButFound(exp, Token.describe(t), t.getStartPos());
  }

  /**
   * Throws an exception that indicates encountered unexpected text.
   * @param repr string representation of the unexpected text
   * @param pos error position
   */
  public static ParseFailure unexpectedAt(String repr, int pos) throws ParseFailure {
    // As in expectedButFound, the message is one-based and the stored position zero-based.
    throw new ParseFailure(MessageFormat.format(rbundle.getString("unexpected-at-position"), repr, pos+1), pos);
  }

  /**
   * Throws an exception that indicates encountered unexpected token.
   * @param t the unexpected token
   */
  public static ParseFailure unexpectedToken(Token t) throws ParseFailure {
    return unexpectedAt(t.getContent(), t.getStartPos());
  }
  
  /**
   * Throws an exception that indicates a token of a wrong type was found.
   * @param expectedType the expected token type
   * @param actual the actually found token
   */
  public static ParseFailure expectedTokenType(int expectedType, Token actual) throws ParseFailure {
    // No position is stored, so getPosition reports -1 for this failure.
    throw new ParseFailure(MessageFormat.format(rbundle.getString("expected-unexpected-at-position"), Token.typeName(expectedType), actual.getContent(), actual.getStartPos()+1));
  }
  
  /**
   * Returns the position of parse error.
   */
  public int getPosition() {
    // A stored position takes priority, then the error token's start; -1 means unknown.
    if (position >= 0) {
      return position;
    }
    return token != null ? token.getStartPos() : -1;
  }
  
  /**
   * Returns the erred token or null.
   */
  public Token getToken() {
    return token;
  }
  
  /**
   * Returns a message for the given key.
   */
  public static String getMessage(String key) {
    // ResourceBundle.getString throws MissingResourceException for an unknown key.
    return rbundle.getString(key);
  }
  
}
