package actions;

class CommandRefreshAdapter implements org.pietschy.command.x_2  {

    final HighlightParentChildController owner;


    CommandRefreshAdapter(HighlightParentChildController owner) {
        this.owner = owner;
    }


    public void a(Object source, Object state, Object param) {
        owner.updateUI();
    }
}
