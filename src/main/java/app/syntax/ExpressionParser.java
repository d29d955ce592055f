/*
 * Turns expression text into a tree of ast nodes by recursive descent over a Tokenizer, one method
 * per precedence level from comparison (lowest) down through additive, multiplicative and power to
 * unary and primary forms. Both entry points, parseCached for strings and parse for a CharStream,
 * first rebind the tokenizer, which also clears its recorded token chain, and then run
 * parseExpression. That method requires all input to be consumed and wraps the tree together with
 * the first and last recorded tokens. Parsed results are kept in one static cache that all parser
 * instances share.
 */
package app.syntax;

import ast.ArgumentList;
import ast.BinaryNode;
import ast.BracketsNode;
import ast.EmptyExpression;
import ast.FunctionCall;
import ast.Node;
import ast.NumberNode;
import ast.ParseResult;
import ast.UnaryNode;
import ast.VariableNode;
import org.apache.commons.collections.map.ReferenceMap;
import expr.core.BinaryOperator;
import expr.core.ExpressionNode;
import expr.core.NodeType;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A simple recursive descent expression parser.
 */
public final class ExpressionParser {
  
  /**
   * The pattern used for the matching numbers.
   */
  private static Pattern numberPattern = Pattern.compile("\\d+");  
  
  /**
   * Operator strings are taken from BinaryOperator so unary sign checks and the power test use the
   * same spelling as binary nodes.
   */
  private static final String plusOp = BinaryOperator.PLUS.getOp();
  private static final String minusOp = BinaryOperator.MINUS.getOp();
  private static final char powChar = BinaryOperator.POW.getOp().charAt(0);

  /**
   * Associated tokenizer.
   */
  private final Tokenizer tokenizer;
  
  /**
   * The commons-collections ReferenceMap lets the garbage collector clear entries, so a later
   * lookup may find nothing and reparse the same text.
   */
  private static final Map parseCache = new ReferenceMap(2, 1);  
  
  /**
   * Sentinel stored instead of a null result, because a null from get already means the text is
   * not cached.
   */
  private static final Object nullMarker = new Object();
  
  /**
   * Default constructor.
   */
  public ExpressionParser() {
    this.tokenizer = new Tokenizer();
  }

  /**
   * Constructs an expression parser for the given tokenizer.
   * @param tokenizer the tokenizer object
   */
  public ExpressionParser(Tokenizer tokenizer) {
    this.tokenizer = tokenizer;
  }
  
  /**
   * Parses the given string, reusing cached results.
   * @param expr the text to parse
   */
  public ParseResult parseCached(final String expr) throws ParseFailure {
    // Three cases: the sentinel returns null, a miss parses and stores the result, and a hit
    // returns the stored result; a failing parse throws before anything is stored.
    Object  o =  parseCache.get(expr);
    if (o == nullMarker) {
      return null;
    } else if (o == null) {
      final ParseResult r = parseString(expr);
      if (r == null) {
        parseCache.put(expr, nullMarker);
      } else {
        parseCache.put(expr, r);
      }
      return r;
    } else {
      return (ParseResult)o;
    }    
  }
    
  /**
   * Parses the given string and returns result of parsing; never returns null.
   * @param txt the text to parse
   */
  private ParseResult parseString(final String txt) throws ParseFailure {
    this.tokenizer.reset(txt);
    return parseExpression();  
  }
  
  /**
   * Parses the given char stream and returns result of parsing; never returns null.
   * @param stream the char stream
   */
  public ParseResult parse(CharStream stream) throws ParseFailure {
    this.tokenizer.setStream(stream);
    return parseExpression();  
  }
  
  public static Set collectNames(String expr) throws ParseFailure {
    return gatherNames(new ExpressionParser().parseCached(expr));
  }
  
  private static Set gatherNames(ExpressionNode n) {
    // Names come only from VariableNode leaves; every other node contributes the union of its
    // children's names, so repeated variables appear once.
    if (n instanceof VariableNode) {
      return Collections.singleton(n.getName());
    } else {
      Set s = new HashSet();
      for (int i=0; i < n.getChildCount();i++) {
        s.addAll(gatherNames(n.getChild(i)));
      }
      return s;
    }
  }
  
