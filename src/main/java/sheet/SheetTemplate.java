package sheet;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.settings.Template;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IViewManager;
import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.view.ScaledSpace;
import rus.sketchpad.view.styles.FrameStyle;
import app.sketchpad.space.FrameObject;

/**
 * Implementation of the {@link Template} applied to a newly created sheet.
 */
@Named (name="/rus/sketchpad/model/impl/sheet-template.xml") public class SheetTemplate implements Template {
   
	// Returned by getTypeID.
	static public final String TYPE_ID = "sheet-template";
	
   // margins starts at 0, fillViewport at true and autoSizeUponCreation at false, from the field
   // initializers.
   public SheetTemplate (double scale, Color selectionColor, Color background, int defWidth, int defHeight, 
                         boolean showGrid, int gridStep, Color gridColor) {
      this.scale = scale;
      this.selectionColor = selectionColor;
      backgroundColor = background;
      this.defWidth = defWidth;
      this.defHeight = defHeight;
      this.showGrid = showGrid;
      this.gridStep = gridStep;
      this.gridColor = gridColor;
   }
   
   public SheetTemplate (NodeReader node) throws StorageException {
      selectionColor = (Color)node.getChild ("selection-color").getObject ();
      backgroundColor = (Color)node.getChild ("background-color").getObject ();
      gridColor = (Color)node.getChild ("grid-color").getObject ();
      // The grid step is stored as a double, although this constructor's counterpart takes an int.
      gridStep = node.getChild ("grid-step").getDouble ();
      showGrid = node.getChild ("show-grid").getBoolean ();
      // Optional keys fall back to defaults: scale 25, no auto-sizing, and fillViewport keeps its
      // initializer value, true. Width and height have no default.
      scale = node.getChild ("scale").getDoubleOr (25);
      margins = node.getChild ("margins").getInt (0);
      autoSizeUponCreation = node.getChild ("auto-size-upon-creation").getBooleanOr (false);
      defWidth = node.getChild ("width").getInt ();
      defHeight = node.getChild ("height").getInt ();
      fillViewport = node.getChild ("fill-viewport").getBooleanOr (fillViewport);
   }
   
   public String getTypeID () {return TYPE_ID;}

    /**
     * Applies template to the just created sheet.
     */
    public void setup (ISheet sheet) {setup (sheet, new Object [0]);}

    /**
     * Applies template to the sheet; the first optional argument is the sheet's
     * view manager.
     */
    public void setup (ISheet sheet, Object ... args) {
        sheet.getSettings ().setBackgroundColor (backgroundColor);
        sheet.getSettings ().setSelectionColor (selectionColor);
        final ScaledSpace rs = (ScaledSpace)sheet.getRootSpace (); 
        // Scale is set before the size conversions below, so they use the template's scale.
        rs.setScale (scale);
        final FrameObject rf = (FrameObject)sheet.getRootFrame ();
        final FrameStyle style = (FrameStyle)rf.getStyle ();
        // The root frame's style object is changed in place.
        style.setDrawBounds (false);
        style.setClipBounds (false);
        style.setOpaqueBackground (false);
        style.setDrawAxis (showGrid);
        style.setDrawMainGrid (showGrid);
        style.setAxisColor (gridColor);
        style.setMainGridColor (gridColor);
        style.setMainGridStep (gridStep);
        double width, height;
        // Viewport sizing needs both flags and a first argument, which must be an IViewManager.
        if (fillViewport && autoSizeUponCreation && args.length > 0) {
            final ModelPoint mp = rs.dimensionToLogical (((IViewManager)args [0]).getScrollPane ().getViewport ().getViewSize ());
            width = mp.width; height = mp.height;
        } else {
            final ModelPoint mp = rs.sizeToLocal (defWidth, defHeight);
            width = mp.width; height = mp.height;
        }
        // The frame is centred on the origin, and the canvas adds margins on every side. For
        // example, width 200, height 100 and margins 10 give a canvas of (-110, -60, 220, 120) and
        // a frame of (-100, -50, 200, 100).
        sheet.setLogicalCanvasBounds (new Rectangle2D.Double (-width / 2 - margins, -height / 2 - margins, width + 2 * margins, height + 2 * margins));
        rf.setFrameBounds (new Rectangle2D.Double (- width / 2, - height / 2, width, height));
    }

    /**
     * Desired margins around the sheet frame (in the logical units).
     * @return Current value of the desired margins.
     * 
     * @see #getWidth()
     * @see #getHeight()
     */
    public int getMargins () {return margins;}

    /**
     * Makes 'margins' the actual value for the desired margins on each side.
     * This value is added around the frame in the logical canvas bounds.
     * 
     * @see #setWidth(int)
     * @see #setHeight(int)
     */
    public void setMargins (int m) {margins = m;}

    /**
     * Color used to paint selection.  
     */
    public Color getSelectionColor () {return selectionColor;}

    public void setSelectionColor (Color c) {selectionColor = c;}
   
    public Color getBackgroundColor () {return backgroundColor;}
    
    public void setBackgroundColor (Color c) {backgroundColor = c;}

    public boolean isAutoSizeUponCreation () {return autoSizeUponCreation;}

   /**
    * When set together with fill-viewport, the sheet is sized to fit the viewport
    * upon creation.
    */
    public void setAutoSizeUponCreation (boolean autoSizeUponCreation_) {
        autoSizeUponCreation = autoSizeUponCreation_;
    }

    public int getWidth () {return defWidth;}
    
    /**
     * 
     * @param i New value of the desired page width
     */
    public void setWidth (int i) {defWidth = i;}
    
    public int getHeight () {return defHeight;}
        
    /**
     * Sets the desired page height to the provided value.
     *
     * @param i New value of the desired page height
     */
    public void setHeight (int i) {defHeight = i;}

    public boolean isShowGrid () {return showGrid;}
    public void setShowGrid (boolean showGrid) {this.showGrid = showGrid;}

    public double getGridStep () {return gridStep;}
    public void setGridStep (double gridStep) {this.gridStep = gridStep;}

    public Color getGridColor () {return gridColor;}
    public void setGridColor (Color gridColor) {this.gridColor = gridColor;}

    public double getScale () {return scale;}
    public void setScale (double scale) {this.scale = scale;}

    public boolean isFillViewport () {return fillViewport;}
    public void setFillViewport (boolean fillViewport) {this.fillViewport = fillViewport;}

    /**
     * Persists the template into the given node writer.
     *
     * @param writer Writer to put the node data to
     */
    public void save (NodeWriter writer) throws StorageException {
       writer.openChild ("selection-color").put (selectionColor);
       writer.openChild ("background-color").put (backgroundColor);
       writer.openChild ("grid-color").put (gridColor);
       writer.openChild ("grid-step").putDouble (gridStep);
       writer.openChild ("show-grid").putBoolean (showGrid);
       writer.openChild ("auto-size-upon-creation").putBoolean (autoSizeUponCreation);
       writer.openChild ("width").putInt (defWidth);
       writer.openChild ("height").putInt (defHeight);
       writer.openChild ("scale").putDouble (scale);
       writer.openChild ("margins").putInt (margins);
       writer.openChild ("fill-viewport").putBoolean (fillViewport);
    }    

   // The argument must be an ISheet, otherwise ClassCastException. It always takes the
   // no-view-manager sizing path.
   public void setup (Object data) {setup ((ISheet)data);}

   private double scale;
   private Color selectionColor;
   private Color backgroundColor;
   private boolean fillViewport = true;
    
    private boolean autoSizeUponCreation;
    private int margins = 0;
  /**
   * Default width of the sheet, in pixels.
   */
   private int defWidth;
  /**
   * Default height of the sheet, in pixels.
   */
   private int defHeight;
   private boolean showGrid;
   private double gridStep;
   private Color gridColor;
}
