package app.syntax;

import java.util.regex.Pattern;

/**
 * A simple tokenizer that breaks a textual input into a sequence of lexical tokens and blanks.
 */
public final class Tokenizer {

  /** Token type codes. */
  static final int EOF = 0;
  static final int BLANK = 1;
  static final int IDENTIFIER = 2;
  static final int NUMBER = 3;
  static final int STRING = 4;
  static final int OPERATOR = 5;
  static final int L_BR = 6;
  static final int R_BR = 7;
  static final int ARGS_DELIMITER = 8;
  static final int COMMENT = 9;
  
  /**
   * The first char must be a letter, '_' or '$', followed by letters, digits, '_' or '$'.
   * scanTokenType uses Character.isJavaIdentifierStart, so a start char it accepts that this
   * pattern rejects fails in consumeMatch.
   */
  private static Pattern identifierPattern = Pattern.compile("[\\p{IsL}_\\$][\\p{LD}_\\$]*");
  
  /**
   * Digits, then an optional fraction with '.' or ',' and an optional signed exponent, e.g.
   * "12,5e-3". scanTokenType guarantees the leading digit.
   */
  private final Pattern numberPattern = Pattern.compile("\\d+([\\.\\,]\\d+)?((e|E)(\\+|\\-)?\\d+)?");
  
  private CharStream stream;
  
  private Token head = null;
  private Token tail = null;
  
  public Tokenizer() {}
  
  /**
   * Expects a token of the given type, returns that token if it exists; 
   * throws an exception otherwise.
   * @param exp the token type mandatory in the current scan point
   * @throws ParseFailure if current token type isn't the expected type
   */
  public Token expectType(int exp) throws ParseFailure {    
    // The token is consumed and appended to the chain even when its type is wrong.
    final Token t = nextToken();
    if (t.getTokenType() != exp) {
      throw ParseFailure.expectedTokenType(exp, t); 
    }
    return t; 
  }
  
  /**
   * Advances curent position and returns the next token. 
   * @return the next token or a token of type EOF when at the end of the string
   * @throws ParseFailure if the current char doesn't satisfy an accepable lexem generation rule
   */
  public Token nextToken() throws ParseFailure {    
    // Blanks and comments are chained as tokens too, so the chain covers the input in order.
    skipBlanks();
    Token t = scanToken();
    appendToken(t);
    return t;
  }

  /**
   * Determines whether the given token type is a skippable type (special and formatting tokens for example).
   */ 
  boolean isSkippable(int tokenType) {
    return tokenType == BLANK || tokenType == COMMENT;
  }
  
  /**
   * Skips skippable block symbols (whitespaces and comments)
   * @throws ParseFailure if it founds a wrong char (i.e. unexpected char).    
   */
  private void skipBlanks() throws ParseFailure {
    while (true) {
      if (stream.isEOF()) {
        return;
      }
      // The type is decided without consuming anything; the first char that is neither blank nor
      // comment is left for the caller.
      final int tt = scanTokenType();
      if (!isSkippable(tt)) {
        return;
      }
      Token t;
      if (tt == BLANK) {
        t = scanBlank();
      } else { // tt == COMMENT
        t = scanComment();
      }
      appendToken(t);
    }
  }
  
  /**
   * Returns the upcoming token type and skips possible blanks.
   */
  public int peekType() throws ParseFailure {
      // Blanks skipped here are consumed and chained, so a following nextToken starts at the token
      // itself.
      skipBlanks();      
      return scanTokenType();
  }
  
  private int scanTokenType() throws ParseFailure {
    if (stream.isEOF()) {
      return EOF;
    }
    final char pk = stream.peek();
    if (Character.isWhitespace(pk)) {
      return BLANK;
    } else if (startsWithAt("/*", false)) {
      return COMMENT;
    } else if ("+-*/%^<>!=?????".indexOf(pk) >= 0) {      
      return OPERATOR;
    } else if (pk == '(') {
      return L_BR;
    } else if (pk == ')') {
      return R_BR;
    } else if (Character.isDigit(pk)) {
      return NUMBER;
    } else if (Character.isJavaIdentifierStart(pk)) {
      return IDENTIFIER;
    } else if (pk == '\"') {
      return STRING;
    } else if (pk == ';') {
      return ARGS_DELIMITER;
    }
    // Any other char is a lexical error at its zero-based position.
    throw ParseFailure.unexpectedAt(String.valueOf(pk), stream.getPosition());
  }
  
