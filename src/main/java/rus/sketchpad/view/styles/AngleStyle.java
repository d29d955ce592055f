/*
 * Extends a curve style for angle marks with an angle shape and a fill color, and each setter
 * fires a state change named after its field. The palette color reads and writes the fill color
 * rather than the line color inherited from the base style.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import rus.sketchpad.gui.Named;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.LineType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/view/styles/AngleStyle.xml")
public class AngleStyle extends CurveStyle {
    protected AngleType angleType;
    protected Color fillingColor;

    public AngleStyle(Color color, LineType line, AngleType type, Color fillingColor) {
        super("angle-style", color, line);
        this.angleType = type;
        this.fillingColor = fillingColor;
    }

    public AngleStyle(NodeReader node) throws StorageException {
        super(node, "angle-style");
        // The fill color is read with no fallback, while the angle type falls back to ARC. save
        // writes both children.
        fillingColor = (Color) node.getChild("filling-color").getObject();
        angleType = (AngleType) node.getChild("angle-type").getObjectOr(AngleType.ARC);
    }

    public AngleType getAngleType() {
        return angleType;
    }

    public void setAngleType(AngleType t) {
        angleType = t;
        fireStateChanged("angleType");
    }

    @Override
    public void save(NodeWriter node) throws StorageException {
        super.save(node);
        node.openChild("angle-type").put(angleType);
        node.openChild("filling-color").put(fillingColor);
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
        // Routed through setFillingColor so that palette edits fire the same fillingColor change.
        setFillingColor(c);
    }

    @Override
    public Color getPaletteColor() {
        return getFillingColor();
    }
}
