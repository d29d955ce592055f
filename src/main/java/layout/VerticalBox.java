/*
 * Base for boxes that stack children from top to bottom. Subclasses decide where the baseline
 * falls by defining height or depth and a base offset. The total extent sums heights, depths,
 * kerns and glue standard sizes. Width is the widest box including its horizontal offset. draw
 * gives GlueSpec.computeSizes the difference between the clip height and the box height, then
 * places each box below the previous one.
 */
package layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import glue.GlueSpec;
import glue.ShrinkLength;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;

public abstract class VerticalBox extends AbstractBox {

  public VerticalBox(Color color) {
    super(color);
  }

  protected long getTotalExtent() {
    long total = 0L;
    for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
      Atom next = (Atom) iterator.next();
      if (next instanceof Box) {
        Box box = (Box) next;
        // The kern adds vertical space above each box, which matches where draw places it.
        total += box.getHeight() + box.getDepth() + box.getKern().getValue();
      } else if (next instanceof GlueSpec) {
        total += ((GlueSpec)next).getStandardSize();
      }
    }

    return total;
  }

  public long getWidth() {
    long width = 0;
    for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
      Atom next = (Atom) iterator.next();
      if (next instanceof Box) {
        Box box = (Box) next;
        // Here a child's offset acts as a horizontal indent.
        long boxWidth = box.getWidth() + box.getOffset().getValue();
        if (width < boxWidth) {
          width = boxWidth;
        }
      }
    }

    // The subclass's base offset is added once, on top of the widest row.
    return width + getBaseOffset().getValue();
  }

  @Override
  public List getChildren() {
    return children;
  }

  protected abstract ShrinkLength getBaseOffset();

  @Override
  public void draw(Graphics2D g, Rectangle clip) {
    Graphics2D graphics = (Graphics2D) g;
    long scale = TexFontMetrics.getScale(graphics);
    // left is the clip height in layout units minus the box height. It is the space handed to
    // computeSizes for the glue.
    long left = ((long) (clip.height) * scale) - getHeight();
    long glue[] = GlueSpec.computeSizes(getCharBoxes(), left);
    int width = (int) (getWidth() / scale);
    long offset = 0L;
    int glueno = 0;
    Graphics2D vgraphics = graphics;
    // baseline lies getHeight below the clip top. Subtracting totalTop later takes the running
    // offset back to the top of the stack, so the first box starts at clip.y plus its kern.
    int baseline =  clip.y + (int)(getHeight()/TexFontMetrics.getScale(vgraphics));
    long totalTop = getHeight();
    for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
      Atom next = (Atom) iterator.next();
      if (next instanceof Box) {
        Box box = (Box) next;
        long height = box.getHeight();
        long depth = box.getDepth();
        long indent = box.getOffset().getValue();
        long offset2 = box.getKern().getValue();

        box.draw(
                 vgraphics,
                 new Rectangle(
                               clip.x + (int) (indent / scale),
                               baseline + (int) ((offset + offset2 -totalTop) / scale),
                               width,
                               (int) ((height + depth) / scale)
                              )
                );

        // Advances past this box's height, depth and kern.
        offset += height + depth + offset2;
      } else if (next instanceof GlueSpec) {
        // Glue advances by its computed size, taken in the same order as the glue entries.
        offset += glue[glueno];
        ++glueno;
      }
    }
    super.draw(g, clip);
  }

}
