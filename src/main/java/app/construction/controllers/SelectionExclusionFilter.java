/*
 * Selection filter for the N-bisector's third step that accepts what the tool's own objectFilter
 * accepts, except the tool's preview rays.
 */
package app.construction.controllers;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

/**
 * Фильтр, исключающий из выбора лучи, построенные для предпросмотра.
 */
class SelectionExclusionFilter implements ObjectFilter {
    final NBisectorTool tool;

    SelectionExclusionFilter(final NBisectorTool tool) {
        this.tool = tool;
    }

    /**
     * Both conditions must hold; a null ray list excludes nothing, and an empty list excludes
     * nothing as well.
     */
    public boolean evaluate(final ICanvasObject object) {
        return (tool.objectFilter.evaluate(object)) &&
               (tool.rayLines == null || !tool.rayLines.contains(object));
    }
}
