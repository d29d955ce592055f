/*
 * Picks or creates a point for a construction, snapping to an existing point, onto a curve, or to
 * the crossing of two curves. It is a FilterTool limited to points and parametric curves. A press
 * prefers points over curves, places a free point on empty space and opens a menu when the choice
 * is ambiguous. With a PreviewProvider, the preview point follows the mouse, is reused as the
 * placed point instead of a new one, and is made transparent while the cursor is over an existing
 * point. The preview's colours are stashed in color and savedFillColor so they can be written
 * back, and are cleared in end.
 */
package app.sketch.tools;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import app.sketchpad.richtext.AndFilter;
import app.sketchpad.richtext.ClassArrayFilter;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.TypeFilter;
import rus.sketchpad.control.impl.fsm.PreviewProvider;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.styles.PointStyle;

public class SmartPointTool2 extends FilterTool
{
   /**
    * pointFilter and curveFilter split the hit list by type; pointOrCurveFilter is the base filter
    * that every constructor passes to FilterTool.
    */
   private static final ObjectFilter pointFilter = new TypeFilter(IPointObject.class);
   private static final ObjectFilter curveFilter = new TypeFilter(IParametricCurveObject.class);

   private static final ClassArrayFilter pointOrCurveFilter =
      new ClassArrayFilter(IPointObject.class, IParametricCurveObject.class);
   /**
    * All four components are zero, so alpha 0 makes whatever is painted with it invisible;
    * hideStyle uses it to hide the preview.
    */
   private static final Color transparent = new Color(0, 0, 0, 0);

   private final PreviewProvider previewSource;
   /**
    * Fetched in start and cleared in end. Presses remove it from the hit list so the tool never
    * snaps to its own preview.
    */
   transient IPointObject previewPoint = null;
   /**
    * A null value means nothing has been stashed, and saveStyle then leaves the style unchanged.
    */
   private transient Color color;
   private transient Color savedFillColor;

   public SmartPointTool2(String name, String group, String hint)
   {
      super(name, group, hint, pointOrCurveFilter);
      previewSource = null;
   }

   public SmartPointTool2(String name, String group, String hint,
         ObjectFilter filter)
   {
      // The extra filter is ANDed with pointOrCurveFilter, so it can only narrow the allowed
      // objects.
      super(name, group, hint, new AndFilter(pointOrCurveFilter, filter));
      previewSource = null;
   }

   public SmartPointTool2(String name, String group, String hint,
         PreviewProvider source,
         ObjectFilter filter)
   {
      super(name, group, hint, new AndFilter(pointOrCurveFilter, filter));
      this.previewSource = source;
   }

   @Override
   public void start()
   {
      super.start();
      if (previewSource != null)
      {
         // The cast requires the provider's preview to be a point object.
         previewPoint = (IPointObject) previewSource.getPreview();
      }
   }

   @Override
   public void end()
   {
      super.end();
      previewPoint = null;
      color = null;
      savedFillColor = null;
   }

   @Override
   protected void onTargetsPressed(List objects, MouseEvent e, Vector2D point)
   {
      ISheet sheet = getSheet();
      if (previewPoint != null)
      {
         // The preview has been moved to the cursor by onTargetsMoved, so it would otherwise count
         // as a hit under the click.
         objects.remove(previewPoint);
      }
      // With nothing hit, a free point is placed at the click. A reused preview has its colours
      // written back first so it shows again.
      if (objects.isEmpty())
      {
         // place a free point
         IPointObject point2;
         if (previewPoint != null)
         {
            saveStyle(previewPoint);
            point2 = previewPoint;
         }
         else
         {
            point2 = SketchObjectFactory.createPoint(sheet);
         }
         SketchObjectFactory.setFreeLocation(point2, point);
         fireWithPoint(point2, point);
         return;
      }

      // Points take priority over curves: any point hit ends the press here, and curves are
      // checked only when no point was hit.
      List points = ModelHelpers.findObjects(objects, pointFilter);
      if (!points.isEmpty())
      {
         if (points.size() == 1)
         // attach the found object
         {
            fireWithPoint((ICanvasObject) points.get(0), point);
         }
         else
         // ask the user what point to attach to
         {
            showMenu(points, point, e.getX(), e.getY());
         }
         return;
      }

      List curves = ModelHelpers.findObjects(objects, curveFilter);
      if (!curves.isEmpty())
      // attach a point on a curve
      {
         if (curves.size() == 1)
         // attach to a curve at the point
         {
            IParametricCurveObject curve = (IParametricCurveObject) curves.get(0);
            placeAtPoint(curve, point);
            return;
         }
         // Two curves whose tangents at the click are not parallel give an intersection point near
         // the click. Parallel tangents, and three or more curves, fall through to the menu.
         if (curves.size() == 2)
         // check if the curves are tangent to each other
         {
            IParametricCurveObject curve1 = (IParametricCurveObject) curves.get(0);
            IParametricCurveObject curve2 = (IParametricCurveObject) curves.get(1);
            if (!SketchObjectFactory.areTangentsParallel(curve1, curve2, point))
            {
               placeBetweenCurves(curve1, curve2, point);
               return;
            }
         }
         // otherwise let the user choose the curve
         List curveActions = new ArrayList(curves.size());
         // Each CurveAction carries this tool, one curve and the clicked point; showActionMenu
         // lists them at the mouse position.
         for (final Object curve1 : curves)
         {
            IParametricCurveObject curve =
                  (IParametricCurveObject) curve1;
            curveActions.add(new CurveAction(this, curve, point));
         }
         showActionMenu(curveActions, e.getX(), e.getY());
         return;
      }
   }


