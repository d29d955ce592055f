/*
 * Template for new points that holds a PointStyle and an EditableItem in the CanvasObjectTemplate
 * base; getTypeID returns TYPE_ID, which PointComponent lists among its types and sends to the
 * reader constructor in load.
 */
package app.sketchpad.points;

import rus.sketchpad.gui.Named;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.PointStyle;

import app.settings.CanvasObjectTemplate;
import app.settings.NodeReader;
import app.settings.StorageException;

/**
 * Шаблон для новых точек (стиль и ограничения модели).
 */
@Named(name = "/rus/sketchpad/model/impl/geom/points/point-template.xml")
public class PointTemplateGlue extends CanvasObjectTemplate {
    public static final String TYPE_ID = "point-template";

    public PointTemplateGlue(PointStyle style, EditableItem editableItem) {
        super(style, editableItem);
    }

    public PointTemplateGlue(NodeReader reader) throws StorageException {
        super(reader);
    }

    public String getTypeID() {
        return TYPE_ID;
    }
}
