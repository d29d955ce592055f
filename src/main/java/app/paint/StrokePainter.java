/*
 * Draws decorative stroke marks along a parametric curve and computes the area they cover. The
 * object's stroke variant generates the segments from the curve, the view's space, and the origin,
 * length, step and count. Each segment carries a curve parameter, an angle, a shape and a count.
 * paint draws each shape in a local frame moved to the curve point and rotated by the negated
 * angle, restoring the Graphics2D transform and color afterwards. computeStrokeArea regenerates
 * the same segments and unions their inflated bounding boxes placed at model locations, which
 * getBounds turns into a view rectangle.
 */
package app.paint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokeSegment;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.styles.CurveStyle;

public class StrokePainter extends ObjectPainter
{
    public void paint( ISheet iSheet, ICanvasObject iCanvasObject, Graphics2D graphics2D,
        ObjectColors objectColors, CanvasView canvasView )
    {
        StrokeObject strokeObject = (StrokeObject)iCanvasObject;
        IParametricCurveObject ipCurve = strokeObject.getDecoratedCurve();
        StrokeVariant variant = strokeObject.getStrokeVariant();
        CurveStyle curveStyle = (CurveStyle)strokeObject.getStyle();

        StrokeSegment[] segments = variant.generateStroke( ipCurve, canvasView.getSpace(),
            strokeObject.getOriginLocation(), strokeObject.getStrokeLength(),
            strokeObject.getStep(), strokeObject.getStrokesCount());
        for( StrokeSegment segment : segments )
            paintStrokeSegment( ipCurve, segment, graphics2D, objectColors, curveStyle, canvasView );
    }

    private void paintStrokeSegment( IParametricCurveObject iCurve, StrokeSegment segment,
        Graphics2D graphics2D, ObjectColors objectColors, CurveStyle curveStyle,
        CanvasView canvasView )
    {
        Point2D location = canvasView.getSpace().vectorToPoint(
            iCurve.toCoordinate( segment.location ));
        // Translate followed by rotate means the shape is rotated about its own origin first and
        // then moved to the curve point.
        AffineTransform affineTransform = new AffineTransform();
        affineTransform.translate( location.getX(), location.getY() );
        affineTransform.rotate( -segment.angle );
        AffineTransform affineTransform1 = graphics2D.getTransform();
        // preConcatenate applies the graphics transform after the local one, so the existing view
        // transform still maps the placed shape.
        affineTransform.preConcatenate( affineTransform1 );
        graphics2D.setTransform( affineTransform );
        // Saved so the color that applyStyle and the state color replace can be put back after
        // this segment.
        Color color = graphics2D.getColor();
        applyStyle(objectColors, curveStyle, graphics2D );
        graphics2D.setColor( objectColors.getStateColor( curveStyle.getColor()) );
        graphics2D.draw( segment.shape );
        // Restoring both transform and color keeps one segment's placement and color from leaking
        // into the next segment or later painters.
        graphics2D.setTransform( affineTransform1 );
        graphics2D.setColor( color );
    }

    @Override
    public Rectangle2D getBounds( ICanvasObject iCanvasObject, ISheet iSheet, CanvasView canvasView )
    {
        StrokeObject strokeObject = (StrokeObject)iCanvasObject;
        Area area = computeStrokeArea( strokeObject, canvasView );
        return canvasView.getSpace().toViewRect( area.getBounds2D() );
    }

    public static Area computeStrokeArea( StrokeObject strokeObject, CanvasView canvasView )
    {
        IParametricCurveObject ipCurve = strokeObject.getDecoratedCurve();
        StrokeVariant strokeVariant = strokeObject.getStrokeVariant();
        double zoomScale = canvasView.getSpace().getScale();
        // Shape coordinates are divided by the zoom scale so that, once the rest of the transform
        // places them at model coordinates, their size is in model units; at zoom 2 a shape 10
        // wide covers 5 model units.
        AffineTransform affineTransform1 = AffineTransform.getScaleInstance( 1/zoomScale, 1/zoomScale );
        StrokeSegment[] segments = strokeVariant.generateStroke( ipCurve, canvasView.getSpace(),
            strokeObject.getOriginLocation(), strokeObject.getStrokeLength(),
            strokeObject.getStep(), strokeObject.getStrokesCount());
        Area area1 = new Area();
        for( StrokeSegment segment : segments ) {
            Vector2D location = ipCurve.toCoordinate( segment.location );
            AffineTransform affineTransform = new AffineTransform();
            // preConcatenate applies each new step after the earlier ones: scale first, then
            // rotate by the same negated angle paint uses, then translate to the model point.
            affineTransform.preConcatenate( affineTransform1 );
            affineTransform.preConcatenate( AffineTransform.getRotateInstance( -segment.angle ));
            affineTransform.preConcatenate( AffineTransform.getTranslateInstance( location.x, location.y ));
            // Each segment adds its shape's bounding box grown by its count, not the exact
            // outline, so the area can be larger than what is drawn.
            area1.add( (new Area( GeometryUtils.inflateInPlace( segment.shape.getBounds2D(), segment.count ))).createTransformedArea( affineTransform ));
        }

        return area1;
    }
}
