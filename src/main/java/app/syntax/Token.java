package app.syntax;

/**
* Lexical token.
*/
public final class Token {
  
  /**
   * Token type code.
   */
  private int type;
  
  /**
   * Token content.
   */
  private String content;
  
  /**
   * Token start position.
   */
  private int startPos;
  
  /**
   * Token end position.
   */
  private int endPos;
  
  /**
   * All the tokens which were parsed seen as linked 
   * in a queue with this field and the prev token.
   */
  private Token next;
  
  /**
   * All the tokens which were parsed seen as linked 
   * in a queue with this field and the next token.
   */
  private Token prev;
  
  /**
   * Positions start at 0 and links at null; the tokenizer sets them after construction.
   */
  public Token(int type, String content) {
   this.type = type;
   this.content = content;      
  }

  public int getTokenType() {
     return this.type;
  }
  
  public void setTokenType(int type) {
    this.type = type;
  }

  public String getContent()  {
    return this.content;
  }  

  /**
   * Puts back the delimiters the tokenizer stripped, so comments and strings appear as written in
   * the input.
   */
  public String getRawContent() {
    if (type ==   Tokenizer.COMMENT) {
      return "/*" + getContent() + "*/";
    } else if (type == Tokenizer.STRING) {
      return "\"" + getContent() + "\"";
    } else {
      return getContent();  
    }
  } 
  
  public void setContent(String content) {
    this.content = content;
  }
  
  public int getStartPos() {
    return startPos;
  }
  
  public void setStartPos(int pos) {
    this.startPos = pos;
  }
  
  public int getEndPos() {
    return endPos;
  }
  
  public void setEndPos(int pos) {
    this.endPos = pos;
  }
  
  /**
   * The range is half-open: a token spanning 3..5 contains 3 and 4 but not 5, and zero-width
   * tokens such as EOF contain nothing.
   */
  public boolean contains(int position) {
    return position >= startPos  && position < endPos;
  }
  
  public Token getNext() {
    return next;
  }
  
  /**
   * The tokenizer sets the links as it appends tokens, blanks and comments included, in scan
   * order.
   */
  public void setNext(Token next) {
    this.next = next;
  }

  public Token getPrev() {
    return prev;
  }

  public void setPrev(Token prev) {
    this.prev = prev;
  }
  
  @Override
  public String toString() {
    switch(type) {
    case Tokenizer.EOF: return "EOF";
    case Tokenizer.BLANK: return "BLANK[" + content + "]";
    case Tokenizer.IDENTIFIER: return "IDENTIFIER[" + content + "]";
    case Tokenizer.NUMBER: return "NUMBER[" + content + "]";
    case Tokenizer.OPERATOR: return "OPERATOR[" + content + "]";
    case Tokenizer.L_BR: case Tokenizer.R_BR: return type == Tokenizer.L_BR ? "L_BR" : "R_BR";  
    case Tokenizer.COMMENT:  return "COMMENT[" + content + "]";
    case Tokenizer.STRING: return "STRING[" + content + "]";
    case Tokenizer.ARGS_DELIMITER:  
      return "ARGS_DELIMITER";
    default: 
      return "UNKNOWN TYPE :" + type;
    }
  }
    
  /**
   * Returns a name for the given type.
   */
  public static String typeName(int tokenType) {
    // Names come from the message bundle and follow its locale; unknown codes get a fixed English
    // text.
    switch (tokenType) {
    case Tokenizer.EOF: return ParseFailure.getMessage("token.end-of-file");
    case Tokenizer.BLANK: return ParseFailure.getMessage("token.blank");
    case Tokenizer.IDENTIFIER: return ParseFailure.getMessage("token.identifier");
    case Tokenizer.NUMBER: return ParseFailure.getMessage("token.number");
    case Tokenizer.OPERATOR: return ParseFailure.getMessage("token.operator");
    case Tokenizer.L_BR: return ParseFailure.getMessage("token.left-brace");
    case Tokenizer.R_BR: return ParseFailure.getMessage("token.right-brace");
    case Tokenizer.ARGS_DELIMITER: return ParseFailure.getMessage("token.args-delimiter");
    case Tokenizer.COMMENT: return ParseFailure.getMessage("token.comment");
    case Tokenizer.STRING: return ParseFailure.getMessage("token.string");
    default: return  "UNKNOWN TYPE :" + tokenType;
    }
  }
  
  /**
   * Returns the String representation of the given token.
   * @param token the token in question
   * @return the textual description of the token
   */
  public static String describe(Token token) {
    final int tt = token.getTokenType();
    final String content = token.getContent();
    // Content is shown only when it has visible chars, and never for EOF, whose content is the
    // "<EOF>" marker.
    if (content != null && content.trim().length() > 0 && tt != Tokenizer.EOF) {
      return typeName(tt) + "[" + content + "]";
    } else {
      return typeName(tt);
    }
  }
  
}
