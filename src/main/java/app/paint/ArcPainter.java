/*
 * Paints arc and circle objects onto a Graphics2D in screen coordinates and reports their screen
 * bounds. paint converts the model radius to screen units and picks a route: under a size limit it
 * draws a real ellipse or Arc2D through drawShape; at or past the limit it draws straight segments
 * clipped to the view frame instead. The limit is 20000 when a parent point lies on the arc and
 * 40000 otherwise. Every route ends in drawShape or drawLine, which skip work outside the clip
 * rectangle, apply the curve style, and add two selection strokes 2 pixels to each side when the
 * object is selected and not tracing.
 */
package app.paint;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ISmartable;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.CurveStyle;

public class ArcPainter extends ObjectPainter
{
    /**
     * Draws the shape with the curve style, then, for a selected object, reframes the same shape
     * to radii width±2 and height±2 around center and draws it twice, giving one ring outside and
     * one inside. A screen radius of 50 gives rings at 52 and 48. The passed shape is mutated and
     * is left at the inner frame on return. Arc2D.setFrame keeps the start and extent angles, so
     * an arc's highlight covers the same span.
     */
    protected void drawShape( Point2D center, ModelPoint size, RectangularShape shape,
        Graphics2D graphics2D, ObjectColors objectColors, CurveStyle style )
    {
        // A bounding-box test against the clip is enough to skip a shape that cannot reach any
        // visible pixel.
        if( !shape.getBounds2D().intersects( objectColors.getClipRect() ))
            return; // not visible

        applyStyle( objectColors, style, graphics2D );
        graphics2D.draw( shape );

        if( objectColors.isSelected() && !objectColors.isTracing() ) {
            applySelectedStyle( objectColors, style, graphics2D );
            double w = size.width+2;
            double h = size.height+2;
            shape.setFrame( center.getX()-w, center.getY()-h, w*2, h*2 );
            graphics2D.draw( shape );
            w = size.width-2;
            h = size.height-2;
            shape.setFrame( center.getX()-w, center.getY()-h, w*2, h*2 );
            graphics2D.draw( shape );
        }
    }

    /**
     * Line counterpart of drawShape: draws start to end, and for a selected object draws two
     * copies shifted 2 pixels to each side of it.
     */
    private void drawLine(java.awt.Graphics2D graphics2D,
    java.awt.geom.Point2D start, java.awt.geom.Point2D end,
    rus.sketchpad.view.styles.CurveStyle style,
    rus.sketchpad.view.ObjectColors objectColors)
    {
        final Line2D line = new Line2D.Double(start, end);
        if (!line.intersects(objectColors.getClipRect())) return;

        applyStyle(objectColors, style, graphics2D);
        graphics2D.draw(line);

        if (objectColors.isSelected() && !objectColors.isTracing()) {

            // For a horizontal line from (0,0) to (10,0): dx=-10, dy=0, length=10, so offx=0 and
            // offy=2, giving copies at y=2 and y=-2. When start equals end, length is 0 and the
            // offsets come out as NaN.
            double dx = start.getX() - end.getX();
            double dy = start.getY() - end.getY();
            double length = Math.sqrt(dx*dx + dy*dy);
            /* vector (2*dy/length ; -2*dx/length) is perpendicular to (dx, dy). */
            double offx = 2.0 * dy / length;
            double offy = -2.0 * dx / length;

            applySelectedStyle(objectColors, style, graphics2D);
            line.setLine(start.getX() + offx, start.getY() + offy,
               end.getX() + offx, end.getY() + offy);
            graphics2D.draw(line);
            line.setLine(start.getX() - offx, start.getY() - offy,
               end.getX() - offx, end.getY() - offy);
            graphics2D.draw(line);
        }
    }

