/*
 * A second hint-change listener that makes the owner refresh through updateUI whenever a hint
 * changes, ignoring all three arguments.
 */
package actions;

class CommandRefreshAdapterB implements org.pietschy.command.HintChangeListener {

    final HighlightParentChildController owner;


    CommandRefreshAdapterB(HighlightParentChildController owner) {
        this.owner = owner;
    }

    public void hintChanged(Object source, Object state, Object param) {
        owner.updateUI();
    }
}
