/*
 * Runs a multi-step construction command as a finite-state machine. setSteps wraps each
 * InteractiveState in a StateWrapper, adds a start and a final state, and links start to the first
 * step with the internal goEvent. Input events go to the current inputHandler, and then
 * processQueuedEvents sends events queued by postEvent into the machine. A null in that queue
 * means reset. Each state change reaches handleStateChanged through stateListener, which hands the
 * entered step to the subclass's invokeState. Step arguments accumulate on argumentStack, and
 * edits go into an UndoTransaction that FinalState commits or rolls back.
 */
package rus.sketchpad.control.impl.fsm;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeListener;

import app.action.ActionController;
import app.construction.controllers.TextLabelController;
import app.command.SelectableCommand;
import app.settings.Codec;
import app.sketchpad.commands.AddObjectsCommand;
import app.sketchpad.commands.RemoveObjectsCommand;
import app.sketchpad.commands.SetParentCommand;
import app.sketchpad.commands.UndoManager2;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.InputListener;
import app.sketchpad.controller.PinState;
import app.sketchpad.controller.Releasable;
import app.sketchpad.richtext.ObjectFilter;
import label.LabelTemplate;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.CombinationGenerator;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.Dialogs;
import rus.sketchpad.view.EditorView;

public abstract class AbstractFsmController extends ActionController implements InputListener, Releasable,IStepOwner {

    /**
     * Package-visible so that FinalState logs through the same logger.
     */
    static final Log log = LogFactory.getLog(AbstractFsmController.class);
    /**
     * Without singleShot, trySelection returns after the first command completed from the
     * selection. With it, every combination is tried. The two-argument constructors also copy it
     * into commandAtomicy.
     */
    private final boolean singleShot;
    /**
     * Only has an effect together with singleShot: trySelection then puts every command built from
     * the selection into one undo transaction.
     */
    private boolean commandAtomicy;
    /**
     * Number of objects per combination in trySelection. setSteps sets it to the step count.
     */
    private int arity;
    /**
     * When false, getCombinations asks for unordered combinations, so a and b in either order are
     * tried once.
     */
    private boolean orderMakesSense = false;

    /**
     * When true, setActionBinding still switches to interactive mode after the selection has
     * completed the command.
     */
    private boolean mixedMode = false;

    /**
     * Read by FinalState, which clears the sheet selection after each finished command when this
     * is set.
     */
    boolean clearSelection = true;
    /**
     * In interactive mode, pushed canvas objects are added to the sheet selection only while this
     * is true.
     */
    private boolean selectArguments = true;

    protected SelectableCommand selectedCommand;
    protected final String typeId;
    protected final String groupKey;


    /**
     * Package-visible because CountingChangeListener asks it whether the machine has finished.
     */
    final StateMachine stateMachine = new StateMachine();

    /**
     * Holds StepArguments entries. pushArgument adds to the top entry, while getArgument and
     * hasArgument index entries from the bottom by step number.
     */
    final Stack argumentStack = new Stack();

    /**
     * Receives forwarded input and frame changes. FinalState sets it to null when a command ends,
     * so every forwarding call checks for null.
     */
    InteractiveState inputHandler = null;

    private IFrame targetFrame = null;
    /**
     * Once set, updateFrameAt stops following the pointer and acceptObject rejects objects owned
     * by any other frame. This class never clears it.
     */
    boolean targetFrameFixed = false;

    private long lastPressedTime = 0;
    /**
     * Events wait here until processQueuedEvents. A null entry stands for a reset requested while
     * a transition was running, and FinalState looks for it at the head to choose rollback over
     * commit.
     */
    final List queuedEvents = new LinkedList();

    private final ChangeListener stateListener = new StateChangeDispatcher(this);
    private boolean interactiveMode = false;

    /**
     * Collects the current command's edits. getTransaction creates it lazily, and FinalState
     * commits or rolls it back.
     */
    UndoTransaction transaction;
    /**
     * The two maps give a two-way lookup between a step and its wrapper. setSteps rebuilds both.
     */
    private final Map cached_IStepStates = new HashMap(); //Map<stateMethods,stateWrapper>
    private final Map cached_StateWrappers = new HashMap(); //Map<stateWrapper,stateMethods>

