/*
 * Accepts only objects that the tool's current transaction does not already target, so objects the
 * tool is changing are filtered out.
 */
package rus.sketchpad.control.impl.fsm;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

class NegatedTransactionFilter implements ObjectFilter {
    final AbstractFsmController tool;
    
    NegatedTransactionFilter(AbstractFsmController tool) {
        this.tool = tool;
    }
    
    public boolean evaluate(ICanvasObject object) {
        return !tool.getTransaction().containsTarget(object);
    }   
}
