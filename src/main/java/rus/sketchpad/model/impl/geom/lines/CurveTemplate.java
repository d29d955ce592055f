/*
 * Holds the default style, editable-item settings and the smart flag and extent for new curves,
 * and copies them onto an object when setup is called. The two smart values are read from storage
 * in one constructor and written back in save, and setup copies them only into objects that
 * implement ISmartable.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ISmartable;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.CurveStyle;

import app.settings.CanvasObjectTemplate;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

import rus.sketchpad.gui.Named;

@Named(name = "/rus/sketchpad/model/impl/geom/lines/curve-template.xml")
public class CurveTemplate extends CanvasObjectTemplate {

    public static final String TYPE_ID = "curve-template";
    private boolean smart;
    private double smartExtent;

    public CurveTemplate(CurveStyle style, EditableItem editableItem, boolean smart, double smartExtent) {
        super(style, editableItem);
        this.smart = smart;
        this.smartExtent = smartExtent;
    }

    public CurveTemplate(final NodeReader in) throws StorageException {
        super(in);
        // A template stored without these children loads as not smart, with an extent of 1.0.
        smart = in.getChild("smart").getBooleanOr(false);
        smartExtent = in.getChild("smart-extent").getDoubleOr(1.0);
    }

    public String getTypeID() {
        return TYPE_ID;
    }

    public boolean isSmart() {
        return smart;
    }

    public void setSmart(boolean smart) {
        this.smart = smart;
    }

    public double getSmartExtent() {
        return smartExtent;
    }

    public void setSmartExtent(double smartExtent) {
        this.smartExtent = smartExtent;
    }

    @Override
    public void setup(final ICanvasObject object) {
        super.setup(object);
        // Objects that are not ISmartable get only the inherited setup; for the rest the extent is
        // set before the flag.
        if (object instanceof ISmartable) {
            ISmartable sm = (ISmartable) object;
            sm.setSmartExtent(smartExtent);
            sm.setSmart(smart);
        }
    }

    @Override
    public void save(final NodeWriter out) throws StorageException {
        super.save(out);
        out.openChild("smart").putBoolean(smart);
        out.openChild("smart-extent").putDouble(smartExtent);
    }
}