  /**
   * Scans the upcoming token, advancing the current position.
   * @return next token advancing current position 
   */
  private Token scanToken() throws ParseFailure {
    int tokenType = scanTokenType();
    switch (tokenType) {
    // EOF is a zero-width token at the end position; each nextToken call at the end appends
    // another one.
    case EOF: final Token t = new Token(EOF, "<EOF>");
      t.setStartPos(stream.getPosition());
      t.setEndPos(stream.getPosition());
      return t;
    case BLANK:
      return scanBlank();
    case IDENTIFIER:
      return scanIdentifier();
    case NUMBER:
      return scanNumber();
    case STRING:
      return scanString();
    case OPERATOR:
      return scanOperator();
    case L_BR: case R_BR: case ARGS_DELIMITER:
      return singleCharToken(tokenType);
    case COMMENT:
      return scanComment();
    default:
      throw new AssertionError("Unknown token type:" + tokenType + " -- code bug");
    }    
  }

  /**
   * Scans and returns the next identifier, if the current char doesn't start 
   * an identifier, a {@link ParseFailure} exception is thrown. Identifiers are
   * sequences of letters, digits, '_' or '$' characters started by a letter,
   * '_' or '$'. 
   * @return the next identifier token
   * @throws ParseFailure
   */
  Token scanIdentifier() throws ParseFailure {
    final int mark = stream.getPosition();    
    // consumeMatch throws if the pattern does not match at the current position.
    final String id = stream.consumeMatch(identifierPattern);    
    final Token t = new Token(IDENTIFIER, id);
    t.setStartPos(mark);
    t.setEndPos(stream.getPosition());
    return t;
  }
  
  /**
   * Scans and returns the next number, if the current char doesn't start 
   * a number, the {@link ParseFailure} is thrown.
   * @return the next number token
   */
  Token scanNumber() throws ParseFailure {
    final int mark = stream.getPosition();
    final String number = stream.consumeMatch(numberPattern  );
    final Token t = new Token(NUMBER, number);
    t.setStartPos(mark);
    t.setEndPos(stream.getPosition());
    return t;
  }
  
  /**
   * Scans the next operator string if the current char is the operator indentifier.
   * Multi-char operators (such as '!=' for example) are returned as a single token. 
   * @return the scanned operator token
   * @throws ParseFailure if current char isn't the expected operator char.
   */
  private Token scanOperator() throws ParseFailure {
    final int mark = stream.getPosition();
    Token t = new Token(OPERATOR, null);
    t.setStartPos(mark);
    char peek = stream.get();
    char next = !stream.isEOF() ? stream.peek() : (char)-1;
    switch (peek) {
    case '<': case '>': 
      // '<=' and '>=' become one token: "<=3" yields "<=" and leaves "3".
      if (next == '=') {
        stream.advance();
        t.setContent(peek + "" + next);
      } else {
        t.setContent(String.valueOf(peek));
      }
      break;
    case '!':
      // '!' is accepted only as the first half of "!=".
      if (next != '=') {
        ParseFailure.expectedButFound("'='", String.valueOf(next), stream.getPosition());               
      } else {
        stream.advance();
        t.setContent(peek + "" + next);
      }
      break;
    // An operator char not listed here produces a token with null content.
    case '+': case '-': case '*': case '/': case '^': 
    case '=': case '%':
      t.setContent(String.valueOf(peek));
    }      
    t.setEndPos(stream.getPosition());
    return t;
  }
  
  /**
   * Returns a token representation of the upcoming char and advances current position by 1.
   * @param tokenType -- the type of the resulting token
   * @return the token
   */
  private Token singleCharToken(int tokenType) {
    // Content is the single char, and the token spans n to n + 1.
    final Token t = new Token(tokenType, String.valueOf(stream.peek()));
    t.setStartPos(stream.getPosition());
    stream.advance();
    t.setEndPos(stream.getPosition());
    return t;
  }
  
  /**
   * Scans a string literal. String literal is a char sequence started and 
   * finalized by {@literal '"'}.
   */
  Token scanString() throws ParseFailure {
    final int mark = stream.getPosition();
    final StringBuilder buf = new StringBuilder();
    if (!match('\"')) {
      throw new AssertionError("Not a string -- code bug!");
    }
    stream.advance();
    // The first '"' after the opening one ends the literal, so the content can never contain a
    // quote.
    while (!stream.isEOF() && !matchChar('\"', false)) {
      buf.append(stream.peek());
      stream.advance();
    }
    // Running out of input before the closing quote is an error at the end position.
    if (stream.isEOF()) {
      throw ParseFailure.unexpectedAt("<EOF>", stream.getPosition());
    }
    stream.advance(); // skip closing "
    final Token t = new Token(STRING, buf.toString());
    t.setStartPos(mark);
    t.setEndPos(stream.getPosition());
    return t;    
  }
  
