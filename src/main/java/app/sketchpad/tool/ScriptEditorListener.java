/*
 * Connects an inline script editor to the sketchpad. When the editor is created, it receives the
 * scripting context of the edited expression. Pressing Enter or a mouse button asks the editor to
 * submit. A valid submitted script source is then stored on the tool's object through an undoable
 * command, and other key events go to that object's controller.
 */
package app.sketchpad.tool;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import app.functions.FunctionObject;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.CanvasTool;
import app.sketchpad.scripting.ScriptSource;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.editors.richeditor.CallbackResult;
import rus.sketchpad.gui.components.editors.richeditor.EditorCallback;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.view.EditorView;

class ScriptEditorListener implements EditorCallback
{
    final FunctionObject expression;
    final ISheet sheet;
    final EditorView canvas;
    final ExpressionComponentTool tool;

    ScriptEditorListener(ExpressionComponentTool tool, FunctionObject expression, ISheet sheet, EditorView canvas)
    {
        this.tool = tool;
        this.expression = expression;
        this.sheet = sheet;
        this.canvas = canvas;
    }

    /**
     * The cast assumes the editor component is an ExpressionPanel.
     */
    public void editorCreated(JComponent c)
    {
        ((ExpressionPanel) c).setScriptingContext(expression.getScriptingContext());
    }

    public void submitted(Object result)
    {
        // The transaction is opened before the validity check. For invalid source the method
        // returns without adding a command or committing.
        UndoTransaction tx = sheet.getUndoManager().beginUnownedTransaction(false);
        ScriptSource text = (ScriptSource) result;
        if (!text.isValid())
        {
            return;
        }
        // The property path sets the script source inside the object's scripting context, and the
        // undo description formats the object into the "undo.settext.single" message.
        tx.addCommand(new SetValueCommand(tool.object, "scriptingContext.scriptSource", text));
        tx.commitWithDescription(SketchpadResources.formatMessage("undo.settext.single", tool.object));
    }

    public void resetted()
    {
    }

    public CallbackResult dispatchEvent(KeyEvent e)
    {
        CanvasTool controller = tool.object.getController();
        {
            // Only the KEY_PRESSED event for Enter submits. Enter's KEY_RELEASED and KEY_TYPED
            // events fall through to the controller like any other key.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getID() == KeyEvent.KEY_PRESSED)
            {
                return CallbackResult.SUBMIT;
            }
            else
            {
                if (e.getID() == KeyEvent.KEY_PRESSED)
                {
                    controller.keyPressed(sheet, canvas, e);
                }
                else if (e.getID() == KeyEvent.KEY_RELEASED)
                {
                    controller.keyReleased(sheet, canvas, e);
                }
                else if (e.getID() == KeyEvent.KEY_TYPED)
                {
                    controller.keyTyped(sheet, canvas, e);
                }
            }
        }
        return CallbackResult.IGNORE;
    }

    public CallbackResult dispatchEvent(MouseEvent e)
    {
        // A press of any button submits, and every other mouse event is ignored.
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        {
            return CallbackResult.SUBMIT;
        }
        return CallbackResult.IGNORE;
    }
}
