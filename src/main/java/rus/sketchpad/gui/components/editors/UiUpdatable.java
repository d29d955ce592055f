/*
 * Lets a command recompute its enabled state from the editor.
 */
package rus.sketchpad.gui.components.editors;

public interface UiUpdatable
{
    void updateUI();
}
