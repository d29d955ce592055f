/*
 * Base factory for component objects that gives each one a ComponentPainter and hands out a
 * ComponentResizeTool as the controller for a model.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Set;

import app.paint.ComponentPainter;
import rus.sketchpad.model.ICanvasObject;
import sheet.AbstractCanvasObjectFactory;
import app.sketchpad.tool.ComponentResizeTool;

public abstract class ComponentFactory extends AbstractCanvasObjectFactory {

  public ComponentFactory(String type, String name, Set componentTypes) {
    super(componentTypes, type, name, new ComponentPainter());
  }

  /**
   * Кисть для создания интерфейсного компонента
   */
  public ComponentResizeTool getController(ICanvasObject model) {
    // The model must be a BaseTextComponent, or the cast fails.
    return new ComponentResizeTool(this, (BaseTextComponent)model);
  }
}