    private InteractiveState[] steps;

    //eventsLocked - предотвращает обработку пришедших событий автоматом
    private boolean eventsLocked = false;


    /**
     * Set only while sendEvent runs, so that reset and the asserts can detect re-entry from state
     * callbacks.
     */
    private boolean transitionInProgress = false;
    /**
     * Moves the machine from startState to the first step. reset sends it right after rewinding.
     */
    private static final FsmEvent goEvent = new FsmEvent("go-go");

    public final StepActions finalState = new FinalState(this);

    public final StepActions startState = new BeforeStartState(this);

    public final ObjectFilter objectFilter = new NotArgumentFilter(this);
    public final ObjectFilter selectionFilter = new NegatedTransactionFilter(this);

    /**
     * Delegates with singleShot false, so commandAtomicy also starts false.
     */
    protected AbstractFsmController(String typeID,String typeId) {
        this(typeID,typeId, false);
    }

    /**
     * groupKey is typeId plus ".group"; for example "circle" gives "circle.group", which
     * formatGroupMessage uses.
     */
    protected AbstractFsmController(String typeID,String typeId, boolean singleShot) {
        super(typeID);
        this.typeId = typeId;
        this.groupKey = typeId + ".group";
        stateMachine.addChangeListener(stateListener);
        this.singleShot=singleShot;
        commandAtomicy = singleShot;
    }

    /**
     * Takes groupKey as given and leaves commandAtomicy false whatever singleShot is.
     */
    protected AbstractFsmController(String typeID,String typeId,String groupKey, boolean singleShot) {
        super(typeID);
        this.typeId = typeId;
        this.groupKey = groupKey;

        stateMachine.addChangeListener(stateListener);
        this.singleShot=singleShot;
    }

    /**
     * Must run before any event is processed, because reset depends on the start transition added
     * here. arity is reset to the step count, so a later setArity call is needed to change it.
     */
    protected final void setSteps(InteractiveState... steps) {
        stateMachine.clear();
        this.steps = steps;
        arity = steps.length;
        if (steps.length == 0)
            throw new IllegalArgumentException("Can't be 0 steps in controller!");

        cached_IStepStates.clear();
        cached_StateWrappers.clear();

        // Each step gets this controller as owner and its own wrapper, which is what the machine
        // actually holds.
        for (int i = 0; i < steps.length; i++) {
            InteractiveState s = steps[i];
            s.setOwner(this);
            StateWrapper sw = new StateWrapper(this, s);

            stateMachine.addState(sw);
            cached_IStepStates.put(s, sw);
            cached_StateWrappers.put(sw, s);
        }

        stateMachine.addState(finalState);
        stateMachine.addState(startState);
        stateMachine.setStartState(startState);
        stateMachine.setEndState(finalState);


        // Only startState's exit is defined here. Further edges come from addTransition and
        // addExitTransition.
        stateMachine.addTransition(new Transition(startState, getStepState(steps[0]), goEvent));
    }

    /**
     * Gives null for a step that was not passed to setSteps.
     */
    private StateWrapper getStepState(StepActions wrapper) {
        return (StateWrapper) cached_IStepStates.get(wrapper);
    }

    private StepActions getStateStep(StateWrapper sw) {
        return (StepActions) cached_StateWrappers.get(sw);
    }

    /**
     * Both steps must already be registered through setSteps, or the wrapper lookups yield null.
     */
    protected final void addTransition(InteractiveState step, FsmEvent event,
                                       InteractiveState nextStep) {
        stateMachine.addTransition(new Transition(getStepState(step), getStepState(nextStep), event));
    }

    /**
     * Leads to finalState, whose start commits or rolls back the transaction.
     */
    protected final void addExitTransition(InteractiveState step, FsmEvent event) {
        stateMachine.addTransition(new Transition(getStepState(step), finalState, event));
    }

