/*
 * Broadcasts each gatherer notification to every registered listener. Listeners are called in the
 * order they were added.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;

public class GathererListenerList implements GathererListener {
	
	/**
	 * An ArrayList, so duplicates are allowed and a listener added twice is notified twice.
	 */
	private final List callbacks = new ArrayList(); 
	
	public void clear() {
		callbacks.clear();
	}
	
	public void add(GathererListener cb) {
		callbacks.add(cb);
	}
	
	public void remove(GathererListener cb) {
		// Removes only the first occurrence of a listener that was added more than once.
		callbacks.remove(cb);
	}
	
	public boolean contains(GathererListener cb) {
		return callbacks.contains(cb);
	}
	
	/**
	 * A listener must not add or remove entries during dispatch, because the ArrayList iterator
	 * would throw ConcurrentModificationException.
	 */
	public void dispatchEvent(KeyEvent e) {
		for(Iterator it = callbacks.iterator(); it.hasNext(); ) {
			((GathererListener)it.next()).dispatchEvent(e);
		}
	}

	public void objectGathered(ICanvasObject obj) {
		for(Iterator it = callbacks.iterator(); it.hasNext(); ) {
			((GathererListener)it.next()).objectGathered(obj);
		}
	}

	public void objectMissed() {
		for(Iterator it = callbacks.iterator(); it.hasNext(); ) {
			((GathererListener)it.next()).objectMissed();
		}
	}

	public void focusCaptured() {
		for(Iterator it = callbacks.iterator(); it.hasNext(); ) {
			((GathererListener)it.next()).focusCaptured();
		}
	}

	public void focusReleased() {
		for(Iterator it = callbacks.iterator(); it.hasNext(); ) {
			((GathererListener)it.next()).focusReleased();
		}
	}
	
	public boolean isEmpty() {
		return callbacks.isEmpty();
	}

}
