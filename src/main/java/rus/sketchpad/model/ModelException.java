/*
 * Unchecked exception that carries just a message and no cause.
 */
package rus.sketchpad.model;

public final class ModelException extends RuntimeException {
	
	public ModelException(final String message) {
		super(message);
	}
	
}
