/*
 * Contract for collecting layout atoms in order and producing one finished box from them.
 */
package tex.layout;

import layout.Atom;
import layout.Box;

import java.util.EnumSet;
import java.util.List;

public interface BoxBuilder {

    void add( final Atom atom );

    void addAll( final List atoms );

    Box build( EnumSet alignment );

}
