/*
 * Builds a rectangle from two opposite corners picked in two steps. When the second step starts,
 * invokeState creates a placeholder corner point, the two remaining vertices glued to the first
 * point and that corner, four edge segments, and a filled polygon below the points. It pushes the
 * vertices, segments and polygon as arguments. The second step previews through cornerPoint via
 * RectangleDiagonalPreviewAdapter. When finished, if the picked point differs from the
 * placeholder, the canvas-object arguments at level 0 get the picked point as parent in its place,
 * and the placeholder is removed.
 */
package app.construction.controllers;

import java.util.ArrayList;
import java.util.List;

import app.glue3.Rectangle2VerticesGlue;
import app.polygon.PolygonPointsGlue;
import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsSegmentGlue;

public class RectangleByDiagonalTool extends AbstractFsmController
{

  private final SmartPointTool2 firstStep = new SmartPointTool2( "first-step",
      "controllers.rectanglebydiagonal.firstPoint", "cursors.rectanglebydiagonal.step1" );

  private final SmartPointTool2 secondStep = new SmartPointTool2( "second-step",
      "controllers.rectanglebydiagonal.secondPoint", "cursors.rectanglebydiagonal.step2",
      new RectangleDiagonalPreviewAdapter( this ), objectFilter );

  public RectangleByDiagonalTool()
  {
    super( "rectanglebydiagonal", "undo.create.rectanglebydiagonal" );
    setSteps( firstStep, secondStep );
    addTransition( firstStep, AbstractState.COMPLETED_EVENT, secondStep );
    addExitTransition( secondStep, AbstractState.COMPLETED_EVENT );
  }

  /**
   * Package-private so the preview adapter can read it. It holds the placeholder opposite corner
   * used as the second step's preview.
   */
  transient IPointObject cornerPoint;

  private transient IPointObject firstPoint;

  private transient IPointObject secondPoint;

  private transient IPointObject lastPoint;

  private transient IPointObject thirdPoint;

  @Override
  protected void invokeState( Object state )
  {
    ISheet sheet = getActiveSheet();
    if( state == secondStep )
    {
      firstPoint = (IPointObject)getArgument( 0, 0 );
      cornerPoint = SketchObjectFactory.createPoint( sheet );
      addObject( cornerPoint );

      secondPoint = SketchObjectFactory.createPoint( sheet );
      // The same glue is used again for thirdPoint with its two points swapped.
      secondPoint.setGlue( new Rectangle2VerticesGlue( firstPoint, cornerPoint ) );
      pushArgument( secondPoint );

      thirdPoint = SketchObjectFactory.createPoint( sheet );
      thirdPoint.setGlue( new Rectangle2VerticesGlue( cornerPoint, firstPoint ) );
      pushArgument( thirdPoint );

      // The order first, second, corner, third alternates diagonal ends with the other vertices,
      // so consecutive points share an edge.
      List<IPointObject> points = new ArrayList<IPointObject>();
      points.add( firstPoint );
      points.add( secondPoint );
      points.add( cornerPoint );
      points.add( thirdPoint );

      IPointObject previousPoint = null;
      // The polygon sits one z-level below the lowest of the four points. For example, points at
      // 5, 7, 7 and 9 give 4.
      int zOrder = ModelHelpers.getMinZOrder( points ) - 1;
      // The loop pushes three segments between consecutive points; the segment after it closes the
      // fourth point back to the first.
      for( IPointObject point : points )
      {
        if( previousPoint != null )
        {
          ILineObject line = SketchObjectFactory.createLine( sheet, LineVariant.SEGMENT );
          line.setGlue( new TwoPointsSegmentGlue( point, previousPoint ) );
          pushArgument( line );
        }
        previousPoint = point;
      }
      ILineObject line = SketchObjectFactory.createLine( sheet, LineVariant.SEGMENT );
      line.setGlue( new TwoPointsSegmentGlue( points.get( 0 ), previousPoint ) );
      pushArgument( line );

      IFilledPolygonObject polygon = SketchObjectFactory.createFilledPolygon( sheet );
      polygon.setGlue( new PolygonPointsGlue( points ) );
      polygon.setZOrder( zOrder );
      pushArgument( polygon );
    }

    if( isFinished() )
    {
      // Argument level 1 holds the point picked in the second step.
      lastPoint = (IPointObject)getArgument( 1, 0 );
      // A distinct picked point replaces the placeholder as parent, so the placeholder can be
      // removed without leaving objects attached to it.
      if( lastPoint != cornerPoint )
      {
        for( Object argument : getArguments( 0 ) )
        {
          if( argument instanceof ICanvasObject )
          {
            replaceParent( (ICanvasObject)argument, cornerPoint, lastPoint );
          }
        }
        removeObject( cornerPoint );
      }
    }
  }

  /**
   * Returns the commit name
   * 
   * @return the commit name
   */
  @Override
  protected String getCommitName()
  {
    // The four vertices are passed in boundary order, with the picked corner in place of the
    // placeholder.
    return SketchpadResources.formatMessage( typeId, firstPoint, secondPoint, lastPoint, thirdPoint );
  }

}
