/*
 * Vertical stack whose baseline is that of its first child. Height is the first box's height, and
 * depth is whatever remains of the total extent. The first child's offset becomes the base
 * horizontal offset. An empty stack or a first child that is not a Box gives zero height and zero
 * base offset.
 */
package layout;

import java.awt.Color;
import java.util.List;

import glue.ShrinkLength;

public class StackFirstBox extends VerticalBox {

  public StackFirstBox(List list, Color color) {
    super(color);
    children.addAll(list);
  }

  public long getHeight() {
    Atom first = firstElement();
    if (!(first instanceof Box)) {
      return 0L;
    }

    return ((Box) first).getHeight();
  }

  public long getDepth() {
    return getTotalExtent() - getHeight();
  }

  private Atom firstElement() {
    if (0 == children.size()) {
      return null;
    }

    return (Atom) children.get(0);
  }

  @Override
  protected ShrinkLength getBaseOffset() {
    Atom first = firstElement();
    if (first instanceof Box) {
      return ((Box) first).getOffset();
    }

    return ShrinkLength.ZERO;
  }
}