    protected void drawCircle( ICircleObject iCircleObject,
        Space space, java.awt.Graphics2D g, ObjectColors objectColors, CurveStyle curveStyle )
    {
        // The screen radius has separate width and height, so the shape is framed as center minus
        // radius with twice the radius as size.
        final java.awt.geom.Point2D centerPoint = space.vectorToPoint( iCircleObject.getCenter());
        final rus.sketchpad.model.ModelPoint radius = space.sizeToScreen( iCircleObject.getRadius(), iCircleObject.getRadius());
        final RectangularShape circleShape;
        circleShape = new Ellipse2D.Double( centerPoint.getX()-radius.width, centerPoint.getY()-radius.height, radius.width*2, radius.height*2 );
        drawShape( centerPoint, radius, circleShape, g, objectColors, curveStyle );
    }

    /**
     * Builds an open Arc2D on the circle's screen frame with zero angles, then sets its span from
     * the two end points. Arc2D.setAngles(Point2D, Point2D) measures both angles from the frame
     * center and runs counterclockwise from the first point to the second, so the order of angle0
     * and angle matters.
     */
    protected void drawArc( ISheet iSheet, CanvasView canvasView, IArcObject iArcObject,
        Space space, java.awt.Graphics2D g, ObjectColors objectColors, CurveStyle curveStyle )
    {
        final Point2D centerPoint = space.vectorToPoint( iArcObject.getCenter());
        final ModelPoint radius = space.sizeToScreen( iArcObject.getRadius(), iArcObject.getRadius());
        final Arc2D arcShape = new Arc2D.Double( centerPoint.getX()-radius.width, centerPoint.getY()-radius.height,
            radius.width*2, radius.height*2, 0, 0, Arc2D.OPEN );
        double angle0 = iArcObject.getRangeLower();
        double angle = iArcObject.getRangeUpper();
        // Only an ISmartable that reports isSmart replaces the stored range with the one computed
        // for the current sheet and view.
        if( iArcObject instanceof ISmartable && ((ISmartable)iArcObject).isSmart()) {
            Interval range = ((ISmartable)iArcObject).getSmartRange( iSheet, canvasView );
            angle0 = range.getLower();
            angle = range.getUpper();
        }
        // End points are mapped to screen space before setAngles, so the angles are measured in
        // the same y-down space as the arc's frame.
        Vector2D p1 = iArcObject.toCoordinate( angle0 );
        Vector2D p2 = iArcObject.toCoordinate( angle );
        arcShape.setAngles( space.vectorToPoint( p1 ), space.vectorToPoint( p2 ));

        drawShape( centerPoint, radius, arcShape, g, objectColors, curveStyle );
    }

    /**
     * Returns the first point GeometryUtils reports where the circle meets the rectangle, or null
     * when it reports none.
     */
    protected Vector2D firstIntersection( Vector2D center, double radius, Rectangle2D rectangle2D )
    {
        List list = GeometryUtils.circleRectangleIntersections( center, radius, rectangle2D );
        return ( list.isEmpty() ) ? null : (Vector2D)list.get( 0 );
    }

    /**
     * Collects, in parent order, the vectors of the parent point objects that lie on the arc;
     * other parents are skipped. drawArcFromParents depends on this order for its three-point
     * case.
     */
    protected List findPointsOnArc( IArcObject iArcObject )
    {
        List parents = iArcObject.getParents();
        List points = new ArrayList( 3 );
        Object parentObject;

        for( final Object parent : parents) {

            parentObject = parent;

            if( parentObject instanceof IPointObject ) {

                if( iArcObject.contains( ((IPointObject)parentObject).getVector() ))
                    points.add( ((IPointObject)parentObject).getVector() );
            }
        }
        return points;
    }

    /**
     * Rebuilds the full list on each call just to test whether it is empty.
     */
    protected boolean hasPointsOnArc( IArcObject iArcObject )
    {
        return ( !findPointsOnArc( iArcObject ).isEmpty() );
    }

