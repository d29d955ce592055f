/*
 * Represents a full circle as a closed arc whose angles span 0 to 2π, and maps a coordinate to a
 * parameter equal to its angle divided by 2π. In smart mode it exposes a partial range instead.
 * collectSmartPoints gathers valid, visible points and labels from the SMART leaves of its
 * dependency tracker, plus parent points lying on the circle. computeSmartAngles turns those into
 * sorted angles with a wrap-around sentinel. getSmartRange then drops the largest gap between
 * neighbours, widens the rest by a margin based on screen size, and returns it as fractions of a
 * turn. The three smart settings are saved and read back by the reader constructor.
 */
package app.geom.circles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import rus.sketchpad.gui.Named;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyListener;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.CurveStyle;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/geom/circles/CircleObject.xml")
public class CircleObject extends AbstractArc implements ICircleObject {
  private boolean smart = false;
  private boolean beautifulSmart = false;
  /**
   * A margin in screen units added past the outermost smart points. getSmartRange divides it by
   * the circle's on-screen size to turn it into an angle.
   */
  private double smartExtent = 1.0;

  public CircleObject(CircleComponent owner, String name, CurveStyle style, EditableItem editableItem, Vector2D center, double radius) {
    super(owner, "circle", "Circle", name, "", style, editableItem, center, radius);
  }

  public CircleObject(CircleComponent owner, NodeReader reader) throws StorageException {
    super(owner, "circle", "Circle", reader);
    // The "smart" key is required, while the other two fall back to false and 1.0 through the Or
    // getters.
    smart = reader.getChild("smart").getBoolean();
    beautifulSmart = reader.getChild("beautiful-smart").getBooleanOr(false);
    smartExtent = reader.getChild("smart-extent").getDoubleOr(1.0);
  }

  public double getAngleStart() {
    return 0;
  }

  public double getAngleEnd() {
    return 2 * Math.PI;
  }

  public double getAngleExtent() {
    return 2 * Math.PI;
  }

  /*-----------------------------------------------------------------------*
   |              Класс как параметрическая кривая                         |
   *-----------------------------------------------------------------------*/

  /**
   * Является ли переход через границу (нуль-единица) параметра непрерывным или это скачок.
   *
   * @return true, если непрерывный
   */
  @Override
  public boolean doesParameterWrap() {
    // In smart mode only part of the circle is shown, so crossing from parameter 1 to 0 is a jump.
    // A full circle wraps continuously.
    return !isSmart();
  }

  public double toParametric(Vector2D coordinate) {
    // For example, a point at angle π maps to parameter 0.5.
    return toAngle(coordinate) / (2 * Math.PI);
  }

  /*-----------------------------------------------------------------------*
   |                           Проверка точки на принадлежность объекту    |
   *-----------------------------------------------------------------------*/

  public boolean contains(Vector2D point) {
    // The circle is validated first so center and radius reflect the current parents. Membership
    // uses an absolute distance tolerance of 1e-10.
    validate();
    return Math.abs(point.distance(center) - radius) < 1e-10;
  }

  /*-----------------------------------------------------------------------*
   |                                            Пересечение с отрезом      |
   *-----------------------------------------------------------------------*/

  public Vector2D[] roots(Vector2D start, Vector2D end) {
    double r = getRadius();
    Vector2D c = getCenter();
    return GeometryUtils.segmentCircleIntersections(c.x, c.y, r, start.x, start.y, end.x, end.y);
  }

  public boolean isSmart() {
    return smart;
  }

  public boolean isBeautifulSmart() {
    return beautifulSmart;
  }

  public void setSmart(boolean isSmart) {
    // Each smart setter invalidates the circle so the next validation recomputes it with the new
    // setting.
    this.smart = isSmart;
    invalidate();
  }

  public void setBeautifulSmart(boolean beautifulSmart) {
    this.beautifulSmart = beautifulSmart;
    invalidate();
  }

  public double getSmartExtent() {
    return smartExtent;
  }

  public void setSmartExtent(double smartExtent) {
    this.smartExtent = smartExtent;
    invalidate();
  }

  private List collectSmartPoints(ISheet geometry) {
    List result = new ArrayList();
    boolean showHidden = geometry.getSettings().isShowHidden();
    DependencyTracker smartListeners = getDependencyTracker();

    // Only SMART leaves of the circle's tracker are scanned, and any leaf that is not a canvas
    // object throws.
    for (DependencyTracker listener : (Collection<DependencyTracker>) smartListeners.getLeaves2(DependencyType.SMART)) {
      DependencyListener impersonatedObject = listener.getImpersonatedObject();
      if (!(impersonatedObject instanceof ICanvasObject))
        throw new UnsupportedOperationException(impersonatedObject + " is a smart dependency of the circle, but it's not ICanvasObject!");
      ICanvasObject object = (ICanvasObject) impersonatedObject;
      // Invalid objects and objects hidden under the current show-hidden setting are skipped, and
      // of the rest only points and labels are kept.
      if (!object.isValid())         continue;
      if (!object.getVisibility().isActuallyVisible(showHidden))         continue;
      if (object instanceof IPointObject || object instanceof ILabelObject) {
        result.add(object);
      }
    }
    // Parent points count only if they lie on the circle, so a center parent drops out while a
    // radius point normally passes. A point found by both loops is added twice, which only creates
    // a zero-width gap.
    for (ICanvasObject object : (List<ICanvasObject>) getParents()) {
      if (!object.isValid())         continue;
      if (!object.getVisibility().isActuallyVisible(showHidden))         continue;

      if (object instanceof IPointObject) {
        IPointObject point = (IPointObject) object;
        if (contains(point.getVector()))           result.add(point);
      }
    }
    return result;
  }

