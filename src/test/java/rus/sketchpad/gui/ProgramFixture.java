package rus.sketchpad.gui;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;

/**
 * Starts the program once per test run, as Main does, and acts on its main window as a user would:
 * commands through the command manager, mouse events on the sheet's canvas.
 */
public final class ProgramFixture {
    public interface EdtTask {
        void run() throws Exception;
    }

    private static IApplicationGlobal application;

    private ProgramFixture() {
    }

    /** Starts the program (once) and returns it with a new, empty workbook. */
    public static synchronized IApplicationGlobal start() throws Exception {
        if (application == null) {
            Main.main(new String[0]);
            flush();
            application = (IApplicationGlobal) Main.initializer.getBean("application");
        }
        onEdt(() -> application.getWorkbook().clear());
        return application;
    }

    /** Waits until the event queue has run what was posted so far. */
    public static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    public static void onEdt(EdtTask task) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
        flush();
    }

    public static IWorkbook workbook() {
        return application.getWorkbook();
    }

    public static ISheet sheet() {
        return application.getWorkbook().getActiveSheet();
    }

    /** The objects on the active sheet's root frame. */
    public static List objects() {
        return sheet().getRootFrame().getObjects();
    }

    /** Runs a command of the menus and toolbars, as a click on its button does. */
    public static void execute(String commandId) throws Exception {
        onEdt(() -> application.getViewManager().getCommandManager().getCommand(commandId).execute());
    }

    public static JComponent canvas() {
        return application.getViewManager().getViewCanvas().getComponent();
    }

    /** A left click at (x, y) of the canvas. */
    public static void click(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0);
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, 1);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, 0, 1);
    }

    /** A left-button drag on the canvas from (x1, y1) to (x2, y2). */
    public static void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, x1, y1, 0, 0);
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK, 1);
        for (int i = 1; i <= 4; i++) {
            mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4,
                    InputEvent.BUTTON1_DOWN_MASK, 0);
        }
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0, 1);
    }

    private static void mouse(int id, int x, int y, int modifiers, int clicks) throws Exception {
        onEdt(() -> {
            JComponent c = canvas();
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false,
                    id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED
                            ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON));
        });
    }
}
