/*
 * Turns the reduced atoms into one black horizontal box and ignores the alignment set.
 */
package tex.layout;

import layout.Box;
import layout.HorizontalBox;

import java.awt.Color;
import java.util.EnumSet;

public class HBoxBuilder extends BoxListBuilder {

    @Override
    public Box build(EnumSet alignments) {
        return new HorizontalBox( items, Color.BLACK );
    }
}
