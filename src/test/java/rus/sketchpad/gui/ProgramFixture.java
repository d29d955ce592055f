package rus.sketchpad.gui;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.IPointObject;

/**
 * Starts the program once per test run, as Main does, and acts on its main window as a user would:
 * commands through the command manager, mouse events on the sheet's canvas.
 */
public final class ProgramFixture {
    /**
     * Unlike Runnable, a task may throw checked exceptions. onEdt rethrows them on the calling
     * thread.
     */
    public interface EdtTask {
        void run() throws Exception;
    }

    /**
     * Shared by all tests of the run and set only once the program has started.
     */
    private static IApplicationGlobal application;

    private ProgramFixture() {
    }

    /** Starts the program (once) and returns it with a new, empty workbook. */
    public static synchronized IApplicationGlobal start() throws Exception {
        // The program starts once per JVM. Later calls only clear the workbook.
        if (application == null) {
            // each run starts from the bundled default settings, not from the user's
            System.setProperty("user.home", java.nio.file.Files.createTempDirectory("sketchpad-home").toString());
            Main.main(new String[0]);
            // Lets the startup's queued events run before the frame is looked up.
            flush();
            // with no window manager (Xvfb) MAXIMIZED_BOTH is not applied: give the frame the screen, as maximizing does,
            // else the canvas is mostly outside the frame and Swing's autoscroller swallows the drags
            JFrame frame = (JFrame) Main.initializer.getBean("main-frame");
            onEdt(() -> frame.setBounds(frame.getGraphicsConfiguration().getBounds()));
            // Assigned last, so a failure above leaves it null and the next start tries again.
            application = (IApplicationGlobal) Main.initializer.getBean("application");
        }
        // Every test gets a fresh workbook, whatever the previous test left.
        onEdt(() -> application.getWorkbook().clear());
        return application;
    }

