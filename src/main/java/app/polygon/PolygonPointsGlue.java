/*
 * Points glue stored under the "filledpolygon-glue:points" type id, which FilledPolygonType.load
 * maps back to the reading constructor.
 */
package app.polygon;

import java.util.List;

import app.settings.NodeReader;
import app.settings.StorageException;

public class PolygonPointsGlue extends PointsGlueBase {
    public PolygonPointsGlue(List parents) {
        super("filledpolygon-glue:points", parents);
    }

    public PolygonPointsGlue(NodeReader node) throws StorageException {
        super(node, "filledpolygon-glue:points");
    }
}
