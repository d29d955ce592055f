/*
 * Ties together the parts of one sheet: a child scripting context, the scaled root space,
 * settings, the root frame tree, selection, tracing, undo history and a dependency cache. One
 * constructor builds a fresh sheet. The other rebuilds a sheet from a NodeReader, using the keys
 * that save writes. Both constructors wire the sheet's listeners to scripting, settings and the
 * root frame before creating SelectionManager, which registers on that frame. Title and script
 * changes reach outside listeners through listeners and the shared changeEvent.
 */
package sheet;

import app.event.ListenerTarget;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.sketchpad.commands.UndoManager2;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;
import app.sketchpad.scripting.ScriptingException;
import app.sketchpad.space.FrameComponentLoader;
import app.sketchpad.space.FrameEmptyGlue;
import app.sketchpad.space.FrameObject;
import restriction.CommonModelRestrictions;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.ITracer;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.scripting.rhino.SheetNameContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.Dialogs;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.ScaledSpace;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.FrameStyle;
import rus.sketchpad.view.styles.StyleFactory;
import sketchpad.model.cache.DependencyCache;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Лист: корневой фрейм, пространство, выделение, трассировка и скриптовый контекст.
 */
final public class Sheet implements ISheet {
   private static final Log log = LogFactory.getLog (Sheet.class);
   /**
    * Undo history owned by this sheet and released in destroy.
    */
   private final UndoManager2 undoManager = new UndoManager2 (100);
   private final IWorkbook workbook;
   private String name;
   private IFrameObject rootFrame;
   private final ISelection selection;
   private final ITracer tracer;
   /**
    * Package-visible so SheetScriptingListener can re-run the script against it.
    */
   final ScriptingContext scriptingContext;
   private Vector2D viewTopLeftCorner = Vector2D.ZERO;
   private final ScaledSpace rootSpace;
   final private ISheetSettings settings;
   
   private final ListenerTarget eventSupport = new ListenerTarget (this);
   private final SheetObjectListener frameListener = new SheetObjectListener (this);
   private final ChangeListener scriptingListener = new SheetScriptingListener (this);
   private final ChangeListener settingsListener = new SheetChangeListener (this);
   private final DependencyCache transformDictionary = new DependencyCache ();

    /**
     * Создает новый лист в заданном пространстве.
     */
   public Sheet (IWorkbook w, ScaledSpace s, Color selectionColor,
                 boolean drawBounds, boolean clipBounds, 
                 ScriptingContext parentContext, ScriptSource sourceType) {
      workbook = w;
      // Each sheet evaluates scripts in its own child of parentContext, scoped to this sheet
      // through SheetNameContext and setScopeObject.
      scriptingContext = parentContext.createChild (new SheetNameContext (this));
      scriptingContext.setName ("sheet");
      scriptingContext.setScopeObject (this);
      scriptingContext.addChangeListener (scriptingListener);
      scriptingContext.setScriptSource (sourceType);
      // The script is evaluated here, before rootSpace, settings and rootFrame are assigned. A
      // ScriptingException is reported by runScript and does not abort construction.
      runScript (scriptingContext);
      rootSpace = s;
      settings = new SheetSettings (selectionColor, drawBounds, clipBounds);
      settings.addChangeListener (settingsListener);      
      // In this constructor name is still null here, so createRootFrame titles the frame "root".
      rootFrame = createRootFrame (s);
      rootFrame.addFrameListener (frameListener);
      rootFrame.addStateChangeListener (frameListener);
      rootFrame.attach (null);
       // Created only after rootFrame exists, because SelectionManager registers itself as a
       // listener on it.
       selection = new SelectionManager (this);
       tracer = new ObjectTracer (this);
      eventSupport.dispatchLoad (this);
   }
   
