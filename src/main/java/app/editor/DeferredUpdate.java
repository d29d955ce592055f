/*
 * Clears the highlighter's pending flag first, then reapplies highlighting, so a later change can
 * schedule another run.
 */
package app.editor;

/**
 * One-time updater for syntax highlighter 
 */
class DeferredUpdate
 implements Runnable {

    final SyntaxHighlighter owner;

    DeferredUpdate(SyntaxHighlighter owner) {
        this.owner = owner;
    }

    public void run() {
        owner.updatePending = false;
        owner.applyHighlighting();
    }
}
