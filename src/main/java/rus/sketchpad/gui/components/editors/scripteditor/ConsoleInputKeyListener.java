/*
 * Key listener for the console's input area that acts only on Ctrl+Enter: it asks Rhino whether
 * the typed text forms a complete compilable unit, and only then hands it to the console's
 * executeScript, clearing the input when that returns true.
 */
package rus.sketchpad.gui.components.editors.scripteditor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.mozilla.javascript.Context;

class ConsoleInputKeyListener extends KeyAdapter {
    final JSConsole console;

    ConsoleInputKeyListener(JSConsole console) {
        this.console = console;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown()) {
            final String s = console.inputArea.getText();

            final boolean compilable;
            // A Context is entered just for the compilability check and exited in finally, so the
            // current thread is released even if the check throws.
            final Context ctx = Context.enter();
            try {
                compilable = ctx.stringIsCompilableUnit(s);
            } finally {
                Context.exit();
            }
            // incomplete input is left in place for further editing
            if (!compilable) {
                return;
            }
            if (console.executeScript(s)) {
                console.inputArea.setText("");
            }
            // Focus goes back to the input whether execution succeeded or failed.
            console.inputArea.requestFocus();
        }
    }
}
