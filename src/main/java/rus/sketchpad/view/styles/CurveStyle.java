/*
 * Stores a curve's line type on top of the base style's color. It has constructors for direct use,
 * for subclasses that pass their own type id, and for loading. Loading falls back to blue and a
 * normal line, and toString prints the color followed by the line type's name.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.gui.Named;
import rus.sketchpad.view.LineType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.settings.ValueCodec;

@Named(name = "/rus/sketchpad/view/styles/CurveStyle.xml")
public class CurveStyle extends AbstractStyle {
    private LineType lineType;

    public CurveStyle(Color color, LineType line) {
        super("curve-style", color);
        this.lineType = line;
    }

    protected CurveStyle(String typeID, Color color, LineType line) {
        super(typeID, color);
        this.lineType = line;
    }

    public CurveStyle(NodeReader node) throws StorageException {
        super(node, "curve-style", Color.BLUE);
        lineType = (LineType) node.getChild("line-type").getObjectOr(LineType.NORMAL);
    }

    /**
     * Subclasses such as AngleStyle and VectorStyle load through this constructor, so their own
     * node id is used with the same blue and normal-line defaults.
     */
    protected CurveStyle(NodeReader node, String nodeID) throws StorageException {
        super(node, nodeID, Color.BLUE);
        lineType = (LineType) node.getChild("line-type").getObjectOr(LineType.NORMAL);
    }

    public LineType getLineType() {
        return lineType;
    }

    public void setLineType(LineType l) {
        lineType = l;
        fireStateChanged("lineType");
    }

    @Override
    public void save(NodeWriter node) throws StorageException {
        super.save(node);
        node.openChild("line-type").put(lineType);
    }

    @Override
    public String toString() {
        return "{color:" + ValueCodec.formatColor(color, true)
                + "; line-style:" + lineType.getName() + "}";
    }
}
