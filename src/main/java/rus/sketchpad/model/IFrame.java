package rus.sketchpad.model;

import java.awt.Point;
import java.util.List;

import dom.events.EventTargetSource;
import rus.sketchpad.global.IFrameListener;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.SpaceListener;
import app.sketchpad.scripting.ScriptingContextHolder;
import app.settings.Persistable;

/**
 * Interface for frames containing canvas objects.
 */
public interface IFrame extends EventTargetSource, ScriptingContextHolder, Persistable {
    /** Return display title of frame. */
    public String getTitle();

    /** Set display title of frame. */
    public void setTitle(String text);

    /** Check if UID is used by any object inside this frame. */
    public boolean isUidOccuped(String uid);

    /** Check if object is inside this frame. */
    public boolean contains(ICanvasObject object, boolean recursive);

    /** Return object with specified UID. */
    public ICanvasObject getObjectByUid(String uid);

    /** Return list of ICanvasObject's. */
    public List getObjects();

    /** Return list of IFrame's. */
    public List getFrames();

    /** Return frame containing specified point. */
    public IFrame getFrame(Point point);

    /** Add object to frame. */
    public void addObject(ICanvasObject object) throws ModelException;

    /** Remove object from frame. */
    public void removeObject(ICanvasObject object) throws ModelException;

    /** Position text component in specified view. */
    public void positionComponent(EditorView host, BaseTextComponent component);

    /** Return parent frame. */
    public IFrame getOwner();

    /** Return coordinate space of frame. */
    public Space getSpace();

    /** Add listener for dynamics of frame objects. */
    public void addFrameListener(IFrameListener listener);

    /** Remove listener. */
    public void removeFrameListener(IFrameListener listener);

    /** Add listener for changes of coordinate space. */
    public void addSpaceListener(SpaceListener listener);

    /** Remove listener. */
    public void removeSpaceListener(SpaceListener listener);

    /** Return sheet of frame. */
    public ISheet getSheet();
}
