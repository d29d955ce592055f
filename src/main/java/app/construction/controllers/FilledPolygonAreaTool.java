/*
 * Creates a filled polygon, or takes an existing one clicked first, and adds a text expression
 * that displays its area. The first step accepts either a polygon or a starting point. Picking a
 * polygon exits the tool at once, while a point leads through the next-point, closing and
 * enter-key states, and the enter state repeats until a break event. handleStep only delegates to
 * the base class until the tool is finished; then it creates the area expression bound to the
 * polygon's uid. onObjectAccepted posts the break event that ends point input, and getCommitName
 * names the commit from the polygon label or the point labels.
 */
package app.construction.controllers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.polygon.FilledPolygonObject;
import app.sketch.tools.BreakableState;
import app.sketch.tools.FilterTool;
import app.sketch.tools.ProxyCompositeState;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import app.tools.PolygonToolBase;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public class FilledPolygonAreaTool extends PolygonToolBase
{

  /**
   * Outer event raised when the polygon-selection substate completes; it is used to leave the
   * whole tool directly.
   */
  private final static FsmEvent polygonStep = new FsmEvent( "POLYGON" );

  /**
   * Selection state offered beside the first-point controller in the first step; it is built with
   * FilledPolygonObject.class.
   */
  private final InteractiveState selectPolygonState = new FilterTool( "select-polygon", "",
      "cursors.filledpolygonarea.step1", FilledPolygonObject.class );

  public FilledPolygonAreaTool()
  {
    super( "filledpolygonarea", "undo.create.filledpolygonarea" );
  }

  /**
   * Sets up the state machine.
   */
  @Override
  protected void setup()
  {
    // Each substate's completion is mapped to a different outer event, so the tool can tell
    // whether a point or a polygon was chosen.
    ProxyCompositeState pointOrPolygonState = new ProxyCompositeState( "point-or-polygon", null,
        "cursors.filledpolygonarea.step1", selectPolygonState, firstStepController );
    pointOrPolygonState.putTransition( firstStepController, AbstractState.COMPLETED_EVENT,
        AbstractState.COMPLETED_EVENT );
    pointOrPolygonState.putTransition( selectPolygonState, AbstractState.COMPLETED_EVENT, polygonStep );

    setSteps( pointOrPolygonState, nextStepController, closingStepController, enterKeyBinding );
    // A chosen polygon ends the tool at once, while a first point continues to the next-point
    // state.
    addExitTransition( pointOrPolygonState, polygonStep );
    addTransition( pointOrPolygonState, AbstractState.COMPLETED_EVENT, nextStepController );
    addTransition( nextStepController, AbstractState.COMPLETED_EVENT, closingStepController );
    addTransition( closingStepController, AbstractState.COMPLETED_EVENT, enterKeyBinding );
    // The enter-key state loops on its own completion, so only the break event leaves it.
    addTransition( enterKeyBinding, AbstractState.COMPLETED_EVENT, enterKeyBinding );
    addExitTransition( enterKeyBinding, BreakableState.breakEvent );
    borderLocked = true;
    // All four point controllers share the step-one cursor, and the three later ones share the
    // next-point title.
    firstStepController.setCursorId( "cursors.filledpolygonarea.step1" );
    firstStepController.setTitleId( "controllers.filledpolygonarea.firstPoint" );
    nextStepController.setCursorId( "cursors.filledpolygonarea.step1" );
    nextStepController.setTitleId( "controllers.filledpolygonarea.nextPoint" );
    closingStepController.setCursorId( "cursors.filledpolygonarea.step1" );
    closingStepController.setTitleId( "controllers.filledpolygonarea.nextPoint" );
    closingController.setCursorId( "cursors.filledpolygonarea.step1" );
    closingController.setTitleId( "controllers.filledpolygonarea.nextPoint" );
  }

  /**
   * Invoked whenever a new point is added to the polygon.
   * 
   * @param polygon
   *          the polygon
   * @return the new polygon
   */
  @Override
  protected IFilledPolygonObject handleStep( IFilledPolygonObject polygon )
  {
    // Before completion the base class handles the step; the area expression is only built once
    // the tool is finished.
    if( isFinished() )
    {
      ISheet sheet = getActiveSheet();

      // Argument 0 holds a filled polygon only when the polygon-selection substate completed.
      if( getArgument( 0, 0 ) instanceof IFilledPolygonObject )
        polygon = (IFilledPolygonObject)getArgument( 0, 0 );
      else
      {
        // If a valid polygon is clicked on, it is used.
        // Otherwise a new polygon is created.
        polygon = super.handleStep( polygon );
      }

      // The expression starts at the origin; positionComponent below then places it within the
      // target frame.
      Vector2D loc = Vector2D.ZERO;

      TextObject displayArea = SketchObjectFactory.createExpression( sheet );
      displayArea.setOrigin( loc );

      Vector2D center = polygon.getCenter();

      // A label is ensured near the polygon's center only when the label template auto-labels
      // measured objects. The command goes into the current transaction.
      if( getApplication().getConstructionDefaults().getLabelTemplate().isAutoLabelMeasured() )
        TextLabelController.ensureLabel( polygon, center, Visibility.VISIBLE, sheet, getTransaction() );

      String polyName = polygon.getUid();
      ExpressionGlue glue = (ExpressionGlue)displayArea.getGlue();
      // The script refers to the polygon by uid. Example: a uid P7 gives the script area( P7 ).
      String script = String.format( "area( %1$s )", polyName );
      try
      {
        glue.setScriptAndFormula( ScriptSource.parse( script ) );
      }
      catch( ScriptSourceException e )
      {
        // The script comes from a fixed pattern, so a parse failure is raised as an Error instead
        // of being handled as bad input.
        throw new Error( "Code bug" );
      }

      ExpressionTemplate exprTemplate = (ExpressionTemplate)sheet.getWorkbook().getConstructionDefaults()
          .getExpressionTemplate();

      glue.setShowSuffix( true );
      // Units and number format come from the workbook's expression template, so they follow the
      // construction defaults.
      glue.setSuffix( exprTemplate.getAreaUnits() );
      glue.setResultFormatPattern( exprTemplate.getAreaFormat() );
      // Pushing the expression makes it one of this tool's arguments alongside the polygon.
      pushArgument( displayArea );
      getTargetFrame().positionComponent( getViewCanvas(), displayArea );
      return polygon;
    }
    else
    {
      return super.handleStep( polygon );
    }
  }

  /**
   * Closes the polygon when a point is not accepted after more than three arguments have been collected.
   * 
   * @param accepted
   * @param object
   */
  @Override
  protected void onObjectAccepted( boolean accepted, ICanvasObject object )
  {
    // A rejected point ends input only when more than three argument levels exist. With depth 4, a
    // rejected point posts the break event; with depth 3, nothing happens.
    if( ( object instanceof IPointObject ) && !accepted && ( getArgumentsDepth() > 3 ) )
      postEvent( BreakableState.breakEvent );
  }

  /**
   * Returns the commit name.
   * 
   * @return the commit name
   */
  @Override
  protected String getCommitName()
  {
    // A depth of 1 is taken as the polygon-pick path, and the first argument is cast to a polygon.
    if( getArgumentsDepth() == 1 )
    {

      IFilledPolygonObject polygon = (IFilledPolygonObject)getArgument( 0, 0 );
      return SketchpadResources.formatMessage( typeId, polygon.getLabel() );
    }
    List argumentsList = new ArrayList();
    collectArguments( argumentsList );
    // A closed polygon repeats its first point at the end. Dropping that duplicate keeps a label
    // from appearing twice, so A, B, C, A gives ABC.
    if( argumentsList.get( 0 ) == argumentsList.get( argumentsList.size() - 1 ) )
    {
      argumentsList.remove( argumentsList.size() - 1 );
    }
    StringBuffer buffer = new StringBuffer();
    Iterator i = argumentsList.iterator();
    while( i.hasNext() )
    {
      Object item = i.next();
      // Non-point arguments are removed and skipped; only point labels are joined, with no
      // separator.
      if( !( item instanceof IPointObject ) )
        i.remove();
      else
        buffer.append( ( (IPointObject)item ).getLabel() );
    }
    return SketchpadResources.formatMessage( typeId, buffer.toString() );
  }

  /**
   * This method provides the preview of the transient operation.
   * 
   * @param totalPreview
   * @return ICanvasObject - totalPreview
   */
  @Override
  protected ICanvasObject buildConstructionPreview( ICanvasObject totalPreview )
  {
    // The preview reuses handleStep, so once the tool is finished the preview path also creates
    // the area expression.
    return handleStep( (IFilledPolygonObject)totalPreview );
  }

}
