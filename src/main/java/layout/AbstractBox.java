package layout;

import glue.GlueSpec;
import glue.ShrinkLength;
import glue.StretchLength;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import app.paint.RenderUtils;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;

/**
 * Abstract class for the <code>Box</code> implementation.
 */
public abstract class AbstractBox implements Box {
	
  /**
   * The list of children of this box.
   */
  protected final List children = new LinkedList();
 
  /**
   * Private field storing reference to the atom which created this box or null when not registered.
   * This field is used to control the visibility of layout lines (see the following static field). 
   */
  private Object owner = null;
  
  /**
   * Static field indicating if the layout visual markers will be shown.
   */
  private static boolean DEBUG = false;

  /**
   * Boxes that created by the atoms registered with the following static list will draw
   * the layout visual markers. 
   */
  private static List debugObjects = new LinkedList();
   
  /**
   * A static initializer block to initialize the <code>DEBUG</code> static field with a
   * possible (string) system property. Set this property to "true" or "yes" to 
   * switch the layout markers on.
   */
  static {
    // Any failure to read the property, such as a SecurityException, leaves debug markers off.
    try {
      String debugStr = System.getProperty("TeX.debug", "false");
      // The value is compared ignoring case, so "TRUE" and "Yes" also count.
      DEBUG = null != debugStr && (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes"));
    } catch (Throwable t) {
      DEBUG = false;
    }   
  }
    
  /** The color of the box. */
  protected final Color color;

  /**
   * Constructor.
   * @param color the color of the box.
   */
  public AbstractBox(Color color) {
    this.color = color;
  }
  
  /**
   * Registers this box with its atom origin.
   * @param origin the atom that constructed this box.
   */
  public void register(Object origin) {
    // The owner is matched against debugObjects in draw().
    owner = origin;
  }
  
  /**
   * By default there is no kern in a box.
   */
  public StretchLength getKern() {
    return StretchLength.ZERO;
  }

  /**
   * By default there is no offset in a box.
   */
  public ShrinkLength getOffset() {
    return ShrinkLength.ZERO;
  }

  /**
   * Returns the color of this box.
   */
  public Color getColor() {
    return color;
  }

  /**
   * By default, a box is its own children.
   */
  public List getChildren() {
    // Single-element immutable list holding this box. It is separate from the children field.
    return Collections.singletonList(this);
  }

  /**
   * Draws this box, using the given graphics and the given rectangle for painting bounds.
   * This implementation draws the layout markers for debug purposes. The actual painting
   * should be overriden in children classes.
   * @param g the <code>Graphics2D</code> object which should be used for painting.
   * @param box the <code>Rectange</code> object represents the bounds of the box.
   */
  public void draw(Graphics2D g, Rectangle box) {
    // Markers are drawn only with debug on and this box's owner tracked. An unregistered box has a
    // null owner, which matches only if null itself was tracked.
    if (DEBUG && debugObjects.contains(owner)) {
      long scale = TexFontMetrics.getScale(g);
      // Depth is divided by the font scale to get pixels.
      int depth = (int)(getDepth()/scale);
      // The baseline lies depth pixels above the bottom edge. For example, y 10, height 20 and
      // depth 4 give 26.
      int baseline = box.y+box.height-depth;
      // Color and stroke are saved and restored so later painting is unaffected by the markers.
      Color oldColor = g.getColor();
      Stroke oldStroke = g.getStroke();
      g.setColor(Color.RED);
      g.drawRect(box.x, box.y, box.width, box.height); // to draw the box's bounds
      g.setStroke(RenderUtils.DOTTED_STROKE);
      g.drawLine(box.x, baseline, box.x+box.width, baseline); // to draw the box's position (baseline) 
      g.setColor(oldColor);
      g.setStroke(oldStroke);
    }
  }   
  
  /**
   * Marks/unmarks the specified object for debugging. After making a box belonging to the specified object visible, 
   * when its <code>draw()</code> method is called, it will draw the layout markers. 
   * @param obj the object which layout lines should be enabled/disabled
   * @param on if true the layout lines will be enabled, otherwise it will be disabled.
   */
  public static void trackDebug(Object obj, boolean on) {
    // With debug off, calls are ignored and the list stays empty.
    if (DEBUG) {
      if (on) {
        debugObjects.add(obj);
      } else {
        debugObjects.remove(obj);
      }
    }
  }

  /**
   * Utility method returning an array of GlueSpec objects belonging 
   * to the list of this box's children. 
   */
  protected GlueSpec[] getCharBoxes() {
    // Two passes: count the glue first so the array has exactly that size, then fill it. A child
    // that is not an Atom throws ClassCastException.
    int glueCount = 0;
    for (Iterator it = children.iterator(); it.hasNext(); ) {
      Atom atom = (Atom)it.next();
      if (atom instanceof GlueSpec) {
        glueCount++;
      }
    }
    GlueSpec[] boxes = new GlueSpec[glueCount];
    int ind = 0;
    for (Iterator it = children.iterator(); it.hasNext(); ) {
      Atom atom = (Atom)it.next();
      if (atom instanceof GlueSpec) {
        boxes[ind++] = (GlueSpec)atom;
      }
    }
    return boxes;
  }
  
  
}
