package app.construction.controllers;

import rus.sketchpad.model.ICanvasObject;
import app.sketchpad.richtext.ObjectFilter;

class TriangleAnglesObjectFilter implements ObjectFilter
{

  final SegmentPartitionController owner;

  TriangleAnglesObjectFilter( SegmentPartitionController owner )
  {
    this.owner = owner;
  }

  /**
   * A null partitionPoints means nothing is chosen yet. In that case only the owner's objectFilter
   * decides.
   */
  @Override
  public boolean evaluate( ICanvasObject object )
  {
    // The traditional point filtering routine.
    return owner.objectFilter.evaluate( object )
    // Any currently chosen object must be rejected.
        && ( null == owner.partitionPoints || !owner.partitionPoints.contains( object ) );
  }
}
