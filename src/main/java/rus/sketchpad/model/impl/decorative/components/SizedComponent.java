/*
 * Source of a current size, handed by the selection border's layout in updateBorder.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Dimension;

public interface SizedComponent {
  
  Dimension getSize();
}
