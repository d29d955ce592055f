package app.construction.controllers;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import app.sketchpad.richtext.ObjectFilter;

/**
 * 
 * This filter accepts any labelable object and any label object.
 */
public class LabelableObjectFilter implements ObjectFilter
{

  @Override
  public boolean evaluate( ICanvasObject object )
  {
    // Label objects are accepted too, even when they are not themselves labelable.
    return ( ( object instanceof ILabelable ) || ( object instanceof ILabelObject ) );
  }

}
