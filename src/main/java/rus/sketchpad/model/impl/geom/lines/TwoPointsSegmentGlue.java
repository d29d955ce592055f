/*
 * Passes the "segment-glue:two-points" identifier to PointPairLineGlue for a segment between two
 * points, both when built from the points and when read from storage, and adds no behavior of its
 * own.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.IPointObject;

import app.settings.NodeReader;
import app.settings.StorageException;

import rus.sketchpad.gui.Named;

@Named(name = "/rus/sketchpad/model/impl/geom/lines/TwoPointsLineSegmentGlue.xml")
public class TwoPointsSegmentGlue extends PointPairLineGlue {
    public TwoPointsSegmentGlue(IPointObject startPoint, IPointObject endPoint) {
        super(startPoint, endPoint, "segment-glue:two-points");
    }

    public TwoPointsSegmentGlue(final NodeReader in) throws StorageException {
        super(in, "segment-glue:two-points");
    }

}
