package rus.sketchpad.control.impl.fsm;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

/** Interface for finite state machine states */
public interface InteractiveState extends KeyListener, MouseListener,
        MouseMotionListener, MouseWheelListener, StepActions
{   
    /** Set the owner of this state */
    void setOwner(IStepOwner owner);
    
    /** Called on transition to this state. It's called after
     * previous state {@link #end()} method called. */
    void start();
    
    /** Called on transition from this state to another. It's called before
     * new state {@link #start()} method called. */
    void end();
    
    /** Accepts an object */
    void acceptObject(ICanvasObject object);

    /** Notify state about a frame */
    void onFrame(IFrame frame);
}