   @Override
   protected void onTargetsMoved(List objects, MouseEvent e, Vector2D point)
   {
      EditorView view = getViewCanvas();
      view.clearRollover();
      List points = ModelHelpers.findObjects(objects, pointFilter);
      if (!points.isEmpty())
      {
         selectObjects(points);
         if (previewPoint != null)
         // forget old coords and color
         {
            // Over an existing point the preview is hidden and moved onto that point's
            // coordinates. When several points are hit, it moves to the cursor instead.
            hideStyle(previewPoint);
            if (points.size() == 1)
            {
               IPointObject po = (IPointObject) points.get(0);
               SketchObjectFactory.setFreeLocation(previewPoint, po.getVector());
            }
            else
            // many points are found
            {
               SketchObjectFactory.setFreeLocation(previewPoint, point);
            }
         }
         return;
      }

      List curves = ModelHelpers.findObjects(objects, curveFilter);
      if (!curves.isEmpty())
      {
         selectObjects(curves);
         if (previewPoint != null)
         {
            // Over curves the preview's colours are written back. For one curve the cursor is
            // converted to a parameter and back, so the preview sits at that parameter's
            // coordinate on the curve. More than two curves leave it where it was.
            saveStyle(previewPoint);
            if (curves.size() == 1)
            {
               IParametricCurveObject curve = (IParametricCurveObject) curves.get(0);
               double param = curve.toParametric(point);
               Vector2D pc = curve.toCoordinate(param);
               SketchObjectFactory.setFreeLocation(previewPoint, pc);
               return;
            }
            if (curves.size() == 2)
            {
               // check if the curves are tangent to each other
               IParametricCurveObject curve1 = (IParametricCurveObject) curves.get(0);
               IParametricCurveObject curve2 = (IParametricCurveObject) curves.get(1);
               if (SketchObjectFactory.areTangentsParallel(curve1, curve2, point))
               {
                  SketchObjectFactory.setFreeLocation(previewPoint, point);
                  return;
               }
               SketchObjectFactory.setFreeLocation(previewPoint, point);
            }
         }
         return;
      }

      // Nothing is under the cursor, so the preview is shown again and follows the cursor freely.
      if (previewPoint != null)
      {
         saveStyle(previewPoint);
         SketchObjectFactory.setFreeLocation(previewPoint, point);
      }
   }

   /**
    * Writes the stashed colours back onto the point's PointStyle; the point's style must be a
    * PointStyle.
    */
   private void saveStyle(IPointObject point)
   {
      if (color != null)
      {
         PointStyle style = (PointStyle) point.getStyle();
         style.setColor(color);
         style.setFillingColor(savedFillColor);
      }
   }

   private void hideStyle(IPointObject point)
   {
      PointStyle style = (PointStyle) point.getStyle();
      // Colours are stashed only while the preview is not already transparent, so repeated hides
      // keep the original colours instead of overwriting them with the transparent one.
      if (style.getColor() != transparent)
      {
         color = style.getColor();
         savedFillColor = style.getFillingColor();
         style.setColor(transparent);
         style.setFillingColor(transparent);
      }
   }

   @Override
   public void acceptObject(ICanvasObject object)
   {
      // Only points are accepted here; curves that pass the tool's filter are ignored.
      if (pointFilter.evaluate(object))
      {
         fireEvent(object);
      }
   }

   protected void placeOnCurve(IParametricCurveObject curve)
   {
      ISheet sheet = getSheet();
      IPointObject obj;
      if (previewPoint != null)
      {
         obj = previewPoint;
      }
      else
      {
         obj = SketchObjectFactory.createPoint(sheet);
      }
      // The point is bound at toCoordinate(0.5), the coordinate for parameter 0.5 of the curve,
      // not at any cursor position.
      SketchObjectFactory.bindPointToCurve(obj, curve, curve.toCoordinate(0.5));
      fireEvent(obj);
   }

   protected void placeAtPoint(IParametricCurveObject curve,
         Vector2D point)
   {
      ISheet sheet = getSheet();
      IPointObject obj;
      if (previewPoint != null)
      {
         obj = previewPoint;
      }
      else
      {
         obj = SketchObjectFactory.createPoint(sheet);
      }
      // Unlike placeOnCurve, this binds at the clicked model point. The preview is reused when
      // present, otherwise a new point is created.
      SketchObjectFactory.bindPointToCurve(obj, curve, point);
      fireEvent(obj);
   }

   protected void placeBetweenCurves(IParametricCurveObject curve1,
         IParametricCurveObject curve2, Vector2D point)
   {
      ISheet sheet = getSheet();
      IPointObject obj;
      if (previewPoint != null)
      {
         obj = previewPoint;
      }
      else
      {
         obj = SketchObjectFactory.createPoint(sheet);
      }
      // Binds the point to the crossing of the two curves, with the click given as the location
      // near which it is placed.
      SketchObjectFactory.bindPointToIntersection(obj, curve1, curve2, point);
      fireEvent(obj);
   }

   @Override
   protected ObjectFilter getActualFilter()
   {
      ObjectFilter actualFilter = super.getActualFilter();
      if (previewSource != null)
      {
         // Only when a preview source exists is the filter wrapped in an ExcludingFilter with this
         // tool.
         return new ExcludingFilter(this, actualFilter);
      }
      return actualFilter;
   }

   @Override
   public String toString()
   {
      // Unlike FilterTool, the filter is left out and a fixed tag is appended to the name.
      return getName() + " [smart-point]";
   }
}