  // ---------------------------------- Private  -----------------------------------------------------------------
  
  private ParseResult parseExpression() throws ParseFailure {
    // Trailing input after a complete expression fails here; for "1 2" the parse stops after 1 and
    // reports the failure at the position of 2.
    final Node n = parseExpr();    
    if (!tokenizer.isEOF()) {    
      ParseFailure.expectedButFound(ParseFailure.getMessage("token.end-of-file"), tokenizer.remaining(), tokenizer.getPosition());
    }
    Token tail = tokenizer.getHead();
    Token head = tokenizer.getTail();
    // With no recorded tokens the node's own first and last tokens bound the result.
    if (tail == null && head == null) {
      return new ParseResult(n, n.getFirstToken(), n.getLastToken()); 
    } else {
      return new ParseResult(n, tail, head);  
    }
  }

  /**
   * Rules: 
   * <pre>
   * {@code
   * EXPR: empty | COMPARISON_EXPR
   * COMPARISON_EXPR: ADDITIVE_EXPR ([><!=] ADDITIVE_EXPR)*
   * ADDITIVE_EXPR: MULTIPLICATIVE_EXPR ([+-] MULTIPLICATIVE_EXPR)*
   * MULTIPLICATIVE_EXPR: POWER_EXPR ([*, /, %] POWER_EXPR)*
   * POWER_EXPR: UNARY_EXPR (POW POWER_EXPR)*
   * UNARY_EXPR: PLUS_MINUS UNARY_EXPR | PRIMARY_EXPR | FUNCTION_CALL
   * PRIMARY_EXPR: IDENTIFIER | NUMBER | STRING | ( EXPR )
   * }
   * </pre>
   * @return the created node
   */
  private Node parseExpr() throws ParseFailure {
    // atEnd skips blanks and comments first, so blank-only input yields an empty expression
    // spanning those recorded tokens, while empty input gets a synthetic empty token at position
    // 0.
    if (tokenizer.atEnd(true)) {
      if (tokenizer.getHead() != null && tokenizer.getTail() != null) {
        return new EmptyExpression(tokenizer.getHead(), tokenizer.getTail());
      } else {
        final Token t = new Token(0, "");
        return new EmptyExpression(t, t);  
      }
      
    } else {
      return parseComparison();
    }
  }

  private Node parseComparison() throws ParseFailure {
    Node n = parseAdditive();
    // Only the first character is checked; expectType then reads the whole operator token, so
    // "a<=b" yields the operator "<=".
    while (tokenizer.peekOneOf("=><!")) {
      final Token op = tokenizer.expectType(Tokenizer.OPERATOR);      
      final Node right = parseAdditive();
      n = new BinaryNode(BinaryOperator.fromOp(op.getContent()), n, right);
    }    
    return n;
  }
  
  private Node parseAdditive() throws ParseFailure {
    Node n = parseMultiplicative();
    while (tokenizer.peekOneOf("+-")) {
      final Token op = tokenizer.expectType(Tokenizer.OPERATOR);      
      final Node right = parseMultiplicative();
      n = new BinaryNode(BinaryOperator.fromOp(op.getContent()), n, right);
    }
    return n;
  }
  
  private Node parseMultiplicative() throws ParseFailure {
    Node n = parsePower();
    while (tokenizer.peekOneOf("*/%")) {
      final Token op = tokenizer.expectType(Tokenizer.OPERATOR);      
      final Node right = parsePower();
      n = new BinaryNode(BinaryOperator.fromOp(op.getContent()), n, right);
    }
    return n;
  }
  
  private Node parsePower() throws ParseFailure {
    Node n = parseUnary();
    // Recursing into parsePower for the right side makes power right-associative: 2^3^2 parses as
    // 2^(3^2), and the recursion consumes every following ^.
    while (tokenizer.match(powChar)) {
      final Token op = tokenizer.nextToken();
      final Node right = parsePower();
      n = new BinaryNode(BinaryOperator.fromOp(op.getContent()), n, right);
    }
    return n;
  }
    
