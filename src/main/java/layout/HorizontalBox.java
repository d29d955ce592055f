/*
 * Lays children out left to right along a shared baseline. Height and depth are the largest
 * extents of the Box children once their vertical offsets are applied. The natural width sums box
 * widths, kerns and glue standard sizes. When drawing, GlueSpec.computeSizes is given the gap
 * between the clip width and the natural width, and each box gets a clip rectangle at the running
 * horizontal position.
 */
package layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import glue.GlueSpec;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;

public class HorizontalBox extends AbstractBox {

    public HorizontalBox(List list, Color color) {
        super(color);
        // Children are copied from the list. An atom that is neither a Box nor a GlueSpec is kept,
        // but it adds nothing to the metrics or to drawing.
        children.addAll(list);
    }

    public long getHeight() {
        // Starts at zero, so the result is never negative, even when every box lies below the
        // baseline.
        long height = 0L;
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
            Atom next = (Atom) iterator.next();
            if (!(next instanceof Box)) {
                continue;
            }

            Box box = (Box) next;
            // A positive offset raises the box. For example, height 500 with offset 200 reaches
            // 700 above the baseline.
            long lower = box.getHeight() + box.getOffset().getValue();
            if (lower > height) {
                height = lower;
            }
        }

        return height;
    }

    public long getDepth() {
        long depth = 0L;
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
            Atom next = (Atom) iterator.next();
            if (!(next instanceof Box)) {
                continue;
            }

            Box box = (Box) next;
            // The offset reduces the depth by the same amount. For example, depth 300 with offset
            // 200 leaves 100 below the baseline.
            long higher = box.getDepth() - box.getOffset().getValue();
            if (higher > depth) {
                depth = higher;
            }
        }

        return depth;
    }

    public long getWidth() {
        long width = 0L;
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
            Atom next = (Atom) iterator.next();
            if (next instanceof Box) {
                Box box = (Box) next;
                // The kern counts as extra space in front of the box, which matches where draw
                // places it.
                width += box.getWidth() + box.getKern().getValue();
            } else if (next instanceof GlueSpec) {
                // Glue contributes its standard size here, before any stretch or shrink.
                width += ((GlueSpec) next).getStandardSize();
            }
        }

        return width;
    }

    @Override
    public List getChildren() {
        return children;
    }

    @Override
    public void draw(Graphics2D g, Rectangle clip) {
        Graphics2D graphics = (Graphics2D) g;
        long scale = TexFontMetrics.getScale(graphics);
        // left is the space the glue must absorb, in layout units. It is the clip width scaled up
        // minus the natural width, and it can be negative when the clip is narrower than that
        // width.
        long left = ((long) (clip.width) * scale) - getWidth();
        // gluesizes is read by gluenum in child order, one entry per GlueSpec child.
        long gluesizes[] = GlueSpec.computeSizes(getCharBoxes(), left);
        long height = getHeight();
        long offset = 0L;

        for (int gluenum = 0, child = 0; child < children.size(); child++) {
            Atom next = (Atom) children.get(child);
            if (next instanceof Box) {
                Box box = (Box) next;
                long width = box.getWidth();
                long height2 = box.getHeight();
                long depth = box.getDepth();
                long shift = box.getOffset().getValue();
                long kern = box.getKern().getValue();

                box.draw(
                        graphics,
                        new Rectangle(
                                clip.x + (int) ((offset + kern) / scale),
                                clip.y + (int)(height/scale - (height2+shift)/scale),
                                (int) (width / scale),
                                (int) ((height2 + depth) / scale)
                                ));

                // Advances past the kern and the width, the same amounts getWidth adds up.
                offset += width + kern;
            } else if (next instanceof GlueSpec) {
                // Glue advances by its computed size, not its standard size.
                offset += gluesizes[gluenum];
                ++gluenum;
            }
        }
        super.draw(g, clip);
    }
}
