/*
 * Paints vector objects as a shaft from origin to origin plus vector, with a plain, thin or
 * rounded arrowhead at the tip, and reports their screen bounds. paint and getBounds both ignore a
 * zero vector and one whose own segment, parameters 0 to 1 along its line, misses the view frame.
 * drawVector also returns early when the screen bounds from computeVectorBounds miss the clip. The
 * scratchLine field is overwritten by drawVector and drawOffsetLine, so its value is meaningful
 * only during one call.
 */
package app.paint;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.VectorArrowType;
import rus.sketchpad.view.styles.VectorStyle;

public class VectorPainter extends ObjectPainter
{
    public static final double SQRT2 = Math.sqrt(2.0);

    /**
     * Mutable line shared by the shaft and selection strokes; holds whatever was drawn last.
     */
    protected final Line2D scratchLine = new Line2D.Double( 0, 0, 0, 0 );

    public void paint( ISheet iSheet, ICanvasObject iCanvasObject,
        Graphics2D graphics2D, ObjectColors objectColors, CanvasView canvasView )
    {
        IVectorObject vectorObject = (IVectorObject)iCanvasObject;
        VectorStyle vectorStyle = (VectorStyle)iCanvasObject.getStyle();
        final Vector2D direction = vectorObject.getVector();
        final Vector2D start = vectorObject.getOrigin();
        if( !(direction.x == 0 && direction.y == 0) ) {
            final Space space = iCanvasObject.getOwner().getSpace();
            Interval ri = GeometryUtils.lineRectangleRange( space.getFrame(), start, direction );
            if( ri == null ) return ; // no portion of the line is visible
            // Parameter 0 is the origin and 1 the tip, so a visible part of the infinite line that
            // lies outside [0,1] leaves nothing of the vector to draw.
            if( ri.intersectBounds( 0., 1. ) == null ) return ; // no portion of the arrow is visible

            drawVector( graphics2D, vectorObject, vectorStyle, space, objectColors );
        }
    }

    private void drawVector(Graphics2D graphics2D,
    IVectorObject vectorObject,
    VectorStyle vectorStyle,
    Space space,
    ObjectColors objectColors)
    {
        final Point2D start = space.vectorToPoint( vectorObject.getOrigin());
        final Point2D end = space.vectorToPoint( vectorObject.getOrigin().translate( vectorObject.getVector()));
        // dx and dy point from the tip back toward the origin in screen space; the arrowhead
        // corners are built along and across this direction.
        final double dx = start.getX()-end.getX();
        final double dy = start.getY()-end.getY();
        final double length = Math.sqrt(dx*dx + dy*dy);
        final double arrowWidth = vectorStyle.getArrowWidth();
        final double arrowLength = vectorStyle.getArrowLength();
        scratchLine.setLine( start, end );
        // scratchLine is set before this test, so it holds the shaft even when the method returns
        // early.
        if( ! computeVectorBounds(vectorObject, space).intersects(objectColors.getClipRect())) return;

        applyStyle(objectColors, vectorStyle, graphics2D);
        graphics2D.draw( scratchLine );

        final VectorArrowType arrowType = vectorStyle.getArrowType();
        GeneralPath path;
        // The arrowhead uses the state color for the style color, replacing whatever applyStyle
        // set.
        graphics2D.setColor( objectColors.getStateColor( vectorStyle.getColor() ));

        if( arrowType == VectorArrowType.PLAIN ) {

            path = new GeneralPath( java.awt.geom.Path2D.WIND_EVEN_ODD, 3 );
            /* a triangle {(x, y), (x - (dy*arw-dx*arl)/l, y + (dx*arw+dy*arl)/l),
             *                     (x + (dy*arw+dx*arl)/l, y - (dx*arw-dy*arl)/l)}
             */
            path.moveTo( (float)end.getX(), (float)end.getY() );
            // For a shaft from (0,0) to (100,0) with arrowWidth 4 and arrowLength 10: dx=-100,
            // dy=0, length=100. The corners are (90,-4) and (90,4), arrowLength back along the
            // shaft and arrowWidth to each side.
            path.lineTo( (float)(end.getX()-(dy*arrowWidth-dx*arrowLength)/length),
                (float)(end.getY()+(dx*arrowWidth+dy*arrowLength)/length) );
            path.lineTo( (float)(end.getX()+(dy*arrowWidth+dx*arrowLength)/length),
                (float)(end.getY()-(dx*arrowWidth-dy*arrowLength)/length) );
            path.closePath();
            graphics2D.fill( path );
        }
        else if( arrowType == VectorArrowType.THIN ) {
            // Same corners as the plain head, but as an open two-stroke path that is drawn, not
            // filled.
            path = new GeneralPath( java.awt.geom.Path2D.WIND_EVEN_ODD, 3 );
            path.moveTo( (float)(end.getX()-(dy*arrowWidth-dx*arrowLength)/length),
                (float)(end.getY()+(dx*arrowWidth+dy*arrowLength)/length) );
            path.lineTo( (float)end.getX(), (float)end.getY() );
            path.lineTo( (float)(end.getX()+(dy*arrowWidth+dx*arrowLength)/length),
                (float)(end.getY()-(dx*arrowWidth-dy*arrowLength)/length) );
            graphics2D.draw( path );
        }
        else if( arrowType == VectorArrowType.ROUNDED ) {
            path = new GeneralPath( java.awt.geom.Path2D.WIND_EVEN_ODD, 3 );
            path.moveTo( (float)(end.getX()-(dy*arrowWidth-dx*arrowLength)/length),
                (float)(end.getY()+(dx*arrowWidth+dy*arrowLength)/length) );
            path.lineTo( (float)end.getX(), (float)end.getY() );
            path.lineTo( (float)(end.getX()+(dy*arrowWidth+dx*arrowLength)/length),
                (float)(end.getY()-(dx*arrowWidth-dy*arrowLength)/length) );
            /* quadratic curve back to the first corner with the control point
             * (end.x + dx*arl*2/3/l, end.y + dy*arl*2/3/l)
             */
            path.quadTo( (float)(end.getX()+dx*arrowLength*2.0/3.0/length),
                (float)(end.getY()+dy*arrowLength*2.0/3.0/length),
                (float)(end.getX()-(dy*arrowWidth-dx*arrowLength)/length),
                (float)(end.getY()+(dx*arrowWidth+dy*arrowLength)/length) );
            path.closePath();
            graphics2D.fill( path );
        }

        // Selection strokes follow only the shaft, 2 pixels to each side, using the same
        // perpendicular offset as ArcPainter's lines.
        if( objectColors.isSelected() && !objectColors.isTracing() ) {

            /* vector (2*dy/length ; -2*dx/length) is perpendicular to (dx, dy). */
            double offx = 2.0 * dy / length;
            double offy = -2.0 * dx / length;

            applySelectedStyle(objectColors, vectorStyle, graphics2D);
            drawOffsetLine(graphics2D, start, end, offx, offy);
            drawOffsetLine(graphics2D, start, end, -offx, -offy);
        }
    }

