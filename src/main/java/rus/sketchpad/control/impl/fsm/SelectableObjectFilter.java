/*
 * Accepts a canvas object only if it is not already an argument of the construction tool, not
 * among the objects behind its construction preview, and not the current step preview.
 */
package rus.sketchpad.control.impl.fsm;

import rus.sketchpad.model.ICanvasObject;

import app.sketchpad.richtext.ObjectFilter;

class SelectableObjectFilter implements ObjectFilter {
    final ConstructionTool controller;

    SelectableObjectFilter(ConstructionTool controller) {
        this.controller = controller;
    }

    public boolean evaluate(ICanvasObject object) {
        return !controller.containsArgument(object)
                       && !CanvasObjectProxies.unwrapObjects(controller.constructionPreview).contains(
               object)&& controller.currentStepPreview != object;
    }
}
