/*
 * Supplies the owning RegularPolygonController's centerPoint field as the preview object, reading
 * it again on each getPreview call.
 */
package app.construction.controllers;

import rus.sketchpad.control.impl.fsm.PreviewProvider;
import rus.sketchpad.model.ICanvasObject;

final class RectangleDiagonalPreview implements PreviewProvider
{

  final RegularPolygonController owner;

  RectangleDiagonalPreview( RegularPolygonController owner )
  {
    this.owner = owner;
  }

  @Override
  public ICanvasObject getPreview()
  {
    return owner.centerPoint;
  }
}