    protected final boolean isFinished() {
        return stateMachine.isFinished();
    }

    protected final boolean isAtStart() {
        return stateMachine.getCurrentState() == startState;
    }

    /**
     * Unwraps a StateWrapper to the subclass's step. The start and final states are returned as
     * they are.
     */
    protected final StepActions getCurrentState() {
        StepActions step = stateMachine.getCurrentState();
        if (step instanceof StateWrapper) {
            StateWrapper sw = (StateWrapper) step;
            return sw.getState();
        }

        return step;
    }


    /**
     * Called by StateChangeDispatcher on each machine change. A wrapper is mapped back to its step
     * through the cache before invokeState. Errors are logged and shown as the root cause's
     * message instead of being thrown into the machine.
     */
    final void handleStateChanged() {
        try {
            StepActions st = stateMachine.getCurrentState();
            if (st instanceof StateWrapper) {
                StateWrapper sw = (StateWrapper) st;
                StepActions ss = getStateStep(sw);
                invokeState(ss);
            } else
                invokeState(st);
        } catch (Throwable e) {
            log.error("Error in stateChanged", e);
            Dialogs.showRootError(Diagnostics.rootCause(e).getMessage());
        }
    }

    protected abstract void invokeState(Object st)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    /**
     * Only queues the event. It takes effect at the next processQueuedEvents, so transitions never
     * nest inside a state callback.
     */
    public final void postEvent(FsmEvent event) {
        queuedEvents.add(event);
    }

    /**
     * The flag makes a reset called from a state handler queue itself instead of rewinding
     * mid-transition. The finally block clears the flag even when processing throws.
     */
    private void sendEvent(FsmEvent event) {
        assert !transitionInProgress : "Can't send event then transition already in process";
        transitionInProgress = true;
        try {
            stateMachine.processEvent(event);
        } finally {
            transitionInProgress = false;
        }
    }


    /**
     * During a transition this only enqueues null for processQueuedEvents to handle. Otherwise the
     * listener is detached while the machine rewinds, so no state handler runs for that. Pending
     * events are then dropped, and goEvent enters the first step with the listener attached again.
     */
    protected void reset() {
        if (transitionInProgress) {
            queuedEvents.add(null);
        } else {
            log.info("reset: in");
            try {
                stateMachine.removeChangeListener(stateListener);
                stateMachine.reset();
            } finally {
                stateMachine.addChangeListener(stateListener);
            }
            queuedEvents.clear();
            stateMachine.processEvent(goEvent);
            log.info("reset: out");
        }
    }


    /**
     * Drains the queue in order. Events queued while one is being handled are taken by the same
     * loop. Each time the machine finishes, it resets at once so a new command can start, and in
     * interactive mode the dispatcher's pin state is cleared.
     */
    public void processQueuedEvents() {
        assert !transitionInProgress : "Can't process queued then transition already in process";
        while (!queuedEvents.isEmpty()) {
            FsmEvent event = (FsmEvent) queuedEvents.remove(0);
            if (event == null)
                reset();
            else
                sendEvent(event);
            if (stateMachine.isFinished()) {
                reset();
                assert queuedEvents.isEmpty();
                if (isInteractiveMode())
                    getActionDispatcher().setPinState((PinState) null);
            }
        }
    }

    /**
     * While locked, the input methods return at once; only Escape in keyPressed still gets
     * through.
     */
    public void lockEvents() {
        eventsLocked = true;
    }

    /**
     * Unlocking when not locked only logs.
     */
    public void unlockEvents() {
        if (eventsLocked) {
            eventsLocked = false;
        } else log.info("events was not locked");
    }

    /**
     * An ownerless canvas object is added to the target frame through the transaction, while an
     * owned one makes its owner the target frame. The argument then goes to the top StepArguments,
     * so an entry must already be on the stack or peek throws EmptyStackException.
     */
    public final void pushArgument(Object arg) {
        if (arg instanceof ICanvasObject) {
            ICanvasObject co = (ICanvasObject) arg;
            if (co.getOwner() == null)
                addObject(co, getTargetFrame());
            else
                setTargetFrame(co.getOwner());
            if (isInteractiveMode() && selectArguments) {
                getSheet().getSelection().add(co);
            }

        }
        StepArguments step = (StepArguments) argumentStack.peek();
        step.push(arg);
    }

