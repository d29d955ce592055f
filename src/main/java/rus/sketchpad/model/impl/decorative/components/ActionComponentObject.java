/*
 * Canvas component that also carries a named action, readable and writable as a string.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;

public interface ActionComponentObject extends ICanvasObject, IComponentObject {

    void setActionName(String actionName);

    String getActionName();
}
