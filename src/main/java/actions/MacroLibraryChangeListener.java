/*
 * Relays every change event from the macro library or its groups to
 * CreateMacroAction.refreshMacroMenu, ignoring the event's contents.
 */
package actions;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MacroLibraryChangeListener implements ChangeListener {

    final CreateMacroAction owner;


    MacroLibraryChangeListener(CreateMacroAction owner) {
        this.owner = owner;
    }


    public void stateChanged(ChangeEvent changeEvent) {
        owner.refreshMacroMenu();
    }
}
