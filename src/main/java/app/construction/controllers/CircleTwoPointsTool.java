/*
 * Builds a circle in two pointer steps: a center, then a point on the circle. The second state
 * previews through this tool. While the second step is active, buildConstructionPreview creates a
 * temporary free point at the center's location, glues a new circle to the center and that point,
 * and records the point as the step preview. In later calls the circle built earlier arrives as
 * totalPreview. Once the tool is finished, the temporary point is replaced by the point actually
 * chosen and removed, unless both are the same object.
 */
package app.construction.controllers;

import java.util.Collection;
import java.util.List;

import app.geom.circles.CircleGlueTwoPoints;
import app.sketch.tools.SmartPointTool2;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.PreviewTool;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;

/**
 * This class implements the tool that creates a circle from a center point and a point on the circle.
 */
public class CircleTwoPointsTool extends PreviewTool
{

  private final SmartPointTool2 centerStep =
      new SmartPointTool2( "first-point", "controllers.circle2point.Center", "cursors.circle2point.step1" );

  private final SmartPointTool2 radiusStep =
      new SmartPointTool2( "second-point", "controllers.circle2point.Radius", "cursors.circle2point.step2",
          new PreviewAdapter( this ), stepFilter );

  public CircleTwoPointsTool()
  {
    super( "circle-two-points", "undo.create.circle", true );
    setOrderMakesSense( true );
    setSteps( centerStep, radiusStep );
    // Completing the center step moves to the radius step, and completing the radius step exits
    // the tool.
    addTransition( centerStep, AbstractState.COMPLETED_EVENT, radiusStep );
    addExitTransition( radiusStep, AbstractState.COMPLETED_EVENT );
  }

  @Override
  protected ICanvasObject buildConstructionPreview( ICanvasObject totalPreview )
  {
    ISheet sheet = getSheet();
    ICircleObject circle;
    if( getCurrentState() == radiusStep )
    {
      fixTargetFrame();
      IPointObject center = (IPointObject)this.getArgument( 0, 0 );
      IPointObject p1 = SketchObjectFactory.createPoint( sheet );
      // The temporary point starts at the center's current location. Registering it as the step
      // preview lets the finished branch find it again later.
      SketchObjectFactory.setFreeLocation( p1, center.getVector() );
      setCurrentStepPreview( p1 );
      circle = SketchObjectFactory.createCircle( sheet );
      CircleGlueTwoPoints glue = new CircleGlueTwoPoints( center, p1 );
      circle.setGlue( glue );
      // Only adds a label command when the center has no label yet.
      labelPointIfEmpty( center, sheet, getTransaction() );
    }
    else
    {
      // Outside the radius step, the circle built on an earlier call is passed in as totalPreview
      // and is reused.
      circle = (ICircleObject)totalPreview;
      if( isFinished() )
      {
        IPointObject tmpPoint = (IPointObject)getCurrentStepPreview();
        IPointObject realPoint = (IPointObject)this.getArgument( 1, 0 );
        // If the points are the same then you can use this point directly and no reason to have a hidden point.
        if( tmpPoint != realPoint )
        {
          // Rebinds the circle's parent at index 1 to the chosen point before the temporary point
          // is removed.
          circle.setParent( 1, realPoint );
          removeObject( tmpPoint );
        }
      }
    }
    return circle;
  }

  /**
   * Gives the point a derived label within the transaction if it has no label yet.
   * 
   * @param center
   * @param sheet
   * @param tran
   */
  public static void labelPointIfEmpty( IPointObject center, ISheet sheet, UndoTransaction tran )
  {
    // Only an empty label triggers the command. The label is derived from the italic O template
    // and the sheet, and the command is added to tran instead of being run here.
    if( center.getLabel().length() == 0 )
    {
      String pointChar = ModelHelpers.deriveLabel( "<i>O</i>", sheet );
      SetValueCommand setLabel = new SetValueCommand( center, "label", pointChar );
      tran.addCommand( setLabel );
    }
  }

  @Override
  protected Collection getCombinations( List objects )
  {
    return generateCombinations( objects, getArity(), true, false );
  }
}
