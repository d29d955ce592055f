/*
 * A popup menu entry labelled with the target's text. Choosing it hands the target and the stored
 * click point to the owning tool's fireWithPoint.
 */
package app.sketch.tools;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

class PlaceObjectAction extends AbstractAction {
  private final ICanvasObject target;
  private final Vector2D point;
  final MultiFilterTool owner;

  public PlaceObjectAction(MultiFilterTool owner, ICanvasObject target, Vector2D point) {
    super(target.toString());
    this.owner = owner;
    this.target = target;
    this.point = point;
  }

  public void actionPerformed(ActionEvent e) {
    owner.fireWithPoint(target, point);
  }
}
