/*
 * Base for box builders that keep the added atoms in one list and simplify that list as each atom
 * arrives. Every add appends the atom and then applies reduce to the top two items until no rule
 * matches. Adjacent stretches are summed, and adjacent shrinks are summed. A stretch or shrink
 * directly before a box is wrapped with that box into a kern or offset box. Subclasses supply only
 * build, which turns the reduced list into a horizontal or vertical box.
 */
package tex.layout;

import glue.GlueSpec;
import glue.ShrinkLength;
import glue.StretchLength;
import layout.Atom;
import layout.Box;
import layout.KernBox;
import layout.OffsetBox;

import java.util.LinkedList;
import java.util.List;

public abstract class BoxListBuilder implements BoxBuilder {

    /**
     * Reduced atoms in insertion order; subclasses hand this list to the box they build.
     */
    protected final List items = new LinkedList();
    /**
     * Kept equal to items.size() by add and replaceTop, because reduce and replaceTop index the
     * list through it.
     */
    protected int itemCount = 0;

    @Override
    public void add( final Atom atom ) {
        items.add( atom );
        // The count must grow before reduce runs, since reduce reads the top two items through it.
        // The loop keeps reducing while each step succeeds, so a newly formed top is checked again
        // against the item beneath it.
        itemCount++;
        while( reduce() ) ;
    }

    @Override
    public void addAll( final List atoms ) {
        for( Atom atom : (List<Atom>) atoms )
            add( atom );
    }

    /**
     * Returns true only when it replaced the top two items, and a list of fewer than two never
     * reduces. Example: a stretch of 3 followed by a stretch of 4 becomes one stretch of 7. A
     * GlueSpec after a GlueSpec or a box is left as is. Every pairing not handled here throws
     * IllegalArgumentException, so after the first item only boxes, stretches, shrinks and
     * GlueSpecs are accepted.
     */
    private boolean reduce() {
        if( itemCount < 2 )
            return false;
        Atom lastButOne = (Atom) items.get( itemCount - 2 );
        Atom last = (Atom) items.get( itemCount - 1 );
        if( last instanceof Box ) {
            if( lastButOne instanceof StretchLength ) {
                StretchLength stretch = (StretchLength) lastButOne;
                Box box = (Box) last;
                replaceTop( 2, new KernBox( box, stretch ) );
                return true;
            } else if( lastButOne instanceof ShrinkLength ) {
                ShrinkLength shrink = (ShrinkLength) lastButOne;
                Box box = (Box) last;
                replaceTop( 2, new OffsetBox( box, shrink ) );
                return true;
            } else {
                return false;
            }
        } else if( last instanceof StretchLength ) {
            if( lastButOne instanceof StretchLength ) {
                StretchLength stretch = (StretchLength) lastButOne;
                StretchLength otherStretch = (StretchLength) last;
                replaceTop( 2, new StretchLength(
                        stretch.getValue() + otherStretch.getValue() ) );
                return true;
            } else {
                return false;
            }
        } else if( last instanceof ShrinkLength ) {
            if( lastButOne instanceof ShrinkLength ) {
                ShrinkLength shrink = (ShrinkLength) lastButOne;
                ShrinkLength otherShrink = (ShrinkLength) last;
                replaceTop( 2, new ShrinkLength(
                        shrink.getValue() + otherShrink.getValue() ) );
                return true;
            } else {
                return false;
            }
        } else if( last instanceof GlueSpec ) {
            if(    ( lastButOne instanceof GlueSpec )
                || ( lastButOne instanceof Box )
                ) return false;
            else {
                throw new IllegalArgumentException( last
                            + " can't follow " + lastButOne
                            + " in the box!" );
            }
        } else {
            throw new IllegalArgumentException( last
                            + " can't follow " + lastButOne
                            + " in the box!" );
        }
    }

    // removes the last num items and appends the replacement
    private void replaceTop( int num, Atom replacement ) {
        // Removes from the end by index, which is correct only while itemCount matches the list
        // size.
        for( int count = 0; count < num; count++ ) {
            items.remove( itemCount - 1 );
            itemCount--;
        }
        items.add( replacement );
        itemCount++;
    }
}
