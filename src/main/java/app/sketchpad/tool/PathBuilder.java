/*
 * Builds a GeneralPath from a sequence of move-to and line-to points.
 */
package app.sketchpad.tool;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public interface PathBuilder {

    GeneralPath build();

    void moveTo(Point2D point);

    void lineTo(Point2D point);
}