    /** Waits until the event queue has run what was posted so far. */
    public static void flush() throws Exception {
        // One round waits only for what was queued before it, and events posted while those run go
        // behind it. Three rounds also catch two further levels of posting. Must not be called on
        // the event thread, where invokeAndWait throws.
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    public static void onEdt(EdtTask task) throws Exception {
        // Carries an exception out of the Runnable. Errors escape instead, wrapped by
        // invokeAndWait.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // Rethrown on the calling thread, so the test fails with the task's own exception.
        if (failure[0] != null) throw failure[0];
        // Lets events the task posted run before the caller checks the result.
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

    /** The object added last to the active sheet's root frame. */
    public static Object lastObject() {
        List objects = objects();
        // Throws on a sheet with no objects.
        return objects.get(objects.size() - 1);
    }

    /** Puts a free point with the point tool at (x, y) of the canvas and returns it. */
    public static IPointObject point(int x, int y) throws Exception {
        execute("component-point");
        click(x, y);
        // Returns whatever was added last, so the click must itself add the point.
        return (IPointObject) lastObject();
    }

    /** Starts a text with the Текст tool in a box dragged from (x1, y1) to (x2, y2) and returns its editor. */
    public static RichTextPane newText(int x1, int y1, int x2, int y2) throws Exception {
        execute("component-text");
        drag(x1, y1, x2, y2);
        return overlay(RichTextPane.class);
    }

    /** Builds with the tool by the clicks, then leaves it for the selection tool (a half-built object is dropped). */
    public static void build(String command, int... xy) throws Exception {
        execute(command);
        for (int i = 0; i < xy.length; i += 2) click(xy[i], xy[i + 1]);
        execute("single-selection");
    }

    public static void assertAt(rus.sketchpad.model.Vector2D expected, rus.sketchpad.model.Vector2D actual) {
        org.junit.Assert.assertEquals("x of " + actual, expected.x, actual.x, 1e-6);
        org.junit.Assert.assertEquals("y of " + actual, expected.y, actual.y, 1e-6);
    }

    /** Runs a command of the menus and toolbars, as a click on its button does. */
    public static void execute(String commandId) throws Exception {
        onEdt(() -> application.getViewManager().getCommandManager().getCommand(commandId).execute());
    }

    /** The sheet's point under (x, y) of the canvas. */
    public static rus.sketchpad.model.Vector2D at(int x, int y) {
        // Converts canvas pixels to sheet coordinates through the root frame's space, so expected
        // positions can be compared with model vectors.
        return sheet().getRootFrame().getSpace().pointToVector(new java.awt.Point(x, y));
    }

    /** Runs a command that first asks for a number in a spinner dialog, and answers it with the value and OK. */
    public static void executeAnswering(String commandId, int value) throws Exception {
        // The spinner dialog is modal and blocks execute until closed. Another thread waits for
        // it, then sets the value and presses OK on the event thread.
        Thread answer = new Thread(() -> {
            try {
                rus.sketchpad.gui.dialogs.SpinnerDialog d = window(rus.sketchpad.gui.dialogs.SpinnerDialog.class);
                SwingUtilities.invokeLater(() -> {
                    component(d.getContentPane(), javax.swing.JSpinner.class, null).setValue(value);
                    d.okAction.actionPerformed(null);
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        execute(commandId);
        // Waits at most 10 s for the answering thread.
        answer.join(10000);
    }

    public static JComponent canvas() {
        return application.getViewManager().getViewCanvas().getComponent();
    }

    /** The first showing component of the given type over the main window (e.g. an inline editor), or null. */
    public static <T> T overlay(Class<T> type) {
        return find(SwingUtilities.getRootPane(canvas()).getLayeredPane(), type, null);
    }

    /** The showing button over the main window with the given text (e.g. of an inline editor's toolbar), or null. */
    public static javax.swing.AbstractButton button(String text) {
        return find(SwingUtilities.getRootPane(canvas()).getLayeredPane(), javax.swing.AbstractButton.class, text);
    }

    /** Presses a key (with InputEvent modifiers) in a component, as the keyboard does. */
    public static void key(java.awt.Component c, int keyCode, int modifiers) throws Exception {
        onEdt(() -> c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), modifiers, keyCode, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
    }

    /** Paints the canvas as the screen shows it and counts the dark (text-like) pixels in the rectangle. */
    public static int darkPixels(int x, int y, int w, int h) throws Exception {
        // Counts a pixel when red + green + blue is below 300 of 765. Grey (90, 90, 90) sums to
        // 270 and counts, while (128, 128, 128) sums to 384 and does not.
        return pixelsDarkerThan(x, y, w, h, 300);
    }

    /** As darkPixels, counting the pixels whose red + green + blue is below the given sum (765 is white). */
    public static int pixelsDarkerThan(int x, int y, int w, int h, int sum) throws Exception {
        // The rectangle must lie inside the canvas, since getRGB throws outside the image.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(canvas().getWidth(), canvas().getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            java.awt.Graphics2D g = image.createGraphics();
            canvas().paint(g);
            g.dispose();
        });
        int count = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                java.awt.Color c = new java.awt.Color(image.getRGB(i, j));
                if (c.getRed() + c.getGreen() + c.getBlue() < sum) count++;
            }
        }
        return count;
    }

    private static <T> T find(java.awt.Container parent, Class<T> type, String text) {
        for (java.awt.Component c : parent.getComponents()) {
            // Depth-first, first match in component order. A non-null text needs a button type,
            // because the component is then cast to AbstractButton.
            if (type.isInstance(c) && c.isShowing()
                    && (text == null || text.equals(((javax.swing.AbstractButton) c).getText()))) return type.cast(c);
            if (c instanceof java.awt.Container) {
                T found = find((java.awt.Container) c, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The mouse moved to (x, y) of the canvas with no button down. */
    public static void move(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0);
    }

    /** A left click at (x, y) of the canvas. */
    public static void click(int x, int y) throws Exception {
        // Moving first lets tools that track the pointer see the position before the press.
        mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0);
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, 1);
        // The release carries no button-down mask because the button is no longer held. The button
        // itself is named in the event (see mouse).
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, 1);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, 0, 1);
    }

    /** A left double click at (x, y) of the canvas: a click, then the press, release and click counted twice. */
    public static void doubleClick(int x, int y) throws Exception {
        click(x, y);
        // The second press, release and click carry click count 2, which makes the pair a double
        // click.
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, 2);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, 2);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, 0, 2);
    }

    /** A left-button drag on the canvas from (x1, y1) to (x2, y2). */
    public static void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, x1, y1, 0, 0);
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK, 1);
        // Four even steps with integer division. From (400, 200) to (400, 300) they reach y = 225,
        // 250, 275 and 300.
        for (int i = 1; i <= 4; i++) {
            mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4,
                    InputEvent.BUTTON1_DOWN_MASK, 0);
        }
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0, 1);
    }

    /** The showing window of the given type (e.g. a dialog the job opened), waited for up to 5 s, or null. */
    public static <T extends java.awt.Window> T window(Class<T> type) throws Exception {
        // Polls 50 times, flushing and sleeping 100 ms each time, so about 5 s at least. Must run
        // off the event thread because flush waits on it.
        for (int i = 0; i < 50; i++) {
            flush();
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * A click at (x, y) that may open a modal window (e.g. a script error message) and so would not return:
     * closes that window and returns it, or returns null when the click ended without one.
     */
    public static java.awt.Window press(int x, int y) throws Exception {
        // A modal window opened by the click blocks its event-thread call until closed, so the
        // click runs on its own thread.
        Thread click = new Thread(() -> {
            try {
                click(x, y);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        click.start();
        // Polls while the click is still running, for about 5 s.
        for (int i = 0; i < 50 && click.isAlive(); i++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal() && w.isShowing()) {
                    // Disposing on the event thread ends the modal loop, so the click thread can
                    // finish.
                    SwingUtilities.invokeLater(w::dispose);
                    click.join(5000);
                    return w;
                }
            }
            Thread.sleep(100);
        }
        click.join(5000);
        flush();
        return null;
    }

    /** The component of the given type and name (any name if null) inside the container, or null. */
    public static <T> T component(java.awt.Container parent, Class<T> type, String name) {
        for (java.awt.Component c : parent.getComponents()) {
            // Unlike find, matches by component name and does not require the component to be
            // showing.
            if (type.isInstance(c) && (name == null || name.equals(c.getName()))) return type.cast(c);
            if (c instanceof java.awt.Container) {
                T found = component((java.awt.Container) c, type, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void mouse(int id, int x, int y, int modifiers, int clicks) throws Exception {
        onEdt(() -> {
            JComponent c = canvas();
            // Only press, release and click name BUTTON1. Moved and dragged events name no button,
            // and a drag's held button is in the modifiers mask.
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false,
                    id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED
                            ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON));
        });
    }
}