    /**
     * Draws the visible part of the line vectorStart + t*vectorDirection. The interval gives the
     * lowest and highest t inside the frame, and both ends are built from it, so the segment can
     * extend on either side of vectorStart. A null interval means the line misses the frame and
     * nothing is drawn.
     */
    protected void drawClippedRay( Vector2D vectorStart, Vector2D vectorDirection,
        Space space, Graphics2D g, ObjectColors objectColors, CurveStyle curveStyle )
    {
        final Rectangle2D frame = space.getFrame();
        Interval ri = GeometryUtils.lineRectangleRange( frame, vectorStart, vectorDirection );
        if( ri == null )
            return ;

        final Vector2D start = new Vector2D( vectorStart.getX()+ri.getLower()*vectorDirection.getX(), vectorStart.getY()+ri.getLower()*vectorDirection.getY());
        final Vector2D stop = new Vector2D( vectorStart.getX()+ri.getUpper()*vectorDirection.getX(), vectorStart.getY()+ri.getUpper()*vectorDirection.getY());
        final Point2D startPoint = space.vectorToPoint( start );
        final Point2D stopPoint = space.vectorToPoint( stop );

        drawLine( g,  startPoint, stopPoint, curveStyle, objectColors );
    }

    /**
     * Stands in for a huge arc with one straight line. With exactly three points on the arc, the
     * line is parallel to the first two points and lies halfway toward the third. With zero or one
     * point, it is the tangent at the first place the circle crosses the frame. Any other count
     * throws.
     */
    protected void drawArcFromParents( IArcObject iArcObject, Space space,
        Graphics2D g, ObjectColors objectColors, CurveStyle curveStyle )
    {
        List list = findPointsOnArc( iArcObject );
        final Rectangle2D rectangle2d = space.getFrame();
        final Vector2D vectorNormal, vectorStart;
        double d;

        if( 3 == list.size() ) { // we have 3 points that we should use for drawing the arc...

            final Vector2D points[] = (Vector2D[])( list.toArray( new Vector2D[0] ));
            vectorNormal = points[1].diff( points[0] );
            Vector2D vector2d3 = new Vector2D( -vectorNormal.getY(), vectorNormal.getX() );
            vector2d3 = vector2d3.norm();
            // d is the signed distance of points[2] from the line through points[0] along
            // vectorNormal. For points (0,0), (4,0), (2,2): d and the unit perpendicular give
            // vectorStart (0,1) whichever sign diff uses, so the line drawn is y=1.
            d = ( (points[0].x-points[2].x)*vectorNormal.y + vectorNormal.x*(points[2].y-points[0].y) )
                / Math.sqrt( vectorNormal.x*vectorNormal.x + vectorNormal.y*vectorNormal.y );
            vectorStart = new Vector2D( points[0].x+vector2d3.x*d/2, points[0].y+vector2d3.y*d/2 );
        }
        else if( 1 < list.size() ) {
            // Reached for two points, or four or more, since three is handled above.
            throw new IllegalStateException( "Attempted to render the unknown type of circle! parents: "+list.size() );
        }
        else {
            vectorStart = firstIntersection( iArcObject.getCenter(), iArcObject.getRadius(), rectangle2d );
            if( null == vectorStart )
                return ;
            // A line perpendicular to the radius at the crossing point is the circle's tangent
            // there.
            final Vector2D radial = iArcObject.getCenter().diff( vectorStart );
            vectorNormal = new Vector2D( -radial.getY(), radial.getX() );
        }
        drawClippedRay( vectorStart, vectorNormal, space, g, objectColors, curveStyle );
    }

