/*
 * Text input field canvas object that adds getPlainText, which reads its editor pane's document as
 * trimmed plain text.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.ComponentStyle;
import app.settings.NodeReader;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/decorative/components/TextInputField.xml")
public class TextInputFieldObject extends TextComponentObject {

  public TextInputFieldObject(TextComponentType creator, String text, Vector2D origin, ComponentStyle style, EditableItem containerType) {
    super(creator, "text-input-field", "TextInputField", text, origin, style, containerType);
  }

  public TextInputFieldObject(TextComponentType creator, NodeReader reader) throws StorageException {
    super(creator, "text-input-field", "TextInputField", reader);
  }

  public String getPlainText() {
    // Requires the component to be a JEditorPane; the whole document is read and trimmed, so "
    // abc \n" gives "abc".
    JEditorPane editorPane = (JEditorPane)createComponent();
    Document doc = editorPane.getDocument();
    int length = doc.getLength();
    try {
      return doc.getText(0, length).trim();
    } catch (BadLocationException ble) {
      return "Your Java is broken!";
    }
  }
}
