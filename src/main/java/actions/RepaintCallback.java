/*
 * A hint-change listener that refreshes the ClipboardController UI on every change it receives.
 */
package actions;

class RepaintCallback implements org.pietschy.command.HintChangeListener {
    final ClipboardController target;

    RepaintCallback(ClipboardController target) {
        this.target = target;
    }

    public void hintChanged(Object source, Object oldValue, Object newValue) {
        target.updateUI();
    }
}
