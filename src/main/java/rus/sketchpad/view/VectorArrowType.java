/*
 * Fixed set of three arrow styles for vectors, plain, thin and rounded, held as shared constants;
 * the private constructor stops other values from being created.
 */
package rus.sketchpad.view;

import rus.sketchpad.helpers.EnumType;

public class VectorArrowType extends EnumType {
    public static final VectorArrowType PLAIN = new VectorArrowType("arrowtype.plain");
    public static final VectorArrowType THIN = new VectorArrowType("arrowtype.thin");
    public static final VectorArrowType ROUNDED = new VectorArrowType("arrowtype.rounded");

    private VectorArrowType(String name) {
        super(name);
    }

}
