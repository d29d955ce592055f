/*
 * Fixed set of two fill patterns, solid and plain grid, as shared constants; the private
 * constructor stops other values from being created.
 */
package rus.sketchpad.view;

import rus.sketchpad.helpers.EnumType;

public class FilledPatternType extends EnumType {
    public static final FilledPatternType SOLID = new FilledPatternType("patterntype.solid");
    public static final FilledPatternType PLAIN_GRID = new FilledPatternType("patterntype.plaingrid");

    private FilledPatternType(String name) {
        super(name);
    }

}
