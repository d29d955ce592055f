/*
 * Routes user input and named actions for the editor. Plugins are registered by type ID, and an
 * action is handed to the plugin whose ID the ActionBinding names through setActionBinding. A
 * stack of input listeners decides who gets input: only the top one sits in the InputEventRelay,
 * which is the object returned for every Swing listener getter. Sheet callbacks run over all
 * plugins in registration order and end with a "default" action, except onSheetChanged, which
 * empties the stack and detaches every plugin. The pin flag decides whether a pin-state change
 * also falls back to "default".
 */
package app.action;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowListener;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IViewManager;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.helpers.animation.TaskScheduler;
import app.sketchpad.commands.UndoManager2;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.InputListener;
import app.sketchpad.controller.PinState;
import app.sketchpad.controller.Releasable;
import app.sketchpad.controller.SheetController;
import app.sketchpad.controller.SheetPlugin;
import java.util.Stack;

/**
 * Dispatches user input to the active controller and actions to the registered controllers.
 */
public final class ActionDispatcher implements SheetController {
    private static final Log log = LogFactory.getLog(ActionDispatcher.class);

    private static final long MULTICLICK_INTERVAL = SwingHelper.MULTICLICK_INTERVAL;

    private final IWorkbook workbook;
    final IViewManager viewManager;
    private IApplicationGlobal application;
    /**
     * The scheduler is created on the first getTimer call from whatever application is set at that
     * moment, and the same one is kept afterwards.
     */
    private TaskScheduler timer = null;
    /**
     * A LinkedHashMap keeps registration order, and the sheet callbacks visit plugins in that
     * order. Registering a second plugin under an existing type ID replaces the first one here.
     */
    private final Map controllersByType = new LinkedHashMap(30);
    /**
     * Keys are compared by identity, so distinct controller objects never merge even when equals
     * says they match. In this code the map is only read to build the duplicate warning.
     */
    private final Map typeIDsByController = new IdentityHashMap(30);
    /**
     * The stack holds InputListener objects, and only its top element is registered with
     * inputRelay at any time.
     */
    private final Stack actionStack = new Stack();

    /**
     * The relay keeps this dispatcher so it can read the view manager and application and trigger
     * the "exit" action.
     */
    private final InputEventRelay inputRelay = new InputEventRelay(this);
    private boolean enabled = true;
    private String lastControllerID = null;
  private boolean controllerPinned = false;
  private long lastTime = 0;

    public ActionDispatcher(final IWorkbook workbook, final IViewManager viewManager) {
        this.viewManager = viewManager;
        this.workbook = workbook;
        log.info("ActionDispatcher.new");
    }

    public IApplicationGlobal getApplication() {
        return application;
    }

    public void attachApplication(final IApplicationGlobal application) {
        // Plugins registered after this point are initialized and attached at once. Plugins
        // registered before it wait for onSheetOpened.
        this.application = application;

        viewManager.attach(this);

        workbook.addWorkbookSheetsListener(new ActiveSheetResetListener(this));

        log.info("ActionDispatcher.attach");
    }

    public synchronized TaskScheduler getTimer() {
        if (timer == null) timer = new TaskScheduler(application);
        return timer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled)
            log.debug(" -> enabled");
        else
            log.debug(" -> disabled");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void registerController(SheetPlugin controller) {
        final String key = controller.getTypeID();
        if (controllersByType.containsKey(key)) log.warn("Controller with typeID='" + key + "' is already registred!");

        // The put runs even when the warning above fires, so the newest registration wins.
        controllersByType.put(key, controller);

        if (typeIDsByController.containsKey(controller))
            log.warn("Where is already alias '" + typeIDsByController.get(controller) + "' for controller " + controller);


        typeIDsByController.put(controller, key);
        // initialize and attach if the application is already set
        if (application != null) {
            controller.initialize(application, this);
            controller.attach(application, this);
        }
    }

    public void setActionControllers(final Collection controllers) {
        for (Iterator iterator = controllers.iterator(); iterator.hasNext();) {
            SheetPlugin dynamicContextController = (SheetPlugin) iterator.next();
            registerController(dynamicContextController);
        }
        // The "default" action is triggered once after the whole batch is registered, and only if
        // an application is already attached.
        if (application != null) reset();
    }

    public Collection getActionControllers() {
        // The returned view is read-only but live, so later registrations show up in it.
        return Collections.unmodifiableCollection(controllersByType.values());
    }

    /**
     * Every listener on the stack is popped, and each one not identical to newController gets
     * clearInput. The return value is the bottom-most listener, or null if the stack was empty.
     * Example: with stack [A, B], replaceController(B) pops B without clearing it, then pops and
     * clears A, pushes B, and returns A.
     */
    public InputListener replaceController(final InputListener newController) {
        InputListener oldController = null;
        while (!actionStack.empty())
            oldController = popInternal(newController);
        pushController(newController);
        return oldController;
    }

    public void pushController(final InputListener listener) {
        // The relay is cleared first so only the new top receives events.
        inputRelay.clearListeners();
        actionStack.push(listener);
        inputRelay.addListener(listener);
    }

    public InputListener popController() {
        // Passing null means the popped listener always gets clearInput. On an empty stack,
        // java.util.Stack.pop throws EmptyStackException.
        return popInternal(null);
    }

