/*
 * Presents a frame object's size as a SizedComponent, converting its space's frame rectangle into
 * view coordinates on every call.
 */
package app.sketchpad.space;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.impl.decorative.components.SizedComponent;
import rus.sketchpad.view.Space;

public class FrameSizeAdapter implements SizedComponent {

    private final IFrameObject frame;

    public FrameSizeAdapter(IFrameObject frame)
    {
        this.frame = frame;
    }

    @Override
    public Dimension getSize()
    {
        final Space space = frame.getSpace();
        Rectangle2D viewRect = space.toViewRect(space.getFrame());
        // The casts truncate toward zero, so a view width of 99.8 becomes 99.
        return new Dimension((int)viewRect.getWidth(), (int)viewRect.getHeight());
    }
}