    /**
     * Throws for a step or index that does not exist; hasArgument checks first.
     */
    public Object getArgument(int step, int index) {
        return ((StepArguments) argumentStack.get(step)).getArguments().get(index);
    }

    public List getArguments(int step) {
        return ((StepArguments) argumentStack.get(step)).getArguments();
    }


    /**
     * For example, with step 1 holding two arguments, index 1 gives true and index 2 gives false.
     * A step never entered gives false.
     */
    public boolean hasArgument(int step, int index) {
        if (argumentStack.size() <= step)
            return false;
        return ((StepArguments) argumentStack.get(step)).getArguments().size() > index;
    }


    /**
     * Searches every step's arguments. SelectableObjectFilter uses this to exclude objects already
     * taken.
     */
    public boolean containsArgument(Object obj) {
        for (Iterator it = argumentStack.iterator(); it.hasNext();) {
            StepArguments step = (StepArguments) it.next();
            if (step.getArguments().contains(obj))
                return true;
        }
        return false;
    }

    public int getArgumentsDepth() {
        return argumentStack.size();
    }

    /**
     * Appends every step's arguments, bottom step first.
     */
    public void collectArguments(Collection tgt) {
        for (Iterator i = argumentStack.iterator(); i.hasNext();) {
            StepArguments step = (StepArguments) i.next();
            tgt.addAll(step.getArguments());
        }
    }

    /**
     * Called when command selected.
     * Try to complete command with currently selected objects
     */

    public void setActionBinding(ActionBinding command) {

        // Starts over at the sheet's root frame, and a previous transaction that holds edits is
        // first released.
        ISheet sheet = getActiveSheet();
        setTargetFrame(sheet.getRootFrame());
        if (transaction != null && !transaction.isEmpty()) {
            release();
        }


        // The old transaction is released from the undo manager before getTransaction makes or
        // reuses one. assertCurrent then checks the result against the manager.
        UndoManager2 um = getActiveSheet().getUndoManager();
        um.releaseOwner(transaction);
        getTransaction();
        um.assertCurrent(transaction);
        reset();

        // If the selection cannot complete the command, or mixedMode is set, the controller is
        // pushed onto the dispatcher, pinned when the binding hints PIN_ME, and made interactive
        // with dragging on.
        if (!trySelection(command)) {
            sheet.getSelection().clear();
            getActionDispatcher().setControllerPinned(command.getHints().get("pinning-hint") == PinState.PIN_ME);
            getActionDispatcher().pushController(this);
            selectCommand(command.getActionCommand());

            setInteractiveMode(true);
            // Reset again so that the first step is entered with interactive mode already on.
            reset();
            getViewCanvas().setDragging(true);
        }  else {
            if (mixedMode) {
                sheet.getSelection().clear();
                getActionDispatcher().setControllerPinned(command.getHints().get("pinning-hint") == PinState.PIN_ME);
                getActionDispatcher().pushController(this);
                selectCommand(command.getActionCommand());
                setInteractiveMode(true);
                getViewCanvas().setDragging(true);
            } else {
                // The selection alone completed the command, so no controller stays pinned.
                getActionDispatcher().setPinState((PinState)null);
            }
        }
    }