  private Node parseUnary() throws ParseFailure {
    final int tt = tokenizer.peekType();      
    switch (tt) {
    case Tokenizer.IDENTIFIER: 
      final Token t = tokenizer.nextToken();
      // peekType skips blanks, so "f (x)" is a function call just like "f(x)".
      if (tokenizer.peekType() != Tokenizer.L_BR) {
        return parseIdentifier(t);
      } else {
        return parseFunctionCall(t);
      }
    case Tokenizer.NUMBER: 
      return parseNumber();
    case Tokenizer.STRING:
      return parseStringLiteral();
    // Any operator other than + or - in prefix position throws through expectedButFound.
    case Tokenizer.OPERATOR: final Token tok = tokenizer.nextToken();
      final String op = tok.getContent();
      if (plusOp.equals(op) || minusOp.equals(op)) {
        final Node operand = parseUnary();
        // The flag is true only for minus; "--x" nests two unary nodes.
        return new UnaryNode(operand, minusOp.equals(op), tok, operand.getLastToken());
      } else {
        ParseFailure.expectedButFound("'+'/'-'", op, tok.getStartPos());
        return null; // dead code
      }
    case Tokenizer.L_BR:
      final Token lbrTok = tokenizer.nextToken();
      final Node n = parseExpr();
      // The token after the inner expression must be a closing bracket; otherwise expectedToken
      // throws.
      final Token rbrTok = tokenizer.nextToken(); 
      if (rbrTok.getTokenType() != Tokenizer.R_BR) {        
        ParseFailure.expectedToken(")", rbrTok);
      }
      return new BracketsNode(n, lbrTok, rbrTok);
    default:
      // Signal error
      throw ParseFailure.unexpectedToken(tokenizer.nextToken());  
    }
  }
  
  private FunctionCall parseFunctionCall(Token fnTok) throws ParseFailure {
    final Token bracketTok = tokenizer.expectType(Tokenizer.L_BR);
    final List args = new ArrayList();
    // match skips blanks, so "f()" produces an empty argument list; every argument after the first
    // must be preceded by an argument delimiter.
    while (!tokenizer.match(')')) {
      if (!args.isEmpty()) {
        tokenizer.expectType(Tokenizer.ARGS_DELIMITER);
      }
      args.add(parseExpr());
    }
    final Token bracketTok2 = tokenizer.expectType(Tokenizer.R_BR);
    
    ArgumentList arguments = new ArgumentList(args, bracketTok, bracketTok2);
    return new FunctionCall(fnTok.getContent(), arguments, fnTok, bracketTok2);
  }
    
  private VariableNode parseIdentifier(Token t) throws ParseFailure {    
    if (t.getTokenType() != Tokenizer.IDENTIFIER) {
      ParseFailure.expectedToken(ParseFailure.getMessage("token.identifier"), t);
    }
    return new VariableNode(t.getContent(), t, t);
  }
  
  private NumberNode parseNumber() throws ParseFailure {
    final Token t = tokenizer.nextToken();
    if (t.getTokenType() != Tokenizer.NUMBER) {
      ParseFailure.expectedToken(ParseFailure.getMessage("token.number"), t);
    }
    final String num = t.getContent();
    final Number parsed;
    // Pure digit strings of up to 18 digits fit in a long, since 999999999999999999 is below
    // Long.MAX_VALUE; a 20-digit literal becomes a BigInteger.
    if (numberPattern.matcher(num).matches()) {
      if (num.length() <= 18) {
        parsed = new Long(num);
      } else {
        parsed = new BigInteger(num);
      }
    } else {
      // Literals with a fraction or exponent become doubles, with a comma accepted as the decimal
      // separator, so "3,5" gives 3.5.
      parsed = new Double(num.replaceAll("\\,", "."));
    }        
    return new NumberNode(NodeType.NUMBER, parsed, t, t);
  }
  
  private NumberNode parseStringLiteral() throws ParseFailure {
    final Token t = tokenizer.nextToken();
    if (t.getTokenType() != Tokenizer.STRING) {
      ParseFailure.expectedToken(ParseFailure.getMessage("token.string"), t);
    }
    // The tokenizer has already removed the quotes, so the node holds only the text between them,
    // tagged with the STRING node type.
    return new NumberNode(NodeType.STRING, t.getContent(), t, t);
  }
  
  public Tokenizer getParser() {
    return tokenizer;
  }
  
}
