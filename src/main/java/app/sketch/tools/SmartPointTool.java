package app.sketch.tools;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import app.sketchpad.richtext.AcceptAllFilter;
import app.sketchpad.richtext.ClassArrayFilter;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.TypeFilter;
import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;

/**
 * A base class for smart-oppressed tools, which substitute
 * points with already drawn features.
 */
public class SmartPointTool extends FilterTool {
  /**
   * This is the same instance as COMPLETED_EVENT, not a separate event.
   */
  public static final FsmEvent defaultEvent = COMPLETED_EVENT;
  public static final FsmEvent curveFoundEvent = new FsmEvent("curve-found");

  private static final ObjectFilter pointFilter = new TypeFilter(IPointObject.class);
  private static final ObjectFilter curveFilter = new TypeFilter(IParametricCurveObject.class);
  /**
   * The base filter lets both points and curves through as targets; the handlers below split them
   * again.
   */
  private static final ClassArrayFilter pointAndCurveFilter = new ClassArrayFilter(
      IPointObject.class, IParametricCurveObject.class);

  /**
   * Accept-all means a single clicked curve finishes with the curve itself rather than a point
   * bound to it, until a narrower filter is set.
   */
  private ObjectFilter additionalCurveFilter = AcceptAllFilter.INSTANCE;

  public SmartPointTool(String id, String toolTip, String icon) {
    super(id, toolTip, icon, pointAndCurveFilter);
  }

  @Override
  public void start() {
    super.start();
  }

  @Override
  public void end() {
    super.end();
  }

  /**
   * Set the curve filter, allowing only for specific
   * curves to be considered. Point filter is unaffected.
   *
   * @param additionalCurveFilter an additional filter for the curves
   */
  public void setAdditionalCurveFilter(ObjectFilter additionalCurveFilter) {
    // Not null-checked; it is evaluated on every curve click and in acceptObject.
    this.additionalCurveFilter = additionalCurveFilter;
  }

  @Override
  protected void onTargetsPressed(List targets, MouseEvent event, Vector2D point) {
    ISheet sheet = getSheet();

    // Empty space: a new free point is created at the clicked location.
    if (targets.isEmpty()) {
      // create a point
      IPointObject iPoint = SketchObjectFactory.createPoint(sheet);
      SketchObjectFactory.setFreeLocation(iPoint, point);
      fireWithPoint(iPoint, point);
      return;
    }

    // Points win over curves, so a point lying on a curve is reused instead of a new point being
    // bound to the curve.
    List points = ModelHelpers.findObjects(targets, pointFilter);
    if (!points.isEmpty()) {
      if (points.size() == 1) {
        fireWithPoint((ICanvasObject) points.get(0), point);
      } else {
        // Several points under the cursor: the user picks one from a menu.
        showMenu(points, point, event.getX(), event.getY());
      }
      return;
    }

    List curves = ModelHelpers.findObjects(targets, curveFilter);
    if (!curves.isEmpty()) {
      if (curves.size() == 1) {
        // create a point on the curve
        attachPointOnCurve((IParametricCurveObject) curves.get(0), point);
        return;
      } else if (curves.size() == 2) {
        // create an intersection
        IParametricCurveObject object0 = (IParametricCurveObject) curves.get(0);
        IParametricCurveObject object1 = (IParametricCurveObject) curves.get(1);
        // With tangents parallel at the click, no intersection is built and both curves go to the
        // menu instead.
        if (!SketchObjectFactory.areTangentsParallel(object0, object1, point)) {
          attachPointAtIntersection(object0, object1, point);
          return;
        }
      }
      // Reached with three or more curves, or with two whose tangents are parallel at the click.
      ArrayList candidates = new ArrayList(curves.size());
      for (Object targetObject : curves) {
        candidates.add(new CurveMenuAction(this, (IParametricCurveObject) targetObject, point));
      }
      showActionMenu(candidates, event.getX(), event.getY());
    }
  }

  @Override
  protected void onTargetsMoved(List targets, MouseEvent event, Vector2D point) {
    // The old highlight is cleared on every move; points again take precedence over curves.
    getViewCanvas().clearHighlight();
    List points = ModelHelpers.findObjects(targets, pointFilter);
    if (!points.isEmpty()) {
      selectObjects(points);
      return;
    }

    List curves = ModelHelpers.findObjects(targets, curveFilter);
    if (!curves.isEmpty()) {
      selectObjects(curves);
      return;
    }
  }

  @Override
  public void acceptObject(ICanvasObject iCanvasObject) {
    // Points are used as they are; curves only when the additional filter accepts them; anything
    // else is ignored.
    if (pointFilter.evaluate(iCanvasObject)) {
      fireEvent(iCanvasObject);
    } else if (curveFilter.evaluate(iCanvasObject) && additionalCurveFilter.evaluate(iCanvasObject)) {
      finishWithCurve((IParametricCurveObject) iCanvasObject);
    }
  }

  /**
   * Creates a smart-oppressed point, associated to the given curve,
   * or finishes with the curve itself if the curve filter accepts it.
   * This method is a hook for subclasses to sophisticate the behavior of
   * the common superclass.
   *
   * @param nearestCurve a curve to attach the point to
   * @param point        the point's actual coordinates
   */
  protected void attachPointOnCurve(IParametricCurveObject nearestCurve, Vector2D point) {
    ISheet sheet = getSheet();
    if (additionalCurveFilter.evaluate(nearestCurve)) {
      finishWithCurve(nearestCurve);
    } else {
      IPointObject iPoint = SketchObjectFactory.createPoint(sheet);
      SketchObjectFactory.bindPointToCurve(iPoint, nearestCurve, point);
      fireEvent(iPoint);
    }
  }

  /**
   * Creates a smart-oppressed point, associated to the intersection
   * of two given curves.
   * This method is a hook for subclasses to sophisticate the behavior of
   * the common superclass.
   *
   * @param line1    one curve to intersect
   * @param line2    another curve to intersect
   * @param nearbyAt a rough location of the intersection
   */
  protected void attachPointAtIntersection(IParametricCurveObject line1, IParametricCurveObject line2, Vector2D nearbyAt) {
    IPointObject iPoint = SketchObjectFactory.createPoint(getSheet());
    SketchObjectFactory.bindPointToIntersection(iPoint, line1, line2, nearbyAt);
    fireEvent(iPoint);
  }

  /**
   * Finishes the state machine with a curve as an argument.
   * It is used when the clicked curve can be picked immediately.
   * A special event is triggered for the state machine should accept
   * this kind of argument.
   *
   * @param iCurve a clicked curve to accept as the argument
   */
  protected void finishWithCurve(IParametricCurveObject iCurve) {
    // The curve is pushed before the event is posted, so it is already on the stack when
    // curveFoundEvent is handled.
    pushArgument(iCurve);
    postEvent2(curveFoundEvent);
  }

  @Override
  protected ObjectFilter getActualFilter() {
    return super.getActualFilter();
  }

  @Override
  public String toString() {
    return getName() + " [smart-point]";
  }
}
