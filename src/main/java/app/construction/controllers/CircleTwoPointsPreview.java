/*
 * Supplies the owning NBisectorTool's centerPoint field as the preview object, reading the field
 * again on every getPreview call.
 */
package app.construction.controllers;

import rus.sketchpad.control.impl.fsm.PreviewProvider;
import rus.sketchpad.model.ICanvasObject;

class CircleTwoPointsPreview implements PreviewProvider
{

  final NBisectorTool owner;

  CircleTwoPointsPreview( NBisectorTool owner )
  {
    this.owner = owner;
  }

  @Override
  public ICanvasObject getPreview()
  {
    return owner.centerPoint;
  }
}
