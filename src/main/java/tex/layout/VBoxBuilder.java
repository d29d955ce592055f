/*
 * Builds a vertical stack from the reduced atoms and chooses the stack type from the alignment
 * set, which must name at least one alignment.
 */
package tex.layout;

import layout.Box;
import layout.StackFirstBox;
import layout.StackLastBox;

import java.awt.Color;
import java.util.EnumSet;

public class VBoxBuilder extends BoxListBuilder {

    @Override
    public Box build(EnumSet alignments) {
        // Lower-item alignment wins when both values are present; an empty set throws.
        if( alignments.contains( VBoxAlignment.VBOX_ALIGNED_BY_LOWER_ITEM ) )
            return new StackLastBox( items, Color.BLACK );
        else if( alignments.contains( VBoxAlignment.VBOX_ALIGNED_BY_UPPER_ITEM ) )
            return new StackFirstBox( items, Color.BLACK );
        else
            throw new IllegalStateException(
                    "No VBox alignment parameter specified!" );
    }
}
