/*
 * Common contract for named, describable, copyable and persistable items of a macro library.
 */
package macro;

import app.settings.Persistable;

public interface MacroItem extends Persistable
{
  String getName();
  String getId();
  void setName( String name );
  String getDescription();
  void setDescription( String description );
  MacroItem copy();
}
