/*
 * Contract for a named, nestable folder of macros and subgroups that can be edited, searched by
 * id, cleared and observed through change listeners.
 */
package macro;

import java.util.List;

import javax.swing.event.ChangeListener;

public interface MacroGroup extends MacroItem {
    MacroGroup newSubgroup();

    List getMacros();

    List getGroups();

    void addGroup(MacroGroup group);

    void removeGroup(MacroGroup group);

    void addMacro(Macro macro);

    void insertMacro(Macro macro, int i);

    void removeMacro(Macro macro);

    void removeMacroAt(int i);

    boolean removeItem(MacroItem item);

    void addChangeListener(ChangeListener changeListener);

    void removeChangeListener(ChangeListener changeListener);

    ChangeListener[] getListeners();

    void clear();

    MacroItem findById(String id);

    boolean containsItem(MacroItem item);
}
