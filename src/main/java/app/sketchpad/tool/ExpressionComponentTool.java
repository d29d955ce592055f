/*
 * Resize controller for a function component whose inner area opens an inline editor panel on the
 * function's script source after a single left click, but only when that source is of expression
 * type. The base press handling runs first, so cursor and resize state are already updated and the
 * press has already been forwarded to the Swing component before the editor opens. Cursor resets
 * show a text cursor rather than the base default.
 */
package app.sketchpad.tool;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import app.functions.FunctionObject;
import app.functions.ScalarFunctionComponent;
import app.labelstyle.LabelBorderAdapter;
import app.labelstyle.LabelStyleAdapter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.InlineEditorPanel;
import rus.sketchpad.gui.dialogs.ObjectExclusionFilter;
import rus.sketchpad.model.impl.decorative.components.SelectionBorder;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.styles.ComponentStyle;
import app.sketchpad.scripting.ScriptSourceType;

public class ExpressionComponentTool extends ComponentResizeTool {

    public ExpressionComponentTool(ScalarFunctionComponent scalarFunctionComponent, FunctionObject object) {
        super(scalarFunctionComponent, object);
    }

    @Override
    public void mousePressed(ISheet sheet, EditorView canvas, MouseEvent mouseEvent) {
        super.mousePressed(sheet, canvas, mouseEvent);
        SelectionBorder border = getComponentBorder();
        Point point = mouseEvent.getPoint();
        FunctionObject functionObject = (FunctionObject) this.object;
        if (SwingUtilities.isLeftMouseButton(mouseEvent) && mouseEvent.getClickCount() == 1 && border.containsInner(point)) {
            if (functionObject.getScriptingContext().getScriptSource().getType() == ScriptSourceType.EXPRESSION) {
                // Consuming the press makes dispatchEvent and other handlers that check isConsumed
                // ignore it. The panel is placed on the same border and style as the component,
                // with a filter built from this object and a ScriptEditorListener as callback.
                mouseEvent.consume();
                ScriptEditorListener context = new ScriptEditorListener(this, functionObject, sheet, canvas);
                InlineEditorPanel.create(new LabelBorderAdapter(border),
                        new LabelStyleAdapter((ComponentStyle) getComponentObject().getStyle()),
                        new ObjectExclusionFilter(object),
                        functionObject.getScriptingContext().getScriptSource(), canvas, sheet.getWorkbook().getApplication(), sheet, context)
                        .setDispatchLastEvent(true);
            }
        }
    }

    @Override
    protected void resetCursor() {
        activeCanvas.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }

}
