/*
 * Contract for a library holding a system and a local macro group, with id lookup and change
 * listeners.
 */
package macro;

import javax.swing.event.ChangeListener;

public interface MacroLibrary
{
  MacroGroup getSystemGroup();
  MacroGroup getLocalGroup();
  void setLocalGroup( MacroGroup group );
  MacroItem findById( String id );

  void addChangeListener( ChangeListener listener );
  void removeChangeListener( ChangeListener listener );

  MacroGroup createLocalGroup();
}