    /**
     * Runs the command without user input on each arity-sized combination of the selection,
     * counting finished commands with a CountingChangeListener. It returns false on an empty
     * selection, on a rejected object, or on a combination that finishes nothing.
     */
    protected boolean trySelection(ActionBinding command) {
        log.debug("trySelection");
        List selectionList = getActiveSheet().getSelection().list();
        if (selectionList.isEmpty())
            return false;


        CountingChangeListener listener = new CountingChangeListener(this);
        stateMachine.addChangeListener(listener);
        setInteractiveMode(false);
        UndoTransaction tx = getTransaction();

        // When atomic, the TransactionWrapper makes FinalState's per-command commit only set a
        // description, so every command built here stays in the one transaction tx.
        boolean atomic = commandAtomicy && singleShot;
        if (atomic)
            transaction = new TransactionWrapper(transaction);

        try {
            Iterator it = getCombinations(selectionList).iterator();
            while (it.hasNext()) {
                Object[] objects = (Object[]) it.next();
                int before = listener.getCount();
                onArgumentsSelected(objects);
                processQueuedEvents();
                for (int i = 0; i < objects.length; i++) {
                    ICanvasObject co = (ICanvasObject) objects[i];
                    if (!acceptObject(co))
                        return false;
                    processQueuedEvents();

                    // True for every object except the final one, matching onObjectAccepted's
                    // hasMore; for three objects it is true, true, false.
                    boolean last = i < objects.length - 1;
                    onObjectAccepted(last, co);
                    processQueuedEvents();

                    // Without singleShot, the first finished command ends the whole attempt with
                    // success.
                    if (!singleShot && listener.getCount() > 0)
                        return true;
                }
                // Each combination must finish exactly one command. No finish ends with false, and
                // two or more raise an AssertionError.
                int after = listener.getCount();
                if (after == before)
                    return false;
                if (after != before + 1)
                    throw new AssertionError("Unexpected: after:" + listener.getCount()+" , before:"+before);

            }

            // For example, three finished commands commit tx under the group message for 3, while
            // a single one commits plainly.
            if (atomic) {
                int count = listener.getCount();
                if (count > 0) {
                    if (count > 1)
                        tx.commitWithDescription(formatGroupMessage(count));
                    else
                        tx.commit();
                }
            }
        } finally {

            // Runs on every exit, including the early returns. The counter is removed and the
            // machine reset. Then the real transaction replaces any wrapper and rollback is called
            // on it.
            stateMachine.removeChangeListener(listener);
            reset();
            transaction = tx;
            transaction.rollback();

        }


        // The listener has been removed, but its count is still read here.
        return listener.getCount() > 0;
    }


    /**
     * Hook called once per combination before any of its objects is accepted.
     */
    protected void onArgumentsSelected(Object[] objects) {
    }

    protected String formatGroupMessage(int count) {
        return SketchpadResources.formatMessage(groupKey, count);
    }

    /**
     * Rejects, without touching the handler, an object from another frame once the target frame is
     * fixed. Otherwise it expects a current step handler and drains the events that handler
     * queued.
     */
    protected boolean acceptObject(ICanvasObject obj) {
        if (targetFrameFixed && targetFrame != obj.getOwner()) {
            return false;
        }
        inputHandler.acceptObject(obj);
        processQueuedEvents();
        return true;
    }


    /**
     * Draws arity objects from the list without repeats, ignoring order unless orderMakesSense.
     */
    protected Collection getCombinations(List objectsList) {
        return generateCombinations(objectsList, arity, true, !orderMakesSense);
    }


    /**
     * @param sourceList источник элементов
     * @param n          количество элементов в составебудущих подмножеств
     */
    protected static Collection generateCombinations(Collection sourceList, int n,
            boolean exclusive, boolean combinations) {

        // Arrays use identity equality, so the set keeps every generated tuple and iterates them
        // in no fixed order.
        Set result = new HashSet();

        Object[] objectsList = sourceList.toArray(new Object[sourceList.size()]);
        CombinationGenerator cg = new CombinationGenerator(n, objectsList.length, combinations, exclusive);
        // cg.next refills this one index buffer, so each tuple is copied into a new array before
        // it is stored.
        int[] index = new int[n];

        while (cg.next(index)) {
            Object[] objects = new Object[n];
            for (int j = 0; j < index.length; j++) {
                objects[j] = objectsList[index[j]];
            }
            result.add(objects);
        }
        return result;
    }

    /**
     * Hook called after each accepted object, with hasMore true while more objects of the
     * combination follow.
     */
    protected void onObjectAccepted(boolean hasMore, ICanvasObject co) {
    }

