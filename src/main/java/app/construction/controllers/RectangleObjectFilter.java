/*
 * Accepts whatever the owning MidpointController's objectFilter accepts, except the owner's
 * current midpoint, so that object cannot be picked.
 */
package app.construction.controllers;

import rus.sketchpad.model.ICanvasObject;
import app.sketchpad.richtext.ObjectFilter;

class RectangleObjectFilter implements ObjectFilter
{

  final MidpointController owner;

  RectangleObjectFilter( MidpointController owner )
  {
    this.owner = owner;
  }

  public boolean evaluate( ICanvasObject object )
  {
    return owner.objectFilter.evaluate( object ) && object != owner.midpoint;
  }
}
