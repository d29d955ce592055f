/*
 * Links an inline editor to a canvas object. Submitted text becomes an undoable property change,
 * key events are forwarded to the object's controller, and a mouse press asks the editor to
 * submit. The property to set and the message key for the transaction description are supplied at
 * construction.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.TextMode;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoManager2;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.CanvasTool;

public class SubmitEditorCallback implements EditorCallback {
	protected final UndoManager2 uman;

	protected final ICanvasObject target;

	protected final ISheet sheet;

	protected final EditorView canvas;

	protected final String propertyName;

	protected final String i18n;

	protected final boolean autoDetectHTML;

	public SubmitEditorCallback(UndoManager2 uman, ICanvasObject target,
			ISheet sheet, EditorView canvas, String propertyName, String i18n,
			boolean autoDetectHTML) {
		this.uman = uman;
		this.target = target;
		this.sheet = sheet;
		this.canvas = canvas;
		this.propertyName = propertyName;
		this.i18n = i18n;
		this.autoDetectHTML = autoDetectHTML;
	}

	public void editorCreated(JComponent editor) {
	}

	public void submitted(Object editResult) {
		// Both commands share one transaction, so a single undo reverts the text-mode switch and
		// the new value together.
		UndoTransaction tran = uman.beginUnownedTransaction(false);
		// The String cast is evaluated only when autoDetectHTML is set; in that case, a result
		// containing a tag switches style.textMode to HTML before the value is set.
		if (autoDetectHTML && HtmlUtils.containsTag((String) editResult))
			tran.addCommand(new SetValueCommand(target, "style.textMode",
				TextMode.HTML));
		tran.addCommand(new SetValueCommand(target, propertyName, editResult));
		tran.commitWithDescription(SketchpadResources.formatMessage(i18n, target));
	}

	public void resetted() {
		// do nothing
	}

	public CallbackResult dispatchEvent(KeyEvent e) {
		CanvasTool ctrl = target.getController();
		// Key events with other IDs are not forwarded, and every key event returns IGNORE.
		if (e.getID() == KeyEvent.KEY_RELEASED)
			ctrl.keyReleased(sheet, canvas, e);
		else if (e.getID() == KeyEvent.KEY_TYPED)
			ctrl.keyTyped(sheet, canvas, e);
		else if (e.getID() == KeyEvent.KEY_PRESSED)
			ctrl.keyPressed(sheet, canvas, e);

		return CallbackResult.IGNORE;
	}

	public CallbackResult dispatchEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			return CallbackResult.SUBMIT;
		return CallbackResult.IGNORE;
	}
}
