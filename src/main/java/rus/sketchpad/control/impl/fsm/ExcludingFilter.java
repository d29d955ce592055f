package rus.sketchpad.control.impl.fsm;

import rus.sketchpad.model.ICanvasObject;
import app.sketchpad.richtext.ObjectFilter;

/**
 * Filter, that excludes current displayed "arguments" and secondary
 * objects such as construction preview and current step preview
 */
class ExcludingFilter implements ObjectFilter {
    final PreviewTool owner;
    
    ExcludingFilter(PreviewTool owner) {
        this.owner = owner;
    }
    
    /**
     * Accepts an object only if it is not an argument and is neither preview object; previews are
     * compared by reference.
     */
    public boolean evaluate(ICanvasObject object) {
        return !owner.containsArgument(object)
                && owner.constructionPreview != object
                && owner.currentStepPreview != object;
    }
}
