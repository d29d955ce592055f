/*
 * Gives the rectangle tool's second step its preview by returning the tool's current cornerPoint,
 * the placeholder created when that step begins.
 */
package app.construction.controllers;

import rus.sketchpad.control.impl.fsm.PreviewProvider;
import rus.sketchpad.model.ICanvasObject;

class RectangleDiagonalPreviewAdapter implements PreviewProvider
{

  final RectangleByDiagonalTool owner;

  RectangleDiagonalPreviewAdapter( RectangleByDiagonalTool owner )
  {
    this.owner = owner;
  }

  @Override
  public ICanvasObject getPreview()
  {
    return owner.cornerPoint;
  }

}