  private double[] computeSmartAngles(ISheet geometry) {
    List points = collectSmartPoints(geometry);
    // Filling with MAX_VALUE makes the spare slot sort to the end.
    double[] angles = new double[points.size() + 1]; // плюс один на умозрительную точку
    Arrays.fill(angles, Double.MAX_VALUE);
    int i = 0;
    for (Object point1 : points) {
      ICanvasObject point = (ICanvasObject) point1;
      if (point instanceof IPointObject)
        angles[i] = toAngle(((IPointObject) point).getVector());
      if (point instanceof ILabelObject)
        angles[i] = toAngle(((ILabelObject) point).getOrigin());
      i++;
    }
    Arrays.sort(angles);
    // The sentinel closes the loop so the gap from the last point around to the first is also
    // measured. For example, angles 0.5 and 2.0 become [0.5, 2.0, 0.5+2π≈6.78].
    angles[angles.length - 1] = angles[0] + 2 * Math.PI; // умозрительная точка
    return angles;
  }

  /**
   * В окружности за границы надо сделать по углу в радианах от 0 до 2*PI.
   */
  public Interval getSmartRange(ISheet geometry, CanvasView model) {
    double[] angles = computeSmartAngles(geometry);
    int n = angles.length - 1;
    double smax = -Double.MAX_VALUE, qumax1 = -Double.MAX_VALUE, qumax0 = 0, qumax9 = 2 * Math.PI, ddu;

    // A single pass tracks the largest gap smax with its bounding angles, and the second largest
    // gap qumax1. With [0.5, 2.0, 6.78] the gaps are 1.5 and 4.78, so smax is 4.78, qumax0 is 6.78
    // and qumax9 is 2.0.
    for (int qu = 0; qu < n; qu++) {
      ddu = angles[qu + 1] - angles[qu];
      if (ddu > smax) {
        qumax1 = smax;
        smax = ddu;
        qumax0 = angles[qu + 1];
        qumax9 = angles[qu];
      } else if (ddu > qumax1)
        qumax1 = ddu;
    }

    // The on-screen size of radius+0.1 converts the screen margin into an angle whose arc is about
    // smartExtent long, so a smaller circle gets a wider angular margin.
    ModelPoint size = getOwner().getSpace().sizeToScreen(0.1 + radius, 0.1 + radius);
    double cut = smartExtent / Math.max(size.width, size.height);
    // смайтовость у маленькой окружности < смайтнутости у большой
    if (smax - qumax1 < Math.PI / n / 2.0 && beautifulSmart) {
      // Если две самые длинные дырки соизмеримы с длиной среднего
      cut += (smax - 2 * cut) * (1.0 - Math.atan((smax - qumax1) / (Math.PI / n / 2.0)) / (Math.PI / 4)) / 2.0;
    }

    // When the largest gap is narrower than both margins together, for example smax 0.1 with cut
    // 0.06, the gap is not trimmed and the range restarts from angle 0.
    if (smax < 2 * cut) {
      qumax0 = 0;
      qumax9 = 6.283185307079586;
    } else {
      // Otherwise the range starts cut before the point after the gap and ends cut past the point
      // before it. In the example this gives about 0.5-cut to 2.0+cut, covering every collected
      // point.
      qumax0 -= cut;
      qumax9 += cut;
      qumax0 = GeometryUtils.normalizeAngle(qumax0);
      qumax9 = GeometryUtils.normalizeAngle(qumax9);
    }
    if (qumax0 > qumax9) {
      qumax0 -= 2 * Math.PI;
    }

    // Both ends are returned as fractions of a turn, the same scale toParametric uses.
    return new Interval(GeometryUtils.normalizeAngle(qumax0) / (2 * Math.PI),
        GeometryUtils.normalizeAngle(qumax9) / (2 * Math.PI));
  }

  @Override
  public void save(NodeWriter writer) throws StorageException {
    super.save(writer);
    // The three smart settings are written after the base arc data, under the keys the reader
    // constructor reads back.
    writer.openChild("smart").putBoolean(smart);
    writer.openChild("beautiful-smart").putBoolean(beautifulSmart);
    writer.openChild("smart-extent").putDouble(smartExtent);
  }
}
