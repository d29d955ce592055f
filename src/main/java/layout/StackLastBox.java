/*
 * Vertical stack whose baseline is that of its last child. Depth is the last box's depth, and
 * height is whatever remains of the total extent. The last child's offset becomes the base
 * horizontal offset. An empty stack or a last child that is not a Box gives zero depth and zero
 * base offset.
 */
package layout;

import java.awt.Color;
import java.util.List;

import glue.ShrinkLength;

public class StackLastBox extends VerticalBox {

  public StackLastBox(List list, Color color) {
    super(color);
    children.addAll(list);
  }

  public long getHeight() {
    return getTotalExtent() - getDepth();
  }

  public long getDepth() {
    Atom last = lastElement();
    if (!(last instanceof Box)) {
      return 0L;
    }

    return ((Box) last).getDepth();
  }

  private Atom lastElement() {
    int size = children.size();
    if (0 == size) {
      return null;
    }

    return (Atom) children.get(size - 1);
  }

  @Override
  protected ShrinkLength getBaseOffset() {
    Atom last = lastElement();
    if (last instanceof Box) {
      return ((Box) last).getOffset();
    }

    return ShrinkLength.ZERO;
  }
}
