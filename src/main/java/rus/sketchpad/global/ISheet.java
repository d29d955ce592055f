/*
 * One sheet of a workbook. It exposes its settings, title, undo manager, selection, tracer, root
 * space and frame, a dependency cache, logical canvas bounds and view position, and finds objects
 * by uid. Through its parent interfaces it is persistable and offers scripting and event target
 * access.
 */
package rus.sketchpad.global;

import dom.events.EventTargetSource;

import app.sketchpad.commands.UndoManager2;
import app.sketchpad.scripting.ScriptingContextHolder;

import java.awt.geom.Rectangle2D;

import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.Space;

import app.settings.Persistable;
import sketchpad.model.cache.DependencyCache;

/**
 * The annotation gives an XML resource path under this package.
 */
@Named (name="/rus/sketchpad/global/ISheet.xml")
public interface ISheet extends EventTargetSource, ScriptingContextHolder, IUIDChecker, Persistable {

    public ISheetSettings getSettings();
    public String getTitle();
    public void setTitle(String title);

    public UndoManager2 getUndoManager();

    public ICanvasObject getObjectByUid(String uid);
    public Space getRootSpace();
    public IFrameObject getRootFrame();
    public ISelection getSelection();
    public ITracer getTracer();
    public IWorkbook getWorkbook();
    public DependencyCache getTransformDictionary();
    public void destroy();

    public void setLogicalCanvasBounds(Rectangle2D bounds);
    public Rectangle2D getLogicalCanvasBounds();

    public Vector2D getViewTopLeftCorner();
    public void setViewTopLeftCorner(Vector2D angle);
    public void addChangeListener(ChangeListener l);
    public void removeChangeListener(ChangeListener l);
}