    private InputListener popInternal(final InputListener newController) {
        final InputListener oldController = (InputListener) actionStack.pop();
        inputRelay.removeListener(oldController);

        // The comparison is by identity: a listener that is being re-pushed keeps its input state.
        if (newController != oldController)
            oldController.clearInput();

        // The newly exposed top listener starts receiving relayed events again.
        if (!actionStack.empty()) {
            final InputListener defaultController = (InputListener) actionStack.peek();
            inputRelay.addListener(defaultController);
        }

        return oldController;
    }

    public InputListener getDefaultController() {
        if (!actionStack.empty())
            return (InputListener) actionStack.peek();
        return null;
    }

    public MouseListener getMouseListener() {
        return inputRelay;
    }

    public MouseMotionListener getMouseMotionListener() {
        return inputRelay;
    }

    public MouseWheelListener getMouseWheelListener() {
        return inputRelay;
    }

    public KeyListener getKeyListener() {
        return inputRelay;
    }

    public WindowListener getWindowListener() {
        return inputRelay;
    }

    public FocusListener getFocusListener() {
        return inputRelay;
    }

    public UndoTransaction createContext(final ISheet sheet, final Releasable requester, boolean lazy) {
        final UndoManager2 undoManager = sheet.getUndoManager();
        if (undoManager.hasActiveTransaction()) {
            // the current owner has to give up its transaction first
            final Releasable other = undoManager.getActiveTransaction().getOwner();
            if (requester == other) log.warn("conflict with yourself");
            log.debug("try to release owner " + other);
            // The transaction is not taken by force: a refusal ends the request with a
            // RuntimeException.
            if (!other.release()) throw new RuntimeException("Can't release owner:" + other);
            log.debug("owner " + other + " released");
        }
        // This assertion is checked only when the JVM runs with assertions enabled.
        assert !undoManager.hasActiveTransaction();
        return undoManager.createTransaction(requester, lazy);
    }

    public boolean triggerAction(String actionID) {
        ActionBinding hints;
        hints = new ActionBinding(null, actionID);
        // Every action started through triggerAction carries the UNPIN_ME hint.
        hints.putHint("pinning-hint", PinState.UNPIN_ME);
        return isHintApplicable(hints);
    }

    public boolean isHintApplicable(final ActionBinding hints) {
        // While the dispatcher is disabled, every action is refused, including the window's "exit"
        // and the "default" resets.
        if (!enabled) return false;

        final String controllerID = hints.getControllerID();

        try {
            final SheetPlugin controller = (SheetPlugin) controllersByType.get(controllerID);

            if (controller != null) {
                controller.setActionBinding(hints);
                return true;
            } else {
                // An unknown controller ID is not an error: it logs a warning and returns false.
                log.warn("There is no controller defined for action '" + hints + "' -> ignored.");
                return false;
            }
        } catch (Exception e) {
            // Any exception from setActionBinding is rethrown wrapped in a RuntimeException whose
            // message is the controller ID.
            throw new RuntimeException(controllerID, e);
        }
    }

    public void setPinState(PinState pinState) {
      // PIN_ME sets the flag, UNPIN_ME clears it, and any other value leaves it unchanged.
      // Example: UNPIN_ME clears the flag, so the check below calls reset and "default" is
      // triggered.
      if (pinState == PinState.PIN_ME) {
        setControllerPinned(true);
      } else if (pinState == PinState.UNPIN_ME) {
        setControllerPinned(false);
      }

      if (!isActiveControllerPinned())
        reset();
    }

  public void unpinController() {
    reset();
  }

  public void setControllerPinned(boolean controllerPinned) {
    this.controllerPinned = controllerPinned;
    // the pin command's mark follows the state
    SheetPlugin pin = (SheetPlugin) controllersByType.get("pin-controller");
    // When no plugin is registered as "pin-controller", only the flag changes.
    if (pin != null) pin.attach(application, this);
  }

  public boolean isActiveControllerPinned() {
    return controllerPinned;
  }

  /** Activates the "default" controller. */
  final void reset() {
        // The reset goes through triggerAction, so it is ignored while the dispatcher is disabled.
        triggerAction("default");
    }

    public void onSheetOpened() {
        for (Iterator i = controllersByType.values().iterator(); i.hasNext();) {
            SheetPlugin plugin = (SheetPlugin) i.next();

            // For an ActionController, initialize also registers its command again, so this
            // happens on every sheet open.
            plugin.initialize(application, this);
            plugin.attach(application, this);
        }

        reset();
    }

    public void onSheetClosed() {
        for (Iterator i = controllersByType.values().iterator(); i.hasNext();) {
            SheetPlugin plugin = (SheetPlugin) i.next();
            // Unlike onSheetOpened, plugins here are re-attached without being initialized again.
            plugin.attach(application, this);
        }

    reset();
    }

    public void onSheetChanged() {
    // Each popped listener gets clearInput. Once the stack is empty, the relay holds no listener.
    while (getDefaultController()!=null)
      popController();

        for (Iterator i = controllersByType.values().iterator(); i.hasNext();) {
            SheetPlugin plugin = (SheetPlugin) i.next();
            // No reset follows, so no controller receives input until the next open or reset.
            plugin.detach();
        }
    }
}
