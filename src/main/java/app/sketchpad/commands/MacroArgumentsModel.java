package app.sketchpad.commands;

public interface MacroArgumentsModel
{
	public void onTxCreated();

	public void onTxFinished();

	public void onHistoryChanged();

	public void onRedoCleared();
}
