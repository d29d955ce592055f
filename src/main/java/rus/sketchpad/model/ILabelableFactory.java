/*
 * Adds access to a label generator to the canvas object factory.
 */
package rus.sketchpad.model;

import labels.generator.UidGenerator;

public interface ILabelableFactory extends ICanvasObjectFactory {
    public UidGenerator getLabelGenerator();
}
