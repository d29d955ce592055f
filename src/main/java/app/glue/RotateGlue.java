package app.glue;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.IMovableGlue;

//Marker Interface for Rotate Glue.
@Named(name = "/rus/sketchpad/model/impl/geom/transformations/IRotateGlue.xml")
public interface RotateGlue extends IMovableGlue {
}
