/*
 * Binds PointPairLineGlue to the fixed glue name "line-glue:two-points" for both construction
 * paths and attaches the Named resource path to the class.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.IPointObject;

import app.settings.StorageException;
import app.settings.NodeReader;

@Named(name = "/rus/sketchpad/model/impl/geom/lines/TwoPointsLineGlue.xml")
public class TwoPointsLineGlue extends PointPairLineGlue {
  public TwoPointsLineGlue(final IPointObject firstPoint, final IPointObject secondPoint) {
    super(firstPoint, secondPoint, "line-glue:two-points");
  }

  /**
   * Uses the same glue name as the direct constructor, so saved and restored glues match.
   */
  public TwoPointsLineGlue(final NodeReader reader) throws StorageException {
    super(reader, "line-glue:two-points");
  }
}
