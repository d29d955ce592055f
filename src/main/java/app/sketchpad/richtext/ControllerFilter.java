/*
 * Accepts valid canvas objects whose controller reports that they contain the given rectangle
 * within the given sheet and view. The sheet, view and rectangle are fixed at construction and
 * passed unchanged to every check.
 */
package app.sketchpad.richtext;

import java.awt.Rectangle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditorView;

public class ControllerFilter implements ObjectFilter {
    private final Rectangle rect;
    private final ISheet sheet;
    private final EditorView canvas;


    private static final Log log = LogFactory.getLog(ControllerFilter.class);

    public ControllerFilter(ISheet sheet,
                            EditorView canvas,
                            Rectangle rect) {
        this.sheet = sheet;
        this.canvas = canvas;
        this.rect = rect;
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        // Invalid objects are rejected before their controller is asked, so containsRectangle runs
        // only for valid objects.
        if (canvasObject.isValid()) {
            return canvasObject.getController().containsRectangle(sheet, canvas, rect);
        }
        return false;
    }

}
