/*
 * Entry and exit callbacks run for a step of the state machine.
 */
package rus.sketchpad.control.impl.fsm;

public interface StepActions {
    void start();

    void end();    
}
