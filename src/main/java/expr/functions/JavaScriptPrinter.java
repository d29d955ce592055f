/*
 * Turns an expression tree into JavaScript source text by visiting each node and appending to a
 * StringBuilder that travels as the visitor data. Each generic visit casts the data to
 * StringBuilder and delegates to a typed visitX method, which appends its own text, visits
 * children in order and returns the same builder. Built-in function names and the constants e and
 * π are mapped to Math members; other names are printed unchanged unless the optional per-instance
 * maps rename them. toJavaScript is the entry point; it uses one shared printer with a fresh
 * buffer per call.
 */
package expr.functions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import expr.core.BinaryOperator;
import expr.core.ExpressionNode;
import expr.core.NodeType;
import expr.core.Visitor;
import ast.ArgumentList;
import ast.BinaryNode;
import ast.BracketsNode;
import ast.EmptyExpression;
import ast.FunctionCall;
import ast.NumberNode;
import ast.ParseResult;
import ast.Node;
import ast.UnaryNode;
import ast.VariableNode;

public class JavaScriptPrinter implements Visitor {

    /**
     * Fixed, class-wide translations; the same entries apply to every printer instance.
     */
    private static final Map constantNames = new HashMap();
    private static final Map jsFunctionNames = new HashMap();
    
    static {
        constantNames.put( "e", "Math.E" );
        constantNames.put( "π", "Math.PI" );
        
        jsFunctionNames.put( "abs", "Math.abs" );
        jsFunctionNames.put( "ln", "Math.log" );
        jsFunctionNames.put( "sqrt", "Math.sqrt" );
        jsFunctionNames.put( "tg", "Math.tan" );
        jsFunctionNames.put( "sin", "Math.sin" );
        jsFunctionNames.put( "cos", "Math.cos" );
        jsFunctionNames.put( "arcsin", "Math.asin" );
        jsFunctionNames.put( "arccos", "Math.acos" );
        jsFunctionNames.put( "arctg", "Math.atan" );
    }
    
    /**
     * Optional renames for names not covered by the static maps; they are consulted only when
     * non-null.
     */
    private Map variableNames = null;
    private Map functionNames = null;
    
    public StringBuilder visitFunctionCall( FunctionCall functionCall, StringBuilder buffer ) {
        String functionName = functionCall.getName();
        // Built-in JavaScript names take priority over functionNames, so a rename for "sin" is
        // never used.
        if ( jsFunctionNames.containsKey( functionName ) )
            buffer.append( jsFunctionNames.get( functionName ) );
        else if ( functionNames != null && functionNames.containsKey( functionName ) )
            buffer.append( functionNames.get( functionName ) );
        else
            buffer.append( functionName );
        // Child 0 holds the argument list; the output gets a trailing space, so ln(e) prints
        // "Math.log( Math.E ) ".
        buffer.append( "( " );
        functionCall.getChild( 0 ).accept( this, buffer );
        buffer.append( " ) " );
        return buffer;
    }

    public StringBuilder visitArguments( ArgumentList arguments, StringBuilder buffer ) {
        // Arguments are joined by ", " with no separator after the last one; an empty list appends
        // nothing.
        if ( arguments.getChildCount() != 0 ) {
            for ( Iterator it = arguments.getItems().iterator(); it.hasNext(); ) {
                Node child = (Node) it.next();
                child.accept( this, buffer );
                if ( it.hasNext() )
                    buffer.append( ", " );
            }
        }
        return buffer;
    }
    
    public StringBuilder visitVariable( VariableNode variable, StringBuilder buffer ) {
        String varName = variable.getName();
        // Constants win over variableNames, so a variable named e always prints as Math.E.
        String constantName = (String) constantNames.get( varName );
        if ( constantName != null )
            buffer.append( constantName );
        else if ( variableNames != null && variableNames.containsKey( varName ) )
            buffer.append( variableNames.get( varName ) );
        else
            buffer.append( varName );
        return buffer;
    }
    
    public StringBuilder visitParentheses( BracketsNode node, StringBuilder buffer ) {
        buffer.append( "( " );
        node.getChild( 0 ).accept( this, buffer );
        buffer.append( " )" );
        return buffer;
    }

