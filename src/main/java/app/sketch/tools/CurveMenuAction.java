/*
 * A Swing menu action labelled with the curve's toString text; choosing it passes the stored curve
 * and point to the owning SmartPointTool's attachPointOnCurve.
 */
package app.sketch.tools;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;

class CurveMenuAction extends AbstractAction
{
   private final IParametricCurveObject curve;
   private final Vector2D point;
   final SmartPointTool outer;

   public CurveMenuAction(SmartPointTool outer,
         IParametricCurveObject curve, Vector2D point)
   {
      super(curve.toString());
      this.outer = outer;
      this.curve = curve;
      this.point = point;
   }

   public void actionPerformed(ActionEvent e)
   {
      outer.attachPointOnCurve(curve, point);
   }
}
