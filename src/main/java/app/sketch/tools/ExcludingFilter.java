package app.sketch.tools;

import rus.sketchpad.model.ICanvasObject;
import app.sketchpad.richtext.ObjectFilter;

/**
 * Accepts what the delegate accepts, except the owner's preview point.
 *
 */
class ExcludingFilter implements ObjectFilter {

  final SmartPointTool2 owner;
  final ObjectFilter delegate;

  ExcludingFilter(final SmartPointTool2 smartPointTool2, final ObjectFilter actualFilter) {
    owner = smartPointTool2;
    delegate = actualFilter;
  }

  public boolean evaluate(final ICanvasObject iCanvasObject) {
    return iCanvasObject != owner.previewPoint && delegate.evaluate(iCanvasObject);
  }
}