    /**
     * Treats the smart range as fractions of a full turn: each bound times 2π is an angle, so 0.25
     * becomes π/2. The two circle points at those angles are joined by a straight segment.
     */
    protected void drawSmartCircle(ISheet iSheet, CanvasView canvasView, ICircleObject iCircleObject,
        Space space, java.awt.Graphics2D g, ObjectColors objectColors, CurveStyle curveStyle)
    {
        final Vector2D center = iCircleObject.getCenter();
        final double radius = iCircleObject.getRadius();
        final Interval range = iCircleObject.getSmartRange(iSheet, canvasView);

        final double angle0 = range.getLower() * Math.PI * 2;
        final double angle = range.getUpper() * Math.PI * 2;

        final Vector2D point1 = new Vector2D(
            center.getX() + radius * Math.cos(angle0),
            center.getY() + radius * Math.sin(angle0)
        );

        final Vector2D point2 = new Vector2D(
            center.getX() + radius * Math.cos(angle),
            center.getY() + radius * Math.sin(angle)
        );

        /* We now have two points to interpolate the line.
         * Now we'll draw the line only if part of it lies in the frame.
         */

        final Vector2D dir = point2.diff(point1);
        final Rectangle2D frame = space.getFrame();

        // The interval only decides whether the line through the two points reaches the frame; the
        // segment drawn still runs between point1 and point2.
        final Interval ri = GeometryUtils.lineRectangleRange(frame, point1, dir);
        if (ri == null) return; // no visible portion of the line

        /* We have the coordinates of the start and the end. */
        final Point2D pt1 = space.vectorToPoint(point1);
        final Point2D pt2 = space.vectorToPoint(point2);

        drawLine(g, pt1, pt2, curveStyle, objectColors);
    }

    /**
     * Returns false only when both polar angles around center fall on the same side of π and
     * angle2 is below angle1. When they fall on opposite sides it returns true. For example,
     * angle1=1 and angle2=0.5 gives false, while angle1=1 and angle2=4 gives true.
     */
    protected boolean isAngleBetween(Vector2D center, Vector2D pt1, Vector2D pt2)
    {
        // compare the angles of pt1 and pt2 around the center.
        final double angle1 = pt1.diff(center).phi();
        final double angle2 = pt2.diff(center).phi();
        if (angle1 <= Math.PI) {
            if (angle2 <= Math.PI) {
                if (angle2 >= angle1)
                    return true;
                return false;
            } else
                return true;
        } else if (angle2 <= Math.PI)
            return true;
        else if (angle2 >= angle1)
            return true;
        return false;
    }

    /**
     * Draws a large arc's stored range as straight pieces between the end points from
     * toCoordinate. If isAngleBetween holds, it draws the chord from point1 to point2. Otherwise
     * it draws two pieces, each starting at one end point, pointing away from the other, and
     * stopping where it leaves the frame.
     */
    protected void drawClippedArc(ISheet iSheet, CanvasView canvasView, IArcObject iArcObject,
        Space space, java.awt.Graphics2D g, ObjectColors objectColors, CurveStyle curveStyle)
    {
        final double angle0 = iArcObject.getRangeLower();
        final double angle = iArcObject.getRangeUpper();

        final Vector2D point1 =
            iArcObject.toCoordinate(angle0);
        final Vector2D point2 =
            iArcObject.toCoordinate(angle);

        final Vector2D center = iArcObject.getCenter();
        final Rectangle2D frame = space.getFrame();

        /* Either draw the segment between the end points, or the two rays
         * that run outward from the end points away from each other.
         */
        if (isAngleBetween(center, point1, point2)) {
            final Interval ri = GeometryUtils.lineRectangleRange(frame, point1, point2.diff(point1));
            if (ri == null) return; // no visible portion of the line

            /* We have the coordinates of the start and the end. */
            final Point2D pt1 = space.vectorToPoint(point1);
            final Point2D pt2 = space.vectorToPoint(point2);
            drawLine(g, pt1, pt2, curveStyle, objectColors);

        } else {
            // each ray is drawn up to where it leaves the frame.
            final Vector2D dir1 = point2.diff(point1);
            final Vector2D dir2 = point1.diff(point2);
            final Interval ri1 = GeometryUtils.lineRectangleRange(frame, point2, dir1);
            final Interval ri2 = GeometryUtils.lineRectangleRange(frame, point1, dir2);

            if (null != ri1) {
                // ri1.getUpper() is the parameter where the line from point2 along dir1 leaves the
                // frame, so diffEnd is the exit point.
                final Vector2D diffEnd = point2.add(dir1.mul(ri1.getUpper()));
                final Point2D pt1 = space.vectorToPoint(point2);
                final Point2D pt2 = space.vectorToPoint(diffEnd);
                drawLine(g, pt1, pt2, curveStyle, objectColors);
            }

            if (null != ri2) {
                final Vector2D diffEnd = point1.add(dir2.mul(ri2.getUpper()));
                final Point2D pt1 = space.vectorToPoint(point1);
                final Point2D pt2 = space.vectorToPoint(diffEnd);
                drawLine(g, pt1, pt2, curveStyle, objectColors);
            }
        }
    }

