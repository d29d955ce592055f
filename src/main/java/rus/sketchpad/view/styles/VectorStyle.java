/*
 * Adds an arrowhead length, width and kind to a curve style for vectors. Loading starts from the
 * initialized values 5, 5 and PLAIN and overrides them with any stored children. The direct
 * constructor sets the length and the kind but leaves the width at 5.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.view.LineType;
import rus.sketchpad.view.VectorArrowType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class VectorStyle extends CurveStyle {
    private int arrowLength = 5;
    private int arrowWidth = 5;
    private VectorArrowType arrowType = VectorArrowType.PLAIN;

    public VectorStyle(NodeReader node) throws StorageException {
        super(node, "vector-style");
        arrowLength = node.getChild("arrow-length").getInt(arrowLength);
        arrowWidth = node.getChild("arrow-width").getInt(arrowWidth);
        arrowType = (VectorArrowType) node.getChild("arrow-type").getObjectOr(arrowType);
    }

    /**
     * arrowSize is stored as the arrow length only.
     */
    public VectorStyle(Color c, LineType lineStyle, int arrowSize, VectorArrowType arrowType) {
        super("vector-style", c, lineStyle);
        this.arrowLength = arrowSize;
        this.arrowType = arrowType;
    }

    public int getArrowLength() {
        return arrowLength;
    }

    public void setArrowLength(int arrowLength) {
        this.arrowLength = arrowLength;
        fireStateChanged("arrowLength");
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        fireStateChanged("arrowWidth");
    }

    public VectorArrowType getArrowType() {
        return arrowType;
    }

    public void setArrowType(VectorArrowType arrowType) {
        this.arrowType = arrowType;
        fireStateChanged("arrowType");
    }

    @Override
    public void save(NodeWriter node) throws StorageException {
        // The length is written under both arrow-length and arrow-size, while loading reads only
        // arrow-length.
        super.save(node);
        node.openChild("arrow-length").putInt(arrowLength);
        node.openChild("arrow-width").putInt(arrowWidth);
        node.openChild("arrow-size").putInt(arrowLength);
        node.openChild("arrow-type").put(arrowType);
    }
}
