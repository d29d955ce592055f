package actions;

class CommandRefreshAdapterB implements org.pietschy.command.x_2 {

    final HighlightParentChildController owner;


    CommandRefreshAdapterB(HighlightParentChildController owner) {
        this.owner = owner;
    }

    public void a(Object source, Object state, Object param) {
        owner.updateUI();
    }
}
