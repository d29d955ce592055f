package rus.sketchpad.gui.components.editors.richeditor;

/**
 * результат диспетчеризации события
 * 
 */
public enum CallbackResult {
	/**
	 * Outcome an editor callback returns for each key or mouse event dispatched to it.
	 */
	SUBMIT, RESET, IGNORE
}
