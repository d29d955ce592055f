package actions;

class RepaintCallback implements org.pietschy.command.x_2 {
    final UpdatableController target;

    RepaintCallback(UpdatableController target) {
        this.target = target;
    }

    public void a(Object source, Object oldValue, Object newValue) {
        target.updateUI();
    }
}
