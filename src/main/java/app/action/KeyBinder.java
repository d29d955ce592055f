package app.action;

import javax.swing.KeyStroke;

/**
 * Implemented by StateMachineContext, which adds the binding as a transition from its initial
 * state.
 */
public interface KeyBinder {

	/**
	 * привязывает команду <code>commandd</code> к сочетанию клавиш
	 * <code>keyCombo</code>
	 */
	public void bind(KeyStroke keyCombo, String commandd);

}
