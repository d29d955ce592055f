/*
 * Labels the three angles of a triangle whose vertices are picked as points in three successive
 * steps. When the tool finishes, invokeState first ensures each vertex has a visible label. It
 * then creates one expression per vertex showing the absolute angle there, with units and format
 * taken from the expression template. Each expression is added as an object and positioned within
 * the target frame fixed during the first step.
 */
package app.construction.controllers;

import app.sketch.tools.SmartPointTool2;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Visibility;
import app.sketchpad.commands.UndoTransaction;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;

/**
 * This class implements the action for the triangle angles labeling tool.
 */
public class TriangleAnglesTool extends AbstractFsmController
{

  private final SmartPointTool2 firstStep =
      new SmartPointTool2( "first-step", "controllers.triangleangles.firstPoint", "cursors.triangleangles.step1" );

  /**
   * The second and third steps share objectFilter, while the first step is built without one.
   */
  private final SmartPointTool2 secondStep =
      new SmartPointTool2( "second-step", "controllers.triangleangles.secondPoint", "cursors.triangleangles.step2",
          objectFilter );

  private final SmartPointTool2 thirdStep =
      new SmartPointTool2( "third-step", "controllers.triangleangles.thirdPoint", "cursors.triangleangles.step3",
          objectFilter );

  public TriangleAnglesTool()
  {
    super( "triangleangles", "undo.create.triangleangles" );
    setSteps( firstStep, secondStep, thirdStep );
    addTransition( firstStep, AbstractState.COMPLETED_EVENT, secondStep );
    addTransition( secondStep, AbstractState.COMPLETED_EVENT, thirdStep );
    addExitTransition( thirdStep, AbstractState.COMPLETED_EVENT );
  }

  @Override
  protected void invokeState( Object state )
  {
    // The frame is fixed during the first step, so all three expressions are positioned within the
    // same target frame later.
    if( state == firstStep )
      fixTargetFrame();
    if( isFinished() )
    {
      IPointObject firstPointP = (IPointObject)getArgument( 0, 0 );
      IPointObject secondPointP = (IPointObject)getArgument( 1, 0 );
      IPointObject thirdPointP = (IPointObject)getArgument( 2, 0 );
      ISheet sheet = getActiveSheet();
      UndoTransaction cmd = getTransaction();
      // Labels are ensured before the angle expressions are created, inside the same transaction.
      TextLabelController.ensureLabel( firstPointP, null, Visibility.VISIBLE, sheet, cmd );
      TextLabelController.ensureLabel( secondPointP, null, Visibility.VISIBLE, sheet, cmd );
      TextLabelController.ensureLabel( thirdPointP, null, Visibility.VISIBLE, sheet, cmd );
      // Each call passes the measured vertex as the middle argument. For points A, B, C the three
      // calls measure the angles at A, then B, then C.
      addAngleLabels( sheet, thirdPointP, firstPointP, secondPointP );
      addAngleLabels( sheet, firstPointP, secondPointP, thirdPointP );
      addAngleLabels( sheet, secondPointP, thirdPointP, firstPointP );
    }
  }

  /**
   * Adds an angle measurement expression to the sheet.
   * 
   * @param sheet
   */
  private TextObject addAngleLabels( ISheet sheet, IPointObject start, IPointObject middle, IPointObject end )
  {
    // Add the expression objects.
    TextObject displayAngle = SketchObjectFactory.createExpression( sheet );
    ExpressionGlue glue = (ExpressionGlue)displayAngle.getGlue();
    // The prefix is hidden while the formula, result and units suffix are shown.
    glue.setShowPrefix( false );
    glue.setShowFormula( true );
    glue.setShowSuffix( true );
    glue.setShowResult( true );
    // Set the units.
    ExpressionTemplate exprTemplate = (ExpressionTemplate)sheet.getWorkbook().getConstructionDefaults()
        .getExpressionTemplate();
    glue.setSuffix( exprTemplate.getAngleUnits() );
    glue.setResultFormatPattern( exprTemplate.getAngleFormat() );
    // Calculate the script for the angle.
    String script = String.format( "abs( deg180( %1$s ; %2$s ; %3$s ) )", end.getUid(), middle.getUid(),
        start.getUid() );
    try
    {
      glue.setScriptAndFormula( ScriptSource.parse( script ) );
    }
    catch( ScriptSourceException ex )
    {
      // The pattern is fixed, so a parse failure is raised as an Error instead of being handled.
      throw new Error( "Code bug" );
    }
    addObject( displayAngle );
    getTargetFrame().positionComponent( getViewCanvas(), displayAngle );
    return displayAngle;
  }

  /**
   * Returns the commit name
   * 
   * @return the commit name
   */
  @Override
  protected String getCommitName()
  {
    // The commit message is filled with the three picked points, one from each step's argument
    // level.
    return SketchpadResources.formatMessage( typeId, getArgument( 0, 0 ), getArgument( 1, 0 ), getArgument( 2, 0 ) );
  }

}
