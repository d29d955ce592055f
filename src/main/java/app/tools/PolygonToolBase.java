/*
 * Shared engine for polygon tools. Subclasses wire the step controllers in setup, which runs after
 * each attach, and every preview rebuild goes through handleStep. Each new point step creates a
 * free preview point at the last vertex and refreshes a filled polygon glued to all picked points
 * plus that preview. In border mode it also keeps a segment from the last vertex to the preview
 * and a closing segment from the first vertex to the preview. Changes to existing objects go
 * through SetValueCommand in the current transaction.
 */
package app.tools;

import app.polygon.PolygonPointsGlue;
import app.sketch.tools.BreakableState;
import app.sketch.tools.SmartPointTool2;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.control.impl.fsm.PreviewAdapter;
import rus.sketchpad.control.impl.fsm.PreviewTool;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.model.impl.geom.lines.TwoPointsLineGlue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

public abstract class PolygonToolBase extends PreviewTool {

  /**
   * One filter instance serves the next, closing-step and closing controllers, and it reads this
   * tool's live state on every call.
   */
  protected final ObjectFilter argumentFilter = new PolygonTargetFilter(this);

  protected SmartPointTool2 firstStepController = new SmartPointTool2("smart-point", null, "cursors.filled-polygon.firstStep");

  protected SmartPointTool2 nextStepController = new SmartPointTool2("smart-point", null, "cursors.filled-polygon.nextStep", new PreviewAdapter(this), argumentFilter);

  protected SmartPointTool2 closingStepController = new SmartPointTool2("smart-point", null, "cursors.filled-polygon.nextStep", new PreviewAdapter(this), argumentFilter);

  /**
   * Only this controller is a PolygonStepController, so only picks inside the Enter-breakable
   * state can end the polygon by hitting a closing vertex.
   */
  protected SmartPointTool2 closingController = new PolygonStepController(this, "smart-point", null, "cursors.filled-polygon.nextStep", new PreviewAdapter(this), argumentFilter);

  protected final InteractiveState enterKeyBinding = new BreakableState(closingController, KeyStroke.getKeyStroke("ENTER"), true);

  private boolean withBorder = false;
  /**
   * When set, setActionBinding still updates withBorder but leaves cursors and titles unchanged.
   */
  protected boolean borderLocked = false;

  /**
   * Both helper lines belong to the current construction and are cleared in reset. A null
   * closingLine means the next step must create it.
   */
  ILineObject glueLine;
  ILineObject closingLine;

  public PolygonToolBase(String id, String typeId) {
    super(id, typeId);
  }

  @Override
  public void attach(IApplicationGlobal app, SheetController cntlr) {
    super.attach(app, cntlr);
    setup();
  }

  protected abstract void setup();

  protected IFilledPolygonObject handleStep(IFilledPolygonObject polygonObject) {
    ISheet sheet = getActiveSheet();
    int argumentsDepth = getArgumentsDepth();


    // Resolves the previous step. If the last picked argument is an existing point rather than the
    // preview, that point replaces the preview in the polygon and in both helper lines, and the
    // preview is removed. Otherwise the preview becomes a visible vertex.
    if (polygonObject != null && hasArgument(argumentsDepth - 1, 0)) {
      IPointObject currentStepPreview = (IPointObject) getCurrentStepPreview();
      IPointObject lastPointObject = (IPointObject) getArgument(argumentsDepth - 1, 0);
      if (currentStepPreview != lastPointObject) {
        replaceParent(polygonObject, currentStepPreview, lastPointObject);
        if (glueLine != null) replaceParent(glueLine, currentStepPreview, lastPointObject);
        if (closingLine != null)  replaceParent(closingLine, currentStepPreview, lastPointObject);
        removeObject(currentStepPreview);
      } else {
        currentStepPreview.setVisibility(Visibility.VISIBLE);
      }
    }

    // Finishing uses the argument at depth - 2 as the last vertex and drops the preview from the
    // point list, so the final glue and closing segment refer only to picked vertices. Afterwards
    // the glue line is removed and the polygon is pushed as an argument.
    if (isFinished()) {
      IPointObject lastPointObject = (IPointObject) getArgument(argumentsDepth - 2, 0);
      IPointObject firstPointObject = (IPointObject) getArgument(0, 0);
      List points = getPoints();
      points.remove(getCurrentStepPreview());
      if (polygonObject != null) {
        getTransaction().addCommand(new SetValueCommand(polygonObject, "glue", new PolygonPointsGlue(points)));
      }
      if (withBorder) {
        getTransaction().addCommand(new SetValueCommand(closingLine, "glue", new TwoPointsLineGlue(firstPointObject, lastPointObject)));
        removeObject(glueLine);
      }
      setCurrentStepPreview(null);
      pushArgument(polygonObject);
      return polygonObject;
    } else if (!isAtStart() && argumentsDepth > 0 && hasArgument(argumentsDepth - 1, 0)) {
      fixTargetFrame();
      IPointObject lastPointObject = (IPointObject) getArgument(argumentsDepth - 1, 0);
      IPointObject newPointObject = SketchObjectFactory.createPoint(sheet);
      SketchObjectFactory.setFreeLocation(newPointObject, lastPointObject.getVector());
      setCurrentStepPreview(newPointObject);
      if (withBorder) {
       
        glueLine = SketchObjectFactory.createLine(sheet, LineVariant.SEGMENT);
        glueLine.setGlue(new TwoPointsLineGlue(lastPointObject, newPointObject));
        // The glue segment is pushed as an argument, so getPoints and getCommitName filter it out
        // by type.
        pushArgument(glueLine);
        IPointObject firstPointObject = (IPointObject) getArgument(0, 0);
        // The closing segment is created once per construction. Later steps change its glue
        // through a command, so the change is recorded in the transaction.
        if (closingLine == null) {
          closingLine = SketchObjectFactory.createLine(sheet, LineVariant.SEGMENT);
          closingLine.setGlue(new TwoPointsLineGlue(firstPointObject, newPointObject));
          addObject(closingLine);
        } else {
          getTransaction().addCommand(new SetValueCommand(closingLine, "glue", new TwoPointsLineGlue(firstPointObject, newPointObject)));
        }
      }

      // points ends with the new preview, so the polygon already includes the vertex being placed.
      List points = getPoints();
      IFilledPolygonObject polygon;
      if (polygonObject != null) {
        polygon = polygonObject;
        getTransaction().addCommand(new SetValueCommand(polygon, "glue", new PolygonPointsGlue(points)));
      } else {
        polygon = newPolygon();
        polygon.setGlue(new PolygonPointsGlue(points));
        // A new polygon sits one z-level below the lowest of its points. For example, a minimum of
        // 5 gives 4.
        polygon.setZOrder(ModelHelpers.getMinZOrder(points) - 1);
      }
      return polygon;
    }
    return polygonObject;
  }

