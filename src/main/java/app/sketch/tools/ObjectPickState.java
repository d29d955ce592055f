package app.sketch.tools;

import java.util.Map;

import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.model.ICanvasObject;

/**
 * In interactive mode hands the object to its controller; otherwise pushes TRUE and posts COMPLETED_EVENT.
 */
public class ObjectPickState extends AbstractState {

  private ICanvasObject object;
  private Map parameters;

  public ObjectPickState(String name, String keyString, String description) {
    super(name, keyString, description);
  }

  public ICanvasObject getObject() {
    return object;
  }

  public void setObject(ICanvasObject newObject) {
    this.object = newObject;
  }

  public void setParams(Map parameters) {
    this.parameters = parameters;
  }

  public void acceptObject(ICanvasObject obj) {

  }

  public void start() {
    super.start();
    if (isInteractiveMode()) {
      this.object.getController().handleDialogClose(this.getSheet(), this.getViewCanvas(), this.getOwner().getTransaction(), new PropertiesDialogCloseListener(this));
    } else {
      this.pushArgument(Boolean.TRUE);
      this.postEvent2(COMPLETED_EVENT);
    }
  }
}