  /**
   * Appends at the tail and links both ways; the first token becomes both head and tail.
   */
  private void appendToken(Token token) {
    if (tail == null && head == null) {
      head = token;
      tail = token;
    } else {
      tail.setNext(token);
      token.setPrev(tail);
      tail = token;
    }
  }

  Token scanComment() throws ParseFailure {
    final int mark = stream.getPosition();
    final StringBuilder buf = new StringBuilder();
    if (!startsWithAt("/*", false)) {
      throw new AssertionError("Not a comment -- code bug!");
    }
    // Comment content excludes the delimiters; getRawContent puts them back.
    stream.advance("/*".length());
    while (!stream.isEOF() && !startsWithAt("*/", false)) {
      buf.append(stream.peek());
      stream.advance();
    }
    if (stream.isEOF()) {
      throw ParseFailure.unexpectedAt("<EOF>", stream.getPosition());
    }
    stream.advance("/*".length());
    final Token t = new Token(COMMENT, buf.toString());
    t.setStartPos(mark);
    t.setEndPos(stream.getPosition());
    return t;    
  }
  
  /**
   * Scans and returns a blank block starting at the current position.
   * @return the blank token
   */
  private Token scanBlank() {
    final int mark = stream.getPosition();
    final StringBuilder buf = new StringBuilder();
    // Consumes the whole whitespace run, so consecutive blank chars form one token.
    while (!stream.isEOF() && Character.isWhitespace(stream.peek())) {
      buf.append(stream.peek());
      stream.advance();
    }
    final Token t = new Token(BLANK, buf.toString());
    t.setStartPos(mark);
    t.setEndPos(stream.getPosition());
    assert t.getContent().length() == t.getEndPos() - t.getStartPos();
    return t;
  }
  
  /**
   * Checks if the current (after blanks skip) char is the given char. 
   * @param c the char to check
   * @return true if the char is the next non-blank character
   */
  public boolean match(char c) throws ParseFailure {
    return matchChar(c, true);
  }
  
  /**
   * Tests only the next non-blank char, not a whole token; the skipped blanks are consumed.
   */
  public boolean peekOneOf(String chars) throws ParseFailure {
    skipBlanks();
    if (stream.isEOF()) {
      return false;
    } else {
      return chars.indexOf(stream.peek()) >= 0; 
    }
  }
  
  /**
   * Checks whether the current char equals the given character with 
   * possible (if the corresponding flag is set) leading blanks skipping.
   * @param c the char to compare with the current tokenizer position
   * @param skipBlanks whether to skip blanks before the first token character 
   * @return true if the current char equals the given one. 
   * @throws ParseFailure if can't parse string at current position
   */
  private boolean matchChar(char c, boolean skipBlanks) throws ParseFailure {
    if (skipBlanks) {
      skipBlanks();
    }    
    if (stream.isEOF()) {
      return false;
    }    
    return stream.peek() == c;
    
  }
  
  /**
   * Checks whether next non-blank sequence in the current char stream starts with
   * the given textual token and skips any possible whitespaces.
   * @param tok the textual token to match.
   * @param skipBlanks whether to skip blanks before the first token character 
   * @return true if the closest non-blank sequence starts with the supplied token.
   * @throws ParseFailure if can't parse string at current position
   */
  private boolean startsWithAt(String tok, boolean skipBlanks) throws ParseFailure {
    if (skipBlanks) {
      skipBlanks();
    }    
    if (stream.isEOF()) {
      return false;
    }    
    return stream.startsWith(tok);    
  }
  
  /**
   * Resets the tokenizer to scan the given text.
   */
  public void reset (String newText) {
    // Clearing head and tail starts a new chain; tokens from the earlier text keep their links to
    // each other.
    stream = new CharStream(newText);
    head = null;
    tail = null;
  }
  
  public void setStream(CharStream stream) {
    this.stream = stream;
    this.head= null;
    this.tail = null;
  }
  
  public Token getHead() {
    return head;
  }
  
  public Token getTail() {
    return tail;
  }
  
  /**
   * With skipBlanks, trailing spaces and comments are consumed and chained before the end test.
   */
  public boolean atEnd(boolean skipBlanks) throws ParseFailure {
    if (skipBlanks) {
      skipBlanks();
    }
    return stream.isEOF();
  }
  
  /**
   * Blanks are not skipped here, so trailing whitespace still counts as remaining input.
   */
  public boolean isEOF() {
    return stream.isEOF();
  }
  
  public int getPosition() {
    return stream.getPosition();
  }
  
  public String remaining() {
    return stream.remaining();
  }
  
}
