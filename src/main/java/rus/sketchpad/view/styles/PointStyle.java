/*
 * Holds a point's drawing settings beyond the base color: shape, fill color, size, and whether the
 * border and the interior are painted. Each setter fires a state change named after its field, and
 * the palette color maps to the fill color. Loading keeps the field initializers as the defaults
 * for border, interior and size.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.gui.Named;
import rus.sketchpad.view.PointType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.settings.ValueCodec;

/**
 * Стиль для точки. Позволяет задавать тип вершины (кружок, квадрат и тп), размера вершины, цвета заливки, границы вершины
 */
@Named(name = "/rus/sketchpad/view/styles/PointStyle.xml")
public class PointStyle extends AbstractStyle {
    private PointType pointType;
    private Color fillingColor;
    /**
     * These initializers also act as the loading defaults, because the reading constructor passes
     * the current values as fallbacks.
     */
    private int size = 3;
    private boolean paintBorder = true;
    private boolean paintInterior = true;

    /**
     * Leaves size at 3 and both paint flags on.
     */
    public PointStyle(Color pointColor, PointType pointType, Color fillingColor) {
        super("point-style", pointColor);
        this.pointType = pointType;
        this.fillingColor = fillingColor;
    }

    public PointStyle(NodeReader node) throws StorageException {
        super(node, "point-style", Color.BLUE);
        // A missing shape or fill falls back to SQUARE and red, while the border and interior
        // flags keep their initialized values.
        pointType = (PointType) node.getChild("point-type").getObjectOr(PointType.SQUARE);
        fillingColor = (Color) node.getChild("filling-color").getObjectOr(Color.RED);

		paintBorder = node.getChild("paint-border").getBooleanOr(paintBorder);
		paintInterior = node.getChild("paint-interior").getBooleanOr(paintInterior);
        // getInt is given the current value, so a missing size child keeps 3.
        size = node.getChild("size").getInt(size);
    }

    public PointType getPointType() {
        return pointType;
    }

    public void setPointType(PointType pointType) {
        this.pointType = pointType;
        fireStateChanged("pointType");
    }

	public boolean isPaintBorder() {
		return paintBorder;
	}

	public void setPaintBorder(boolean paintBorder) {
		this.paintBorder = paintBorder;
		fireStateChanged("paintBorder");
	}

	public boolean isPaintInterior() {
		return paintInterior;
	}

	public void setPaintInterior(boolean paintInterior) {
		this.paintInterior = paintInterior;
		fireStateChanged("paintInterior");
	}

	public Color getFillingColor() {
        return fillingColor;
    }

    public void setFillingColor(Color fillingColor) {
        this.fillingColor = fillingColor;
        fireStateChanged("fillingColor");
    }

    @Override
    public void setPaletteColor(Color c) {
        setFillingColor(c);
    }

    @Override
    public Color getPaletteColor() {
        return fillingColor;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
        fireStateChanged("size");
    }

    /**
     * Writes the same five child names that the reading constructor looks up.
     */
    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("point-type").put(pointType);
        writer.openChild("filling-color").put(fillingColor);
        writer.openChild("paint-border").putBoolean(paintBorder);
	    writer.openChild("paint-interior").putBoolean(paintInterior);
        writer.openChild("size").putInt(size);
    }

    @Override
    public String toString() {
        return "{color:" + ValueCodec.formatColor(color, true)
                + "; fillingColor: " + ValueCodec.formatColor(color, true)
                + "; pointType:" + pointType.getName() + "}";
    }

}
