package app.sketch.tools;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;

class CurveAction extends AbstractAction {

  private final IParametricCurveObject curve;
  private final Vector2D vector;

  final SmartPointTool2 owner;

  public CurveAction(final SmartPointTool2 smartPointTool2, final IParametricCurveObject curve, final Vector2D point) {
    super(curve.toString());
    this.owner = smartPointTool2;
    this.curve = curve;
    this.vector = point;
  }

  public void actionPerformed(ActionEvent e) {
    owner.placeAtPoint(curve, vector);
  }
}
