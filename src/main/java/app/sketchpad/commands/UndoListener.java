/*
 * Callbacks for undo transactions being created and finished, history changes and redo clearing.
 */
package app.sketchpad.commands;

public interface UndoListener
{
	public void onTxCreated();

	public void onTxFinished();

	public void onHistoryChanged();

	public void onRedoCleared();
}
