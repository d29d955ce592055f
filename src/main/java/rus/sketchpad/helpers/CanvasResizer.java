/*
 * Schedules automatic canvas resizes as a TimerTask that is also a listener for workbook sheet
 * changes. One shared instance is created by install, which starts it, registers it with the
 * workbook and records the active sheet. After that, activeSheetChanged keeps the active sheet
 * current. Each timer tick, or each call to triggerResize, posts a resize task to the Swing event
 * thread only when the resizer is enabled and started and the active sheet has autoresize turned
 * on.
 */
package rus.sketchpad.helpers;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.view.EditorView;

/**
 * This class is designed to do automatic canvas resize operations.
 * 
 */
public final class CanvasResizer extends TimerTask implements IWorkbookSheetListener {
    final static Log log = LogFactory.getLog(CanvasResizer.class);

    final EditorView getViewCanvas2() {
        return application.getViewManager().getViewCanvas();
    }

    /**
     * The application, the source of the workbook and view manager, is fixed at construction.
     */
    private final IApplicationGlobal application;
    /**
     * Updated by activeSheetChanged; while null, run posts nothing.
     */
    ISheet activeSheet;

    boolean enabled = true;
    /**
     * Set only by forceResize, so timer ticks do nothing until the first forced resize.
     */
    boolean started = false;

    private IWorkbook getWorkbook() {
        return application.getWorkbook();
    }

    @Override
    public synchronized void run() {
        // All four conditions must hold. The autoresize setting is read again on every tick, so
        // turning it off in the sheet settings stops resizing without disabling the resizer.
        if (enabled && started && activeSheet != null && activeSheet.getSettings().isAutoresize()) {
            try {
                // invokeLater only queues the task, so the resize itself runs on the event
                // dispatch thread, not the timer thread.
                SwingUtilities.invokeLater(runnable);

            } catch (Exception e) {
                log.error("Error", e);
            }
        }
    }

    /**
     * The same task object is reused for every posting; it is built in the field initializer,
     * which runs before the constructor body.
     */
    private final Runnable runnable = new AutoResizeTask(this);

    public CanvasResizer(IApplicationGlobal mainFrame) {
        this.application = mainFrame;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Called once, from install: it forces a resize, subscribes to sheet changes and then reads
     * the current active sheet.
     */
    private void start() {
        forceResize();
        getWorkbook().addWorkbookSheetsListener(this);
        activeSheet = getWorkbook().getActiveSheet();
    }

    /**
     * Runs on the calling thread, not the timer thread, and marks the resizer as started so later
     * timer ticks can act.
     */
    private void forceResize() {
        started = true;
        run();
    }

    public void sheetListChanged() {
    }

    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        this.activeSheet = newSheet;
    }

    /**
     * The single shared instance; it stays null until install is first called.
     */
    private static CanvasResizer instance = null;

    /**
     * The first call creates and starts the instance. Later calls return that instance and ignore
     * their argument.
     */
    public static final CanvasResizer install(IApplicationGlobal mainFrame) {
        if (instance == null) {
            instance = new CanvasResizer(mainFrame);
            instance.start();
        }
        return instance;
    }

    public static CanvasResizer getInstance() {
        return instance;
    }

    /**
     * Does nothing before install has been called.
     */
    public static void triggerResize() {
        if (instance != null) {
            instance.forceResize();
        }
    }
}