  /**
   * Collects every argument, drops the non-points such as glue lines or the polygon, then appends
   * the current step preview as the last entry.
   */
  private List getPoints() {
    List points = new ArrayList();
    collectArguments(points);
    for (Iterator it = points.iterator(); it.hasNext();) {
      Object target = it.next();
      if (!(target instanceof IPointObject)) {
        it.remove();
      }
    }
    points.add(getCurrentStepPreview());
    return points;
  }

  @Override
  protected String getCommitName() {
    List polygonPoints = new ArrayList();
    collectArguments(polygonPoints);
    // If the first and last collected arguments are the same object, the last one is dropped, so
    // A, B, C, A is labelled ABC. Non-point arguments are skipped while the labels are
    // concatenated.
    if (polygonPoints.get(0) == polygonPoints.get(polygonPoints.size() - 1)) {
      polygonPoints.remove(polygonPoints.size() - 1);
    }
    StringBuffer labelBuffer = new StringBuffer();
    for (Iterator it = polygonPoints.iterator(); it.hasNext();) {
      Object target = it.next();
      if (!(target instanceof IPointObject)) {
        it.remove();
      } else {
        labelBuffer.append(((IPointObject) target).getLabel());
      }
    }
    return SketchpadResources.formatMessage(typeId, labelBuffer.toString());
  }

  @Override
  public void setActionBinding(ActionBinding binding) {
    // A missing hint means no border. Any other hint must be a Boolean, or the cast throws
    // ClassCastException.
    if (binding.getDefaultHint() == null) {
      withBorder = false;
    } else {
      withBorder = ((Boolean)binding.getDefaultHint()).booleanValue();
    }
    if (!borderLocked) {
      if (withBorder) {
        firstStepController.setCursorId("cursors.filled-polygon-w-border.firstStep");
        firstStepController.setTitleId("controllers.filled-polygon-w-border.firstPoint");
        nextStepController.setCursorId("cursors.filled-polygon-w-border.nextStep");
        nextStepController.setTitleId("controllers.filled-polygon-w-border.nextPoint");
        closingStepController.setCursorId("cursors.filled-polygon-w-border.nextStep");
        closingStepController.setTitleId("controllers.filled-polygon-w-border.nextPoint");
        closingController.setCursorId("cursors.filled-polygon-w-border.nextStep");
        closingController.setTitleId("controllers.filled-polygon-w-border.nextPoint");
      } else {
        firstStepController.setCursorId("cursors.filled-polygon.firstStep");
        firstStepController.setTitleId("controllers.filled-polygon.firstPoint");
        nextStepController.setCursorId("cursors.filled-polygon.nextStep");
        nextStepController.setTitleId("controllers.filled-polygon.nextPoint");
        closingStepController.setCursorId("cursors.filled-polygon.nextStep");
        closingStepController.setTitleId("controllers.filled-polygon.nextPoint");
        closingController.setCursorId("cursors.filled-polygon.nextStep");
        closingController.setTitleId("controllers.filled-polygon.nextPoint");
      }
    }
    super.setActionBinding(binding);
  }

  @Override
  protected void onObjectAccepted(boolean success, ICanvasObject object) {
    //end polygon
    if (!success && getArgumentsDepth() > 3) {
      // A rejected pick after more than three argument levels ends the polygon.
      postEvent(BreakableState.breakEvent);
    }
  }

  @Override
  protected void reset() {
    // These are cleared before super.reset so the next construction creates a fresh closing
    // segment instead of updating an old one.
    glueLine = null;
    closingLine = null;
    super.reset();
  }

  private IFilledPolygonObject newPolygon() {
    return SketchObjectFactory.createFilledPolygon(getActiveSheet());
  }

  @Override
  protected Collection getCombinations(List arguments) {
    // All arguments form a single combination, in their collected order.
    return Collections.singletonList(arguments.toArray(new Object[arguments.size()]));
  }

  @Override
  protected ICanvasObject buildConstructionPreview(ICanvasObject object) {
    return handleStep((IFilledPolygonObject) object);
  }
}
