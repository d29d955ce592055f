/*
 * Holds the named functions that ExpressionEvaluator calls, in a name-keyed map. registerAll fills
 * a table with the built-in set; register can add more or replace them. Keys are matched exactly,
 * so case matters. Each registered Evaluable is a single shared instance that is reused on every
 * call under its name.
 */
package expr.functions;

import java.util.HashMap;
import java.util.Map;

import expr.core.Evaluable;

public class FunctionTable implements FunctionLookup {

    private final Map functions = new HashMap();
    
    /**
     * Registers 23 built-in names; a register call made earlier with one of these names is
     * replaced, since put overwrites.
     */
    public static void registerAll( FunctionTable table ) {
        table.register( "abs", new AbsFunction() );
        table.register( "round", new RoundFunction() );
        table.register( "floor", new FloorFunction() );
        table.register( "random", new RandomFunction() );
        table.register( "sqrt", new SqrtFunction() );
        table.register( "ln", new LnFunction() );
        table.register( "exp", new ExpFunction() );
        table.register( "sin", new SinFunction() );
        table.register( "cos", new CosFunction() );
        table.register( "tg", new TanFunction() );
        table.register( "arcsin", new ArcsinFunction() );
        table.register( "arccos", new ArccosFunction() );
        table.register( "arctg", new ArctgFunction() );
        table.register( "max", new MaxFunction() );
        table.register( "min", new MinFunction() );
        table.register( "dist", new DistanceFunction() );
        table.register( "getX", new GetXFunction() );
        table.register( "getY", new GetYFunction() );
        table.register( "deg", new DegFunction() );
        table.register( "deg180", new Deg180Function() );
        table.register( "rad", new RadFunction() );
        table.register( "area", new AreaFunction() );
        table.register( "areaOri", new SignedAreaFunction() );
    }

    /**
     * A repeated name overwrites the previous entry.
     */
    public void register( String name, Evaluable function ) {
        functions.put( name, function );
    }
    
    @Override
    public Evaluable lookup( String functionName ) {
        // A missing name throws instead of returning null, so callers never receive a null
        // Evaluable.
        Evaluable function = ( Evaluable ) functions.get( functionName );
        if ( function == null )
            throw new UnknownFunctionException( "Unknown function " + functionName );
        return function;
    }

}
