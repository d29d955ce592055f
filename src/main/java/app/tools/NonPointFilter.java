/*
 * Accepts any object that is not a point. Null also passes, since instanceof is false for null.
 */
package app.tools;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;

class NonPointFilter implements ObjectFilter {

  public boolean evaluate(ICanvasObject object) {
    return !(object instanceof IPointObject);
  }
}
