/*
 * Resize controller for plain text components whose inner area opens an inline rich-text editor
 * after a single left click. The press first goes through the base handling, then is consumed, and
 * the editor is placed on the component's border with its style and current text. The submit
 * callback gets the sheet's undo manager, the property name text and the undo.settext.single
 * message key. Cursor resets show a text cursor instead of the base default.
 */
package app.sketchpad.tool;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import app.labelstyle.LabelBorderAdapter;
import app.labelstyle.LabelStyleAdapter;
import app.sketchpad.richtext.RejectAllFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.InlineRichEditor;
import rus.sketchpad.gui.components.editors.richeditor.SubmitEditorCallback;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.model.impl.decorative.components.SelectionBorder;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.styles.ComponentStyle;

public class TextComponentTool extends ComponentResizeTool {

    public TextComponentTool(TextComponentType type, ICanvasObject object) {
        // The object must be a BaseTextComponent; any other type fails the cast.
        super(type, (BaseTextComponent) object);
    }

    @Override
    public void mousePressed(ISheet sheet, EditorView canvas, MouseEvent mouseEvent) {
        super.mousePressed(sheet, canvas, mouseEvent);
        SelectionBorder border = getComponentBorder();
        Point point = mouseEvent.getPoint();
        if (SwingUtilities.isLeftMouseButton(mouseEvent) && mouseEvent.getClickCount() == 1 && border.containsInner(point)) {
            mouseEvent.consume();
            SubmitEditorCallback context = new SubmitEditorCallback(sheet.getUndoManager(),
                    object, sheet, canvas, "text", "undo.settext.single", true);
            InlineRichEditor.create(
                    new LabelBorderAdapter(border),
                    new LabelStyleAdapter((ComponentStyle) getComponentObject().getStyle()),
                    RejectAllFilter.INSTANCE, getComponentObject().getText(), false,
                    canvas, sheet.getWorkbook().getApplication(), sheet, context)
                    .setDispatchLastEvent(true);
        }
    }

    @Override
    protected void resetCursor() {
        activeCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

}
