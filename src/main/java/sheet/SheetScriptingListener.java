/*
 * Re-evaluates the sheet's script whenever its scripting context reports a change, then fires the
 * sheet's change event.
 */
package sheet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SheetScriptingListener implements ChangeListener {

   SheetScriptingListener (Sheet sheet_) {
    this.sheet = sheet_;
    }
    final Sheet sheet;


    public void stateChanged (ChangeEvent evt) {
       sheet.runScript (sheet.scriptingContext);
       sheet.listeners.fireEvent (sheet.changeEvent);
    }
}
