/*
 * Unchecked exception for a failed replacement of one canvas object by another inside a container
 * object; two constructors build the message from the container, old and new objects.
 */
package rus.sketchpad.model;

import rus.sketchpad.global.SketchpadResources;

public class ObjectSubstitutionException extends RuntimeException {

    public ObjectSubstitutionException() {
        super();
    }

    public ObjectSubstitutionException(String message) {
        super(message);
    }

    public ObjectSubstitutionException(
            ICanvasObject container, ICanvasObject oldObject,
            ICanvasObject newObject, ClassCastException cause) {
        // Builds the message inline and keeps the cast failure as the cause.
        this("Can't substitute object " + oldObject + " to object " + newObject + 
                " in " + container + ": incompatible types", cause);
    }

    public ObjectSubstitutionException(
            ICanvasObject container, ICanvasObject oldObject,
            ICanvasObject newObject) {
        // Takes the message from the application resources by key, with the old object, new object
        // and container as arguments, and sets no cause.
        this(SketchpadResources.formatMessage("error.substitute.types-mismatch", oldObject, newObject, container));
    }

    public ObjectSubstitutionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ObjectSubstitutionException(Throwable cause) {
        super(cause);
    }

}
