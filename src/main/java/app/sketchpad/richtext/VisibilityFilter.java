/*
 * Accepts objects by visibility state. It can optionally require VISIBLE, and it always rejects
 * SUPERHIDDEN, because includeSuperHidden is always false.
 */
package app.sketchpad.richtext;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;

public class VisibilityFilter implements ObjectFilter {
    private final boolean visibleOnly;
    private final boolean includeSuperHidden;

    public VisibilityFilter(boolean visibleOnly) {
        this.visibleOnly = visibleOnly;
          this.includeSuperHidden = false;
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        Visibility visibility = canvasObject.getVisibility();
        // With visibleOnly false, any state other than SUPERHIDDEN passes. With visibleOnly true,
        // only VISIBLE passes.
        return (!visibleOnly || visibility == Visibility.VISIBLE) &&
               (includeSuperHidden || visibility != Visibility.SUPERHIDDEN);
    }

}
