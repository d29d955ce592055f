package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;

import rus.sketchpad.model.ICanvasObject;

/**
 * Callbacks from an object gatherer: forwarded key events, objects picked or missed, and gatherer
 * focus changes.
 */
public interface GathererListener {
	
	/**
	 * Passes a KeyEvent on to the listener.
	 *
	 */
	public void dispatchEvent(KeyEvent e);
	
	/**
	 * Notifies listener, that object was gathered.
	 *
	 */
	public void objectGathered(ICanvasObject obj);
	
	/**
	 * Notifies listener, that object was missed.
	 *
	 */
	public void objectMissed();
	
	/**
	 * Notifies listener, that focus was captured by gatherer.
	 *
	 */
	public void focusCaptured();
	
	/**
	 * Notifies listener, that focus was released by gatherer.
	 *
	 */
	public void focusReleased();

}
