/*
 * Contract for a stored macro: it takes canvas objects matching its arguments, rebuilds its
 * construction from them, returns the new objects and reports edits to listeners.
 */
package macro;

import java.util.List;

import javax.swing.event.ChangeListener;

import app.settings.Codec;
import app.settings.StorageException;
import app.sketchpad.scripting.ScriptingContext;
import rus.sketchpad.view.Space;

public interface Macro extends MacroItem {
    List apply( List arguments, Codec context, ScriptingContext scriptingContext, Space space ) throws StorageException;
    MacroArgument[] getArguments();

    void addChangeListener( ChangeListener listener );
    void removeChangeListener( ChangeListener listener );
}
