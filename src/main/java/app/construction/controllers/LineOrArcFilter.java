/*
 * Accepts line objects and arc objects, but rejects any arc that is also a circle object.
 */
package app.construction.controllers;

import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import app.sketchpad.richtext.ObjectFilter;

class LineOrArcFilter implements ObjectFilter
{

  final StrokeTool owner;

  LineOrArcFilter( StrokeTool owner )
  {
    this.owner = owner;
  }

  @Override
  public boolean evaluate( ICanvasObject object )
  {
    // The circle check is needed because one object can implement both IArcObject and
    // ICircleObject; such objects are rejected.
    return ( object instanceof ILineObject )
        || ( ( object instanceof IArcObject ) && !( object instanceof ICircleObject ) );
  }
}
