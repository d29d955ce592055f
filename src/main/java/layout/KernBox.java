/*
 * Decorator that adds an extra kern to another box. Every other metric, drawing and registration
 * are delegated to the wrapped box, which is reported as the only child.
 */
package layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

import glue.ShrinkLength;
import glue.StretchLength;

public class KernBox implements Box {
    private final Box box;
    private final StretchLength kern;


    public KernBox(Box box, StretchLength kern) {
        this.box = box;
        this.kern = kern;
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
        // Builds a fresh StretchLength on each call, so nested KernBoxes add up. For example, kern
        // 100 around a box with kern 50 reports 150.
        return new StretchLength(kern.getValue() + box.getKern().getValue());
    }

    public ShrinkLength getOffset() {
        return box.getOffset();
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
