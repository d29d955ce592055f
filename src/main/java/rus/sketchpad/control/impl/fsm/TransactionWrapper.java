/*
 * Passes an undo transaction's commands and queries straight through, but turns commit and
 * rollback into no-ops. trySelection swaps it in so that each finished command lands in one shared
 * transaction, which it later commits itself.
 */
package rus.sketchpad.control.impl.fsm;

import app.sketchpad.commands.NestedTransaction;
import app.sketchpad.commands.UndoCommand;
import app.sketchpad.commands.UndoManager2;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.Releasable;

class TransactionWrapper implements UndoTransaction {
    private final UndoTransaction wrapped;

    /**
     * Null is refused here, so no delegating call can meet a null target.
     */
    public TransactionWrapper(UndoTransaction tx) {
        if (tx == null)
            throw new NullPointerException("tx can't be null");
        this.wrapped = tx;
    }

    public Releasable getOwner() {
        return wrapped.getOwner();
    }

    public boolean setDescription(String commitName) {
        return wrapped.setDescription(commitName);
    }

    public boolean setDescriptions(String s, String s1) {
        return wrapped.setDescriptions(s, s1);
    }

    public void addCommand(UndoCommand undoCommand) {
        wrapped.addCommand(undoCommand);
    }

    public NestedTransaction beginNested() {
        return wrapped.beginNested();
    }

    /**
     * Committing is left to whoever holds the wrapped transaction.
     */
    public void commit() {
        //do nothing
    }

    /**
     * Only the description reaches the wrapped transaction; its return value is discarded.
     */
    public void commitWithDescription(String s) {
        setDescription(s);
    }

    /**
     * Ignored, so a finishing command cannot discard edits that earlier commands put into the
     * shared transaction.
     */
    public void rollback() {
        //do nothing
    }

    public boolean containsTarget(Object o) {
        return wrapped.containsTarget(o);
    }

    public boolean isActive() {
        return wrapped.isActive();
    }

    public boolean isEmpty() {
        return wrapped.isEmpty();
    }

    public boolean isMergeable(UndoTransaction undoTransaction) {
        return wrapped.isMergeable(undoTransaction);
    }

    public boolean belongsTo(UndoManager2 undoManager) {
        return wrapped.belongsTo(undoManager);
    }

    @Override
    public String toString() {
        return "TxWrapper(" + wrapped + ")";
    }
}
