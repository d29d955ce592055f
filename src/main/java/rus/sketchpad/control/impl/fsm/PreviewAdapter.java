/*
 * Exposes the tool's current step preview, reading the field again on each call.
 */
package rus.sketchpad.control.impl.fsm;

import rus.sketchpad.model.ICanvasObject;

public class PreviewAdapter implements PreviewProvider {

    final PreviewTool tool;
    
    public PreviewAdapter(PreviewTool tool) {
        this.tool = tool;
    }

    public ICanvasObject getPreview() {
        return tool.currentStepPreview;
    }
}