    public StringBuilder visitConstant( NumberNode constant, StringBuilder buffer  ) {
        Object value = constant.getValue();
        // Numbers go through append(Object), i.e. their String.valueOf text; any other constant
        // type becomes a double-quoted string literal.
        if ( constant.getType() == NodeType.NUMBER )
            buffer.append( value );
        else {
            String str = String.valueOf( value );
            // Double quotes inside the value are escaped as \", so a"b prints "a\"b".
            buffer.append( "\"" ).append( str.replace( "\"", "\\\"" ) ).append( "\"" );
        }
        return buffer;
    }
    
    public StringBuilder visitSign( UnaryNode node, StringBuilder buffer ) {
        if( node.isNegative() ) {
            // The double wrapping keeps the negation bound to the whole operand, so a negated x
            // prints (-(x)); a non-negative sign node prints only its operand.
            buffer.append( "(-(" );
            node.getChild( 0 ).accept( this, buffer );
            buffer.append( "))" );
        }
        else {	
            node.getChild( 0 ).accept( this, buffer );
        }
        return buffer;
    }

    public StringBuilder visitBinary( BinaryNode binaryOpNode, StringBuilder buffer  ) {
        BinaryOperator operator = binaryOpNode.getOperator();
        // Power becomes a Math.pow call because in JavaScript ^ is bitwise XOR; for example 2^x
        // prints "Math.pow( 2, x )".
        if ( operator == BinaryOperator.POW ) {
            buffer.append( "Math.pow( " );
            binaryOpNode.getChild( 0 ).accept( this, buffer );
            buffer.append( ", " );
            binaryOpNode.getChild( 1 ).accept( this, buffer );
            buffer.append( " )" );
        }
        else {
            // This branch adds no parentheses of its own, so grouping in the output comes only
            // from bracket and sign nodes in the tree.
            binaryOpNode.getChild( 0 ).accept( this, buffer );
            buffer.append( operator.getJavaScript() );
            binaryOpNode.getChild( 1 ).accept( this, buffer );
        }
        return buffer;
    }

    public StringBuilder visitStatement( ParseResult statement, StringBuilder buffer ) {
        statement.getChild( 0 ).accept( this, buffer );
        // Each statement ends with a semicolon after its single child.
        buffer.append( ";" );
        return buffer;
    }
    
    public StringBuilder visitEmpty( EmptyExpression empty, StringBuilder buffer ) {
        return buffer;
    }
    
    /**
     * One stateless printer is enough: its rename maps stay null here, and each call brings its
     * own buffer.
     */
    private static final JavaScriptPrinter instance = new JavaScriptPrinter();
    
    public static String toJavaScript( ExpressionNode node ) {
        StringBuilder buffer = new StringBuilder();
        // The builder returned by the visit is the one passed in, now holding the full text.
        buffer = ( StringBuilder ) node.accept( instance, buffer );
        return buffer.toString();
    }

    /**
     * These generic entry points exist for the Visitor dispatch and simply cast the data to the
     * StringBuilder buffer.
     */
    public Object visit( EmptyExpression empty, Object data ) {
        return visitEmpty( empty, (StringBuilder) data );
    }

    public Object visit( ParseResult statement, Object data ) {
        return visitStatement( statement, (StringBuilder) data );
    }

    public Object visit( BinaryNode binaryOpNode, Object data ) {
        return visitBinary( binaryOpNode, (StringBuilder) data );
    }

    public Object visit( UnaryNode node, Object data ) {
        return visitSign( node, (StringBuilder) data );
    }

    public Object visit( NumberNode constant, Object data ) {
        return visitConstant( constant, (StringBuilder) data );
    }

    public Object visit( BracketsNode node, Object data ) {
        return visitParentheses( node, (StringBuilder) data );
    }

    public Object visit( VariableNode variable, Object data ) {
        return visitVariable( variable, (StringBuilder) data );
    }

    public Object visit( ArgumentList arguments, Object data ) {
        return visitArguments( arguments, (StringBuilder) data );
    }

    public Object visit( FunctionCall functionCall, Object data ) {
        return visitFunctionCall( functionCall, (StringBuilder) data );
    }

}
