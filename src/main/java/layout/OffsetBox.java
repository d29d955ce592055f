/*
 * Decorator that adds an offset to another box and delegates everything else unchanged. Offsets of
 * nested wrappers add up. HorizontalBox uses the offset to raise a box, and VerticalBox uses it to
 * indent one.
 */
package layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

import glue.ShrinkLength;
import glue.StretchLength;

public class OffsetBox implements Box {
    private final Box box;
    private final ShrinkLength offset;

    public OffsetBox(Box box, ShrinkLength offset) {
        this.box = box;
        this.offset = offset;
    }

    public long getHeight() {
        return box.getHeight();
    }

    public long getDepth() {
        return box.getDepth();
    }

    public long getWidth() {
        return box.getWidth();
    }

    public StretchLength getKern() {
        return box.getKern();
    }

    public ShrinkLength getOffset() {
        // Builds a fresh ShrinkLength on each call. For example, offset 200 around a box with
        // offset -50 reports 150.
        return new ShrinkLength(offset.getValue() + box.getOffset().getValue());
    }

    public Color getColor() {
        return box.getColor();
    }

    public List getChildren() {
        return Collections.singletonList(box);
    }

    public void draw(Graphics2D g, Rectangle clip) {
        box.draw(g, clip);
    }

    public void register(Object object) {
        box.register(object);
    }
}
