package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Button action that asks the owning rich editor pane to switch cards; its name renders as a
 * literal <html> label, and its tooltip offers HTML markup editing.
 */
class SwitchToHtmlAction extends AbstractAction {
	final RichEditorPane owner;

	SwitchToHtmlAction(RichEditorPane owner) {
		this.owner = owner;
		putValue(Action.NAME, "<html>&lt;html&gt;</html>");
		putValue(Action.SHORT_DESCRIPTION, "Перейти в режим редактирования html-разметки");
	}

	public void actionPerformed(ActionEvent e) {
		owner.switchCards();
	}
}
