/*
 * Supplies the owning SegmentPartitionController's endPoint field as the preview object, reading
 * it again on every getPreview call.
 */
package app.construction.controllers;

import rus.sketchpad.control.impl.fsm.PreviewProvider;
import rus.sketchpad.model.ICanvasObject;

class TriangleAnglesPreview implements PreviewProvider
{

  final SegmentPartitionController owner;

  TriangleAnglesPreview( SegmentPartitionController owner )
  {
    this.owner = owner;
  }

  @Override
  public ICanvasObject getPreview()
  {
    return owner.endPoint;
  }
}
