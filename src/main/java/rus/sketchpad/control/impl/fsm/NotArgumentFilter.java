/*
 * Object filter that passes a canvas object only when the owning controller's containsArgument
 * check is false for that object.
 */
package rus.sketchpad.control.impl.fsm;

import rus.sketchpad.model.ICanvasObject;
import app.sketchpad.richtext.ObjectFilter;

class NotArgumentFilter implements ObjectFilter {
    final AbstractFsmController owner;
    
    NotArgumentFilter(AbstractFsmController owner) {
        this.owner = owner;
    }
    
    public boolean evaluate(ICanvasObject object) {
        return !owner.containsArgument(object);
    }
}
