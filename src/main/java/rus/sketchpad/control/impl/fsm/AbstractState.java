package rus.sketchpad.control.impl.fsm;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IViewManager;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.view.EditorView;

/**
 * Base state with no-op input handlers. setOwner must be called before start, end or any helper,
 * because they all go through the owner. FsmEvent has no equals, so events match only by identity
 * and COMPLETED_EVENT must be reused, not recreated.
 */
public abstract class AbstractState implements InteractiveState {

    /** 'completed' event, for a transition between states without an event from outside. */
    public static final FsmEvent COMPLETED_EVENT = new FsmEvent("completed");

    private IStepOwner owner;
    private final String name;
    private String titleId;
    private String cursorId;

    protected AbstractState(String name, String titleId, String cursorId) {
        this.name = name;
        this.titleId = titleId;
        this.cursorId = cursorId;
    }

    public String getName() {
        return name;
    }
    
    public String getTitleId() {
        return titleId;
    }
    
    /**
     * Changing the title between start and end also changes whether end clears the status.
     */
    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
    
    public String getCursorId() {
        return cursorId;
    }
    
    /**
     * Likewise, end resets the cursor only if a cursor id is set at that moment.
     */
    public void setCursorId(String cursorId) {
        this.cursorId = cursorId;
    }    
    
    public void setOwner(IStepOwner owner) {
        this.owner = owner;
    }

    /** @inheritDoc
     * By default, in interactive mode, shows the title as status and sets the cursor.
     */
    public void start() {
        // Outside interactive mode, start and end touch neither the status line nor the cursor.
        if (isInteractiveMode()) {
            if (titleId != null) {
                // The title id is a resource key resolved through SketchpadResources, while the
                // cursor id is passed to the view as is.
                getViewManager().showStatus(SketchpadResources.getString(titleId));
            }
            if (cursorId != null) {
                getViewCanvas().setCursor(cursorId);
            }
        }
    }

    protected boolean isInteractiveMode() {
        return owner.isInteractiveMode();
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void onFrame(IFrame frame) {
    }

    public void end() {
        if (isInteractiveMode()) {
            if (titleId != null) {
                getViewManager().showStatus("");
            }
            if (cursorId != null) {
                // Always sets the cursor id "DEFAULT_CURSOR", not whatever cursor was shown before
                // start.
                getViewCanvas().setCursor("DEFAULT_CURSOR");
            }
        }
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void mouseClicked(MouseEvent event) {
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void mousePressed(MouseEvent event) {
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void mouseReleased(MouseEvent event) {
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void mouseEntered(MouseEvent event) {
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void mouseExited(MouseEvent event) {
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void mouseDragged(MouseEvent event) {
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void mouseMoved(MouseEvent event) {
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void keyTyped(KeyEvent event) {
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void keyPressed(KeyEvent event) {
    }

    /** @inheritDoc
     * By default do nothing
     */
    public void keyReleased(KeyEvent event) {
    }

    /** @inheritDoc
     */
    public void mouseWheelMoved(MouseWheelEvent event) {
    }

    protected final EditorView getViewCanvas() {
        return owner.getViewCanvas();
    }

    protected final ISheet getSheet() {
        return owner.getSheet();
    }

    protected final IApplicationGlobal getApplication() {
        return owner.getApplication();
    }

    /**
     * Reached through the application, so the owner must return a non-null application.
     */
    protected final IViewManager getViewManager() {
        return getApplication().getViewManager();
    }

    protected final IFrame getTargetFrame() {
        return owner.getTargetFrame();
    }

    public final IStepOwner getOwner() {
        return owner;
    }

    public final void pushArgument(Object argument) {
        owner.pushArgument(argument);
    }

    public final void postEvent2(FsmEvent event) {
        owner.postEvent(event);
    }
    
    @Override
    public String toString() {
        // The name appears in StateMachine error messages, because states serve as state keys
        // there.
        return name;
    }


}