   /**
    * Создает лист заново, по заданному сохраненному состоянию
    */
   public Sheet (NodeReader node) throws StorageException {
      workbook = (IWorkbook)node.getValue ("workbook");      
      name = node.getChild ("name").getString ();
      final ScriptingContext parentContext = (ScriptingContext)node.getValue ("scripting-context");
      final ScriptSource scriptSource = ScriptSource.read (node.getChild ("script"));
      scriptingContext = parentContext.createChild (new SheetNameContext (this));
      // Stored on the node before the root frame is read below. Moving this after that read would
      // leave the value unset while the frame loads.
      node.set ("scripting-context", scriptingContext);
      scriptingContext.setName ("sheet");
      scriptingContext.setScopeObject (this);
      scriptingContext.setScriptSource (scriptSource);
      scriptingContext.addChangeListener (scriptingListener);
      runScript (scriptingContext);
      eventSupport.load (node.getChild ("listeners"));
      NodeReader system = node.getChild ("system");
      // старые файлы хранят пространство под ключом "space-transformer"
      ScaledSpace rs = (ScaledSpace)system.getChild ("space").getObjectOr (null);
      // Falls back to the older key when no space entry is found.
      if (rs == null) rs = (ScaledSpace)system.getChild ("space-transformer").getObject ();
      rootSpace = rs;
      // Like the scripting context, the space is set on the node before root-frame is read.
      node.set ("space", rootSpace);
      final Rectangle2D rootFrameBounds = rootSpace.getFrame ();
      // Without a stored corner, the view starts at the minimum corner of the space frame. A frame
      // at x -10, y -5, sized 20 by 10, gives (-10, -5).
      viewTopLeftCorner = (Vector2D)system.getChild ("view-top-left-corner").getObjectOr
         (new Vector2D (rootFrameBounds.getMinX (), rootFrameBounds.getMinY ()));
      settings = (ISheetSettings)system.getChild ("settings").getObject ();
      settings.addChangeListener (settingsListener);
      rootFrame = (IFrameObject)node.getChild ("root-frame").getObject ();
      rootFrame.addFrameListener (frameListener);
      rootFrame.addStateChangeListener (frameListener);
      ((FrameObject)rootFrame).attach (this);
      rootFrame.attach (null);
       
      selection = new SelectionManager (this);
       tracer = new ObjectTracer (this);
       // A sheet saved with no tracing-objects entry loads with nothing traced.
       List<ICanvasObject> tr = (List<ICanvasObject>)node.getChild ("tracing-objects").getObjectOr (Collections.EMPTY_LIST);
       tracer.add (tr);
      eventSupport.dispatchLoad (this);
   }
   
   /**
    * Создает фрейм, являющийся корнем дерева
    */
   private IFrameObject createRootFrame (Space rootSpace) {
      FrameComponentLoader loader = FrameComponentLoader.getInstance ();
      FrameStyle style = (FrameStyle)StyleFactory.getInstance ().defaultStyle (FrameStyle.class);
      EditableItem restrictions = CommonModelRestrictions.getInstance ().createLockedRestriction ();
      String frameTitle = name != null ? name  : "root";
      Rectangle2D frameBounds = GeometryUtils.inflated (rootSpace.getFrame (), -0.5);
      final FrameObject $ = new FrameObject (loader, "root", frameTitle, frameBounds, 
                                             rootSpace, scriptingContext, style, restrictions);
      $.setGlue (new FrameEmptyGlue ());
      $.attach (this);
      return $;
   }
   
   /**
    * Script errors are shown in a dialog and swallowed, so neither constructor nor
    * SheetScriptingListener sees the exception.
    */
   void runScript (final ScriptingContext scriptingContext) {
      try {
         scriptingContext.evaluate ();
      } catch (ScriptingException ex) {
         Dialogs.showScriptError (SketchpadResources.formatMessage ("invalid-script.sheet", this), ex);
      }
   }

   public String getTypeID () {return "sheet";}   
   public String getTitle () {return name;}
   public void setTitle (String title) {
      // A null title throws here, and an unchanged title fires nothing. Otherwise the root frame
      // title and the script context name follow the new name before listeners are told.
      if (! title.equals (name)) {
         name = title;
         rootFrame.setTitle (name);
         scriptingContext.setName (name);
         listeners.fireEvent (changeEvent);
      }
   }

