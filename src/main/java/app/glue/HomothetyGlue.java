package app.glue;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.IMovableGlue;

/**
 * Интерфейс обозначающий, что класс может быть использован для
 * представления данных о преобразовании гомотетии.
 */
@Named(name = "/rus/sketchpad/model/impl/geom/transformations/IHomothetyGlue.xml")
public interface HomothetyGlue extends IMovableGlue {
}
