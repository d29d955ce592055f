/*
 * Button canvas object whose "action" event runs a script through a SimpleEventListener. While the
 * button is attached, every other sheet object whose uid the script names gets a USED_BY link from
 * this object's tracker. The links are made on attach, dropped on detach, and swapped around a
 * script change. New buttons register a listener with the default JavaScript, and restored buttons
 * take the listener recorded on their event target.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.glue2.SimpleEventListener;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.ComponentStyle;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import app.sketchpad.scripting.ScriptingContext;
import app.settings.NodeReader;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/decorative/components/SimpleButtonObject.xml")
public class SimpleButtonObject extends ButtonObject {
  private final static Log log = LogFactory.getLog(SimpleButtonObject.class);

  /**
   * JavaScript from the "default-script" resource, shared by every newly built button.
   */
  private static final ScriptSource defaultScript = ScriptSource.createJavaScript(SketchpadResources.getString("default-script"));

  protected final SimpleEventListener scriptListener;

  public SimpleButtonObject(ButtonType creator, ScriptingContext scriptContextFactory, String text, Vector2D origin, ComponentStyle style, EditableItem containerType) {
    super(creator, "simple-button", "Button", text, origin, style, containerType);
    scriptListener = new SimpleEventListener(scriptContextFactory, defaultScript);
    getEventTarget().addRecordedListener("action", scriptListener, false, true);
  }

  protected SimpleButtonObject(ButtonType creator, String type, String version, ScriptingContext scriptContextFactory, String text, Vector2D origin, ComponentStyle style, EditableItem containerType) {
    super(creator, type, version, text, origin, style, containerType);
    scriptListener = new SimpleEventListener(scriptContextFactory, defaultScript);
    getEventTarget().addRecordedListener("action", scriptListener, false, true);
  }

  public SimpleButtonObject(ButtonType creator, NodeReader reader) throws StorageException {
    super(creator, "simple-button", "Button", reader);
    // Restored buttons reuse the first "action" listener of the restored event target, which must
    // be a SimpleEventListener.
    scriptListener = (SimpleEventListener)getEventTarget().getListeners("action")[0];
  }

  protected SimpleButtonObject(ButtonType creator, String type, String version, NodeReader reader) throws StorageException {
    super(creator, type, version, reader);
    scriptListener = (SimpleEventListener)getEventTarget().getListeners("action")[0];
  }

  public ScriptSource getScript() {
    return scriptListener.getScript();
  }

  public void setScript(ScriptSource script) {
    // The old script's links are removed before the swap and the new script's links are added
    // after it, and only while the button is attached.
    if (attached) {
      unlinkScriptDependencies(getOwner()); 
    }
    scriptListener.setScript(script);
    if (attached) {
      linkScriptDependencies(getOwner());
    }

    invalidate();
  }

  public void setJavaScript(String script) {
    setScript(ScriptSource.createJavaScript(script));
  }

  @Override
  public void attach(IFrame sheet) {
    if (!attached) {
      // Links are made against the frame passed in, before super.attach runs; an object that is
      // already attached is not linked twice.
      linkScriptDependencies(sheet);
    }
    super.attach(sheet);
  }

  @Override
  public void detach() {
    if (attached) {
      // Unlinks before super.detach, while the owner is still in place.
      unlinkScriptDependencies(getOwner());
    }
    super.detach();
  }

  private void linkScriptDependencies(IFrame sheet) {
    ISheet tags = sheet.getSheet();
    DependencyTracker self = this.getDependencyTracker();
    try {
      // Each id that names another object gets a USED_BY link unless the target's tracker already
      // depends on this one that way; unknown ids and self references are skipped.
      for (Iterator iterator = scriptListener.getScript().getIds().iterator(); iterator.hasNext();) {
        String id = (String)iterator.next();
        ICanvasObject object = tags.getObjectByUid(id);
        if (object != null && object != this) {
          DependencyTracker tracker = object.getDependencyTracker();
          if (!tracker.dependsOn(DependencyType.USED_BY, self)) {
            self.addDependency(DependencyType.USED_BY, tracker);
          }
        }
      }
    } catch (ScriptSourceException ex) {
      // A parse failure is logged, and ids not yet handled stay unlinked.
      log.warn("Error in parse script", ex);
    }
  }

  private void unlinkScriptDependencies(IFrame sheet) {
    ISheet tags = sheet.getSheet();
    DependencyTracker self = this.getDependencyTracker();
    try {
      // Removes the USED_BY link for each id that names another object, without first checking
      // that a link exists.
      for (Iterator iterator = scriptListener.getScript().getIds().iterator(); iterator.hasNext();) {
        String id = (String)iterator.next();
        ICanvasObject object = tags.getObjectByUid(id);
        if (object != null && object != this) {
          DependencyTracker tracker = object.getDependencyTracker();
          self.removeDependency(DependencyType.USED_BY, tracker);
        }
      }
    } catch (ScriptSourceException ex) {
      log.warn("Error in parse script", ex);
    }
  }


}
