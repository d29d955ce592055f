/*
 * Connects a sheet controller to the user interface. It gives access to the command manager,
 * editor canvas, scroll pane, status line and coordinate display.
 */
package rus.sketchpad.global;

import app.sketchpad.controller.SheetController;

import javax.swing.JScrollPane;

import org.pietschy.command.CommandManager;

import rus.sketchpad.view.EditorView;

public interface IViewManager {
    public void attach(SheetController controller);
    public CommandManager getCommandManager();
    public EditorView getViewCanvas();
    public void showStatus(String text);
    public void showCoords(double x, double y);
    public JScrollPane getScrollPane();
}