   public ISheetSettings getSettings () {return settings;}

   public UndoManager2 getUndoManager () {return undoManager;}
   public Space getRootSpace () {return rootSpace;}
   public IFrameObject getRootFrame () {return rootFrame;}
   public Vector2D getViewTopLeftCorner () {return viewTopLeftCorner;}
   public void setViewTopLeftCorner (Vector2D vtlc) {viewTopLeftCorner = vtlc;}
   public IWorkbook getWorkbook () {return workbook;}
   public DependencyCache getTransformDictionary () {return transformDictionary;}   
    /**
     * The root frame itself counts as contained, in addition to whatever rootFrame.contains(co,
     * true) reports. SelectionManager relies on this for its membership checks.
     */
    public boolean contains (ICanvasObject co) {return rootFrame.contains (co, true) || rootFrame == co;}
    public boolean containsAll (Collection data) {
        // Each element is cast to ICanvasObject, so other element types throw ClassCastException.
        // An empty collection yields true.
        for (ICanvasObject icline : (Collection<ICanvasObject>)data) if (! contains (icline)) return false;
        return true;
    }
   public ScriptingContext getScriptingContext () {return scriptingContext;}
   
   public boolean isUidOccuped (String uid) {
      // Once destroy has set rootFrame to null, this returns false instead of calling the frame.
      if (rootFrame != null) return rootFrame.isUidOccuped (uid);
      else return false;
    }
    
    public ICanvasObject getObjectByUid (String puid) {return rootFrame.getObjectByUid (puid);}
    public ISelection getSelection () {return selection;}
    public ITracer getTracer () {return tracer;}
    
    public Rectangle2D getLogicalCanvasBounds () {
       // The clone lets callers change the result without touching the rectangle returned by
       // getFrame. Use setLogicalCanvasBounds to change the bounds.
       return (Rectangle2D)rootSpace.getFrame ().clone ();
    }
    
    public void setLogicalCanvasBounds (Rectangle2D bounds) {rootSpace.setLogicalRect (bounds);}
        
    /**
     * Writes the keys the loading constructor reads. workbook and scripting-context are not
     * written, because that constructor takes them from node.getValue.
     */
    public void save (NodeWriter node) throws StorageException {
       node.openChild ("name").putString (name);
       node.openChild ("root-frame").put (rootFrame);
       node.openChild ("tracing-objects").put (tracer.all ());
       NodeWriter system = node.openChild ("system");
       system.openChild ("space").put (rootSpace);
       system.openChild ("view-top-left-corner").put (viewTopLeftCorner);
       system.openChild ("settings").put (settings);
       final ScriptSource scriptSource = scriptingContext.getScriptSource ();
       node.openChild ("script").put (scriptSource);
       eventSupport.save (node.openChild ("listeners"));     
    }
    
   /**
    * Package-visible so SheetScriptingListener can fire the same event after re-running the
    * script.
    */
   final StrongChangeListenerList listeners = new StrongChangeListenerList (7);
   public void addChangeListener (ChangeListener listener) {listeners.addListener (listener);}
   public void removeChangeListener (ChangeListener listener) {listeners.removeListener (listener);}
   
   final ChangeEvent changeEvent = new ChangeEvent (this);

   @Override
   public String toString () {return getTitle ();}
   
   @Override
   protected void finalize () throws Throwable {
      super.finalize ();
      log.debug ("Sheet '" + this + "' finalized");
   }

   public ListenerTarget getEventTarget () {return eventSupport;}
   
   /**
    * Releases owned resources, ending with the root frame. rootFrame is then set to null, after
    * which isUidOccuped reports false.
    */
   public void destroy () {
      undoManager.destroy ();
      eventSupport.clear (); 
      scriptingContext.detach ();      
      transformDictionary.clear ();                
      rootFrame.detach ();
      rootFrame = null;
   }
}