    protected void drawArcOrCircle(ISheet iSheet, CanvasView canvasView, IArcObject iArcObject,
        Space space, java.awt.Graphics2D g, ObjectColors objectColors, CurveStyle curveStyle)
    {
        if( iArcObject instanceof ICircleObject )
            drawSmartCircle( iSheet, canvasView, (ICircleObject)iArcObject, space, g, objectColors, curveStyle );
        else
            drawClippedArc( iSheet, canvasView, iArcObject, space, g, objectColors, curveStyle );
    }

    public void paint( ISheet iSheet, ICanvasObject iCanvasObject,
        Graphics2D g, ObjectColors objectColors, CanvasView canvasView )
    {
        IArcObject arcObject = (IArcObject)iCanvasObject;
        CurveStyle curveStyle = (CurveStyle)arcObject.getStyle();
        Space space = iCanvasObject.getOwner().getSpace();
        ModelPoint radius = space.sizeToScreen( arcObject.getRadius(), arcObject.getRadius() );
        // Smaller limit when parent points lie on the arc, since getBounds and drawArcFromParents
        // treat such arcs differently past 20000.
        double dMaxRadius = ( hasPointsOnArc( arcObject )
            ? 20000.0
            : 40000.0
        );
        // Only a circle can turn off smart drawing; every non-circle arc counts as smart, so the
        // ICircleObject casts in the non-smart branches hold.
        boolean enableSmart = ( arcObject instanceof ICircleObject )
            ? ((ICircleObject)arcObject).isSmart()
            : true;

        // if the arc/circle is too large we'll draw it defensively.

        if( !( radius.width < dMaxRadius && radius.height < dMaxRadius ) ) {
            // defensive case. can't render such arc normally
            if( !enableSmart ) {
                drawArcFromParents( arcObject, space, g, objectColors, curveStyle );
            } else {
                drawArcOrCircle( iSheet, canvasView, arcObject, space,
                    g, objectColors, curveStyle );
            }
        }
        else if( !enableSmart )
            drawCircle( (ICircleObject)arcObject, space, g, objectColors, curveStyle );
        else
            drawArc( iSheet, canvasView, arcObject, space, g, objectColors, curveStyle );
    }

    @Override
    public Rectangle2D getBounds( ICanvasObject iCanvasObject, ISheet iSheet, CanvasView canvasView )
    {
        IArcObject arcObject = (IArcObject)iCanvasObject;
        Space space = iCanvasObject.getOwner().getSpace();
        final Point2D centerPoint = space.vectorToPoint( arcObject.getCenter());
        final ModelPoint radius = space.sizeToScreen( arcObject.getRadius(), arcObject.getRadius());
        // At or past 20000 screen units no bounds are returned. Otherwise the margin is 2 for the
        // selection rings plus 6 more on each side: a radius of 100 gives a box 216 wide.
        if( radius.width >= 20000.0 || radius.height >= 20000.0 )
            return null;
        else {
            double n = radius.width+2+6;
            double n1 = radius.height+2+6;
            return new Rectangle2D.Double( centerPoint.getX()-n, centerPoint.getY()-n1, n*2, n1*2 );
        }
    }
}