    private void drawOffsetLine(Graphics2D g, Point2D start, Point2D end,
        double offx, double offy)
    {
        scratchLine.setLine(start.getX() + offx, start.getY() + offy,
           end.getX() + offx, end.getY() + offy);
        g.draw(scratchLine);
    }

    @Override
    public Rectangle2D getBounds( ICanvasObject iCanvasObject, ISheet iSheet, CanvasView canvasView )
    {
        IVectorObject vectorObject = (IVectorObject)iCanvasObject;
        final Vector2D direction = vectorObject.getVector();

        // An empty-bounds constant, not null, marks vectors with nothing to show.
        if( direction.x == 0 && direction.y == 0 ) return RenderUtils.EMPTY_BOUNDS;

        final Space space = iCanvasObject.getOwner().getSpace();
        /* If no part of the vector is visible on the canvas then return straight away. */
        Interval ri = GeometryUtils.lineRectangleRange( space.getFrame(), vectorObject.getOrigin(), direction );
        if( ri == null ) return RenderUtils.EMPTY_BOUNDS;
        if( ri.intersectBounds( 0., 1. ) == null ) return RenderUtils.EMPTY_BOUNDS; // no portion of the arrow is visible

        return computeVectorBounds( vectorObject, space );
    }

    private static Rectangle2D computeVectorBounds( IVectorObject vectorObject, Space space )
    {
        VectorStyle vectorStyle = (VectorStyle)vectorObject.getStyle();
        // The margin is the larger of 8 and the arrowhead's width plus length: width 4 and length
        // 10 give 14, so the head and selection strokes stay inside the box.
        double margin = Math.max( 8, vectorStyle.getArrowWidth() + vectorStyle.getArrowLength() );
        Point2D start = space.vectorToPoint( vectorObject.getOrigin() );
        Point2D end = space.vectorToPoint(
            vectorObject.getOrigin().translate( vectorObject.getVector() ));
        Rectangle2D.Double r = new Rectangle2D.Double( 0, 0, 0, 0 );
        // setFrameFromDiagonal orders the corners itself, so a vector pointing up or left still
        // yields a positive width and height.
        r.setFrameFromDiagonal( start.getX(), start.getY(), end.getX(), end.getY() );
        GeometryUtils.inflateInPlace( r, margin );
        return r;
    }
}
