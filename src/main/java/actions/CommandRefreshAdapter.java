/*
 * Hint-change listener that only calls the owner's updateUI, ignoring the source, state and
 * parameter of the change.
 */
package actions;

class CommandRefreshAdapter implements org.pietschy.command.HintChangeListener  {

    final HighlightParentChildController owner;


    CommandRefreshAdapter(HighlightParentChildController owner) {
        this.owner = owner;
    }


    public void hintChanged(Object source, Object state, Object param) {
        owner.updateUI();
    }
}
