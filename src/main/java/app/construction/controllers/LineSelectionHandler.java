/*
 * Filtering step that ties a circle to the line currently under the mouse. On each targets-moved
 * event it first runs the normal search. With exactly one hit, it gives the owner's circle a
 * center-plus-line glue, adds the circle to the center point's owner if it has none yet, and shows
 * it. With no hit it hides the circle, and with several hits it leaves the circle as it is.
 */
package app.construction.controllers;

import java.awt.event.MouseEvent;
import java.util.List;

import app.geom.circles.CircleGluePointRadius;
import app.sketch.tools.FilterTool;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;

/**
 * Хэндлер событий при отображении линий, за которые может "зацепиться" мышка.
 */
class LineSelectionHandler extends FilterTool {
    /**
     * The owner controller's circle and centerPoint fields are read and changed here, so the owner
     * must set centerPoint before a line is hovered.
     */
    final CirclePointRadiusController owner2;

    LineSelectionHandler(
            final CirclePointRadiusController __owner,
            final String action, String resId, final String cursor, final ObjectFilter filter) {

        super(action, resId, cursor, filter);
        owner2 = __owner;
    }

    /**
     * The superclass runs first so the selection is updated before the circle reacts to it.
     */
    @Override
    protected void onTargetsMoved(final List selected, final MouseEvent e, final Vector2D point) {
        // стандартное поведение поиска
        super.onTargetsMoved(selected, e, point);

        // привязываем окружность к выбранной линии
        if (selected.size() == 1) {
            // The cast relies on the filter handing this step only lines.
            ILineObject line = (ILineObject) selected.get(0);

            if (owner2.circle != null) {
                owner2.circle.setGlue(new CircleGluePointRadius(owner2.centerPoint, line));

                // The circle is added only once; later hovers just swap its glue.
                if (owner2.circle.getOwner() == null)
                    owner2.addObject(owner2.circle, owner2.centerPoint.getOwner());

                owner2.circle.setVisibility(Visibility.VISIBLE);
            }

        } else if (selected.isEmpty()) {

            // скрываем окружность
            if (owner2.circle != null) owner2.circle.setVisibility(Visibility.SUPERHIDDEN);
        }
    }
}