    /**
     * Mouse input follows one pattern: ignore it while locked, retarget the frame from the
     * pointer, forward it to the handler, then drain queued events so transitions run after the
     * handler returns. Presses also record their time for getLastTimePressed.
     */
    public void mousePressed(MouseEvent e) {
        if (eventsLocked)
            return;
        updateFrameAt(e);
        if (inputHandler != null)
            inputHandler.mousePressed(e);
        this.lastPressedTime = System.currentTimeMillis();
        processQueuedEvents();

    }

    public void mouseMoved(MouseEvent e) {
        if (eventsLocked)
            return;
        updateFrameAt(e);
        if (inputHandler != null)
            inputHandler.mouseMoved(e);
        processQueuedEvents();

    }

    public void mouseDragged(MouseEvent e) {
        if (eventsLocked)
            return;
        updateFrameAt(e);
        if (inputHandler != null)
            inputHandler.mouseDragged(e);
        processQueuedEvents();
    }

    public void mouseReleased(MouseEvent e) {
        if (eventsLocked)
            return;
        updateFrameAt(e);
        if (inputHandler != null)
            inputHandler.mouseReleased(e);
        processQueuedEvents();
    }

    public void mouseClicked(MouseEvent e) {
        if (eventsLocked)
            return;
        updateFrameAt(e);
        if (inputHandler != null)
            inputHandler.mouseClicked(e);
        processQueuedEvents();
    }

    public void mouseEntered(MouseEvent e) {
        if (eventsLocked)
            return;
        updateFrameAt(e);
        if (inputHandler != null)
            inputHandler.mouseEntered(e);
        processQueuedEvents();
    }

    public void mouseExited(MouseEvent e) {
        if (eventsLocked)
            return;
        updateFrameAt(e);
        // Rollover highlighting is cleared before the handler sees the exit.
        getViewCanvas().clearRollover();
        if (inputHandler != null)
            inputHandler.mouseExited(e);
        processQueuedEvents();
    }

    /**
     * Key and wheel events do not change the target frame.
     */
    public void keyTyped(KeyEvent e) {
        if (eventsLocked)
            return;
        if (inputHandler != null)
            inputHandler.keyTyped(e);
        processQueuedEvents();
    }

