/*
 * Checkbox canvas object whose label is the action name and whose selection state lives in one
 * JCheckBox that serves as its component and is saved with it. A label change requests a content
 * reparse, while a selection change only invalidates the object.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class CheckboxObject extends BaseTextComponent implements ActionComponentObject {
  private String actionName;
  /**
   * Created with the object and returned by every createComponent call, so style and content are
   * applied to this one instance.
   */
  private JCheckBox checkBox = new JCheckBox();

  public CheckboxObject(ButtonType creator, String text, Vector2D origin, ComponentStyle style, EditableItem containerType) {
    super(creator, "checkbox", "Checkbox", text, origin, style, containerType);
    checkBox.setContentAreaFilled(false);
    actionName = "Checkbox";
  }

  public CheckboxObject(ButtonType creator, NodeReader reader) throws StorageException {
    super(creator, "checkbox", "Checkbox", reader);
    checkBox.setContentAreaFilled(false);
    // Missing "action-name" or "selected" children fall back to "Checkbox" and unselected.
    actionName = reader.getChild("action-name").getString("Checkbox");
    checkBox.setSelected(reader.getChild("selected").getBooleanOr(false));
  }

  public void setActionName(String actionName) {
    // Null is rejected only when assertions are enabled; an equal name requests nothing.
    assert actionName != null : "Text can't be null!";
    if (!actionName.equals(this.actionName)) {
      this.actionName = actionName;
      invalidate(InvalidationLevel.REPARSE);
    }
  }

  public String getActionName() {
    validate();
    return actionName;
  }

  @Override
  protected String getSourceText() {
    ComponentStyle props = (ComponentStyle)getStyle();
    // In HTML mode, a name that is not already an HTML document is wrapped; for example "Agree"
    // becomes "<html>Agree</html>".
    if (TextMode.HTML.equals(props.getTextMode()) && !HtmlUtils.isHtmlDocument(actionName)) {
      return "<html>" + actionName + "</html>";
    } else {
      return actionName;
    }
  }

  @Override
  protected JComponent createComponent() {
    return checkBox;
  }

  @Override
  public void save(NodeWriter writer) throws StorageException {
    super.save(writer);
    writer.openChild("action-name").putString(actionName);
    // Selection is read from the checkbox itself, so its current state is what gets saved.
    writer.openChild("selected").putBoolean(isSelected());
  }

  public boolean isSelected() {
    return checkBox.isSelected();
  }

  public void setSelected(boolean selected) {
    checkBox.setSelected(selected);
    // Plain invalidate leaves the pending level unchanged.
    invalidate();
  }
}
