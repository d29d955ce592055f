/*
 * Stored template that configures new filled polygons; storage identifies it by TYPE_ID, which
 * FilledPolygonType also lists and loads.
 */
package app.polygon;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.FilledStyle;

import app.settings.CanvasObjectTemplate;
import app.settings.NodeReader;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/decorative/polygon/filled-template.xml")
public class FilledTemplate extends CanvasObjectTemplate {
    public static final String TYPE_ID = "filled-template";

    public FilledTemplate(FilledStyle style, EditableItem editableItem) {
        super(style, editableItem);
    }

    public FilledTemplate(NodeReader node) throws StorageException {
        super(node);
    }

    @Override
    public void setup(ICanvasObject obj) {
        super.setup(obj);
    }


    public String getTypeID() {
        return TYPE_ID;
    }

    /**
     * Untyped entry point; any object that does not implement ICanvasObject fails here with
     * ClassCastException.
     */
    public void setup(Object obj) {
        setup((ICanvasObject) obj);
    }
}