    /**
     * Escape cancels even while events are locked, and queued events are drained in both branches.
     */
    public void keyPressed(KeyEvent e) {
        // если нажата escape - отменить текущую операцию
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            cancelCommand();
        }
        else
    	{
    		if (!eventsLocked && inputHandler != null)
	    		inputHandler.keyPressed(e);
    	}
        processQueuedEvents();
    }

    public void keyReleased(KeyEvent e) {
        if (eventsLocked)
            return;
        if (inputHandler != null)
            inputHandler.keyReleased(e);
        processQueuedEvents();
    }

    /**
     * Method is called when the mouse wheel is rotated.
     *
     * @param e MouseWheelEvent
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (eventsLocked)
            return;
        if (inputHandler != null)
            inputHandler.mouseWheelMoved(e);
        processQueuedEvents();
    }

    /**
     * Method is called after this object has received a FOCUS_GAINED event.
     *
     * @param e FocusEvent
     */
    public void focusGained(FocusEvent e) {
        if (eventsLocked)
            return;
    }

    /**
     * Method is called after this object has received a FOCUS_LOST event.
     *
     * @param e FocusEvent
     */
    public void focusLost(FocusEvent e) {
        if (eventsLocked)
            return;
    }


    @Override
    public final EditorView getViewCanvas() {
        return super.getViewCanvas();
    }

    public final ISheet getSheet() {
        return getActiveSheet();
    }

    /**
     * Resets only when the transaction holds edits. The controller is unpinned only when at most
     * one step entry is on the stack, and that depth is read before reset runs any state handler.
     */
    public void cancelCommand() {
        // вначале вспомнить - есть ли мы на первом уровне вложенности
        boolean f_allow_cancellation = (argumentStack.size() <= 1);

            if (transaction != null && !transaction.isEmpty()) {
                reset();
            }

            if (f_allow_cancellation)
                getActionDispatcher().unpinController();
    }

    /**
     * Besides cancelling, this unselects the tool's command and turns dragging off.
     */
    public void clearInput() {
        cancelCommand();
        deselectCommand();
        getViewCanvas().setDragging(false);
    }

    public void addObject(ICanvasObject object) {
        addObject(object, getTargetFrame());
    }

    /**
     * A point gets an automatic label when the template asks for it. The point and its label go
     * into one add command, so a single undo removes both. Nothing is done if the frame already
     * contains the object.
     */
    public void addObject(ICanvasObject object, IFrame frame) {
        if (frame == null)
            throw new IllegalArgumentException("Frame cant' be null");
        if (!frame.contains(object, false)) {

            List objects = new ArrayList(2);
            objects.add(object);
            LabelTemplate labelTemplate = getApplication().getConstructionDefaults().getLabelTemplate();
            if (labelTemplate.isAutoLabelPoint() && object instanceof IPointObject) {
                ILabelObject label = SketchObjectFactory.createLabel(getSheet());
                ((IPointObject) object).stickLabel(label, Vector2D.ZERO, labelTemplate.getDistance());
                objects.add(label);
            }

            getTransaction().addCommand(new AddObjectsCommand(frame, objects));
        }
    }

    /**
     * An object with no owner, or one its owner does not contain, is ignored. A point's automatic
     * label, when found, is listed before the point in the same remove command.
     */
    public void removeObject(ICanvasObject object) {
        IFrame frame = object.getOwner();
        if (frame == null || !frame.contains(object, false))
            return;
        List objects = new ArrayList(2);
        LabelTemplate labelTemplate = getApplication().getConstructionDefaults().getLabelTemplate();
        if (labelTemplate.isAutoLabelPoint() && object instanceof IPointObject) {
            ILabelObject label = TextLabelController.findLabel((IPointObject) object);
            if (null != label)
                objects.add(label);
        }


        objects.add(object);
        getTransaction().addCommand(new RemoveObjectsCommand(objects));
    }


    @Override
    public String toString() {
        return getClass().getName();
    }

    /**
     * Drops the transaction and target frame so that nothing from the old sheet is kept.
     */
    @Override
    public void detach() {
        super.detach();
        transaction = null;
        targetFrame = null;
    }


    @Override
    protected void registerWithDispatcher() {
        selectedCommand = SelectableCommand.createSelectable(getActionDispatcher(), this.getTypeID());
    }

    /**
     * A new SelectableCommand replaces the stored one after the stored one is unselected. A null
     * or other command just reselects the stored one.
     */
    protected void selectCommand(ActionCommand command) {
        if (command != null)
            if (command instanceof SelectableCommand) {
                if (selectedCommand != null && selectedCommand.isSelected())
                    selectedCommand.setSelected(false);
                selectedCommand = (SelectableCommand) command;
            }
        if (selectedCommand != null)
            selectedCommand.setSelected(true);
    }

    protected void deselectCommand() {
        if (selectedCommand != null)
            selectedCommand.setSelected(false);
    }


    protected abstract String getCommitName();

    /**
     * A new transaction is made when none exists, when the old one is inactive and lazyTransaction
     * is false, or when it belongs to another undo manager and is empty. A non-empty one from
     * another manager throws.
     */
    public UndoTransaction getTransaction() {
        ISheet sheet = getActiveSheet();
        if (transaction == null)
            transaction = beginTransaction(sheet);
        else if (!transaction.isActive() && !lazyTransaction) {
            transaction = beginTransaction(sheet);
        } else {
            UndoManager2 um = sheet.getUndoManager();
            if (!transaction.belongsTo(um)) {
                if (!transaction.isEmpty()) {
                    throw new IllegalStateException("Parents are different:" + um + " <> " + transaction);
                }
                transaction = beginTransaction(sheet);
            }
        }
        return transaction;
    }

    /**
     * Cancels the command, rolls back the transaction and forgets it, so the next getTransaction
     * begins a new one. It returns true in every case.
     */
    @Override
    public boolean release() {
        log.debug("release:" + getTypeID());
        if (transaction != null) {
            getActiveSheet().getUndoManager().assertCurrent(transaction);

            cancelCommand();
            transaction.rollback();
            transaction = null;
        }
        return true;
    }


    public IFrame getTargetFrame() {
        return targetFrame;
    }

    /**
     * Frame under the pointer, ignored once the target frame is fixed.
     */
    protected void updateFrameAt(MouseEvent e) {
        if (!targetFrameFixed) {
            Point p = e.getPoint();
            setTargetFrame(getViewCanvas().getFrame(p));
        }
    }

    /**
     * Updates only when the frame differs. Afterwards the view is asked to deselect the given
     * frame whenever it is not null, which needs that frame to be an IFrameObject.
     */
    public void setTargetFrame(IFrame frame) {
        EditorView ec = getViewCanvas();
        IFrame old = frame;
        if (targetFrame != frame)
            updateTargetFrame(frame);
        if (old != null)
            ec.deselectObject((IFrameObject) old);
    }

    /**
     * Clears the view's selection and tells the current handler, if any, about the new frame.
     */
    protected void updateTargetFrame(IFrame targetFrame) {
        this.targetFrame = targetFrame;
        getViewCanvas().clearSelection();
        if (inputHandler != null)
            inputHandler.onFrame(this.targetFrame);
    }

    /**
     * Each parent slot holding old, by identity, gets its own SetParentCommand; parents old, x,
     * old give commands for slots 0 and 2.
     */
    protected void replaceParent(ICanvasObject co, ICanvasObject old, ICanvasObject parent) {
        UndoTransaction tx = getTransaction();
        List pp = co.getParents();
        for (int i = 0; i < pp.size(); i++) {
            if (pp.get(i) == old)
                tx.addCommand(new SetParentCommand(co, i, parent));
        }
    }

    public void fixTargetFrame() {
        this.targetFrameFixed = true;
    }

    public boolean isTargetFrameFixed() {
        return targetFrameFixed;
    }

    public boolean isInteractiveMode() {
        return interactiveMode;
    }

    public void setInteractiveMode(boolean interactiveMode) {
        this.interactiveMode = interactiveMode;
    }

    public Codec getGlobalFactory() {
        return getApplication().getGlobalFactory();
    }

    public Codec getFactory(String typeID) {
        return getApplication().getGlobalFactory().getFactory(typeID);
    }

    public Codec getFactory() {
        return getApplication().getGlobalFactory().getFactory(typeID);
    }

    /**
     * Wall-clock milliseconds of the last mouse press handled while unlocked, or 0 before any.
     */
    public long getLastTimePressed(){
        return lastPressedTime;
    }

    public boolean isCommandAtomicy() {
        return commandAtomicy;
    }


    public void setCommandAtomicy(boolean commandAtomiry) {
        this.commandAtomicy = commandAtomiry;
    }

    public int getArity() {
        return arity;
    }

    /**
     * setSteps overwrites this value, so it must be called afterwards.
     */
    public void setArity(int arity) {
        this.arity = arity;
    }

    public boolean isSelectArguments() {
        return selectArguments;
    }

    public void setSelectArguments(boolean selectArguments) {
        this.selectArguments = selectArguments;
    }

    public boolean isClearSelection()
    {
        return clearSelection;
    }

    public void setClearSelection(boolean clearSelection)
    {
        this.clearSelection = clearSelection;
    }

    public boolean isOrderMakesSense() {
        return orderMakesSense;
    }

    public void setOrderMakesSense(boolean orderMakesSense) {
        this.orderMakesSense = orderMakesSense;
    }

    public boolean isMixedMode() {
        return mixedMode;
    }

    /**
     * See mixedMode: a completed selection still leaves the tool interactive.
     */
    public void setCommandModeMixed(boolean mixedMode) {
        this.mixedMode = mixedMode;
    }



}
