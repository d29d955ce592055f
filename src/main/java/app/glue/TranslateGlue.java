package app.glue;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.IMovableGlue;

//Marker Interface for Translate Glue.
@Named(name = "/rus/sketchpad/model/impl/geom/transformations/ITranslateGlue.xml")
public interface TranslateGlue extends IMovableGlue {
}
