package expr.functions;

import expr.core.BinaryOperator;
import expr.core.ExpressionNode;
import expr.core.NodeType;
import expr.core.Visitor;
import ast.ArgumentList;
import ast.BinaryNode;
import ast.BracketsNode;
import ast.EmptyExpression;
import ast.NumberNode;
import ast.ParseResult;
import ast.UnaryNode;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public abstract class NumericEvaluator implements Visitor {

	/**
	 * Children are evaluated left to right into an array of the same length; zero arguments give
	 * an empty array.
	 */
	public Object visit( ArgumentList arguments, Object data ) {
		int argCount = arguments.getChildCount();
		Object[] values = new Object[argCount];
		for ( int c = 0; c < argCount; c++ )
			values[c] = arguments.getChild( c ).accept( this, data );
		return values;
	}

	public Object visit( BracketsNode node, Object data ) {
		return node.getChild( 0 ).accept( this, data );
	}

	public Object visit( UnaryNode node, Object data ) {
		// The operand is always converted to double, so negating a Boolean true yields -1.0.
		double child = toDouble( node.getChild( 0 ).accept( this, data ) );
		if ( node.isNegative() )
			return -child;
		return child;
	}

	public Object visit( BinaryNode binaryOpNode, Object data ) {
		BinaryOperator operator = binaryOpNode.getOperator();
		// Both operands are evaluated, left before right, before the operator runs, so there is no
		// short-circuiting.
		Object child0 = binaryOpNode.getChild( 0 ).accept( this, data );
		Object child1 = binaryOpNode.getChild( 1 ).accept( this, data );
		// Only TextObject values are turned into numbers here; Booleans and Numbers reach
		// operator.apply unchanged.
		child0 = unwrap( child0 );
		child1 = unwrap( child1 );
		return operator.apply( child0, child1 );
	}

	public Object visit( EmptyExpression empty, Object data ) {
		return null;
	}

	public Object visit( ParseResult statement, Object data ) {
		return statement.getChild( 0 ).accept( this, data );
	}

	public double evaluate( ExpressionNode expressionNode ) throws UnknownFunctionException {
		// The final result is forced to double, so an empty expression, whose value is null,
		// evaluates to NaN.
		return toDouble( expressionNode.accept( this, null ) );
	}

	private Object unwrap( Object value ) {
		if ( value instanceof TextObject ) {
			TextObject text = (TextObject) value;
			// A TextObject's value is read as an array whose first element is the number it shows.
			return ( (Number) ( (Object[]) text.getValue() )[0] ).doubleValue();
		}
		return value;
	}

	public static double toDouble( Object value ) {
		// The conversion order matters: null gives NaN, then Boolean gives 1 or 0, then a
		// TextObject gives its first value element, and anything else must be a Number or the cast
		// throws ClassCastException.
		if ( value == null )
			return Double.NaN;
		if ( value instanceof Boolean )
			return Boolean.TRUE.equals( value ) ? 1 : 0;
		if ( value instanceof TextObject ) {
			TextObject text = (TextObject) value;
			return ( (Number) ( (Object[]) text.getValue() )[0] ).doubleValue();
		}
		return ( (Number) value ).doubleValue();
	}

	public Object visit( NumberNode constant, Object data ) {
		if ( constant.getType() == NodeType.NUMBER )
			return constant.getValue();
		// Constant types other than NUMBER are rejected here, even though JavaScriptPrinter can
		// print them.
		throw new UnsupportedOperationException( "Only number constants supported now" );
	}
}
