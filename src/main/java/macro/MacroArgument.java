/*
 * One macro argument: a persistable filter over canvas objects with an editable name and comment
 * that reports edits to change listeners.
 */
package macro;

import java.io.Serializable;

import javax.swing.event.ChangeListener;

import app.settings.Persistable;
import app.sketchpad.richtext.ObjectFilter;

/** Аргумент макро-команды. */
public interface MacroArgument extends ObjectFilter, Serializable, Persistable
{
  boolean isSmartPoint();
  String getName();
  void setName( String name );
  String getComment();
  void setComment( String comment );

  void addChangeListener( ChangeListener listener );
}
