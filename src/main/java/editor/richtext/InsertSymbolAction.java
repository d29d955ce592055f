/*
 * Replaces the selection, or inserts at the caret when nothing is selected, with the action
 * command's symbol wrapped in a font tag naming the default antiqua font. The action reports
 * itself enabled in every case.
 */
package editor.richtext;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import sketchpad.gui.components.FontComboBoxModel;

public class InsertSymbolAction extends TextAction {

    public InsertSymbolAction() {
    	super("insert-symbol");
    }

	public void actionPerformed(ActionEvent ae) {
		String symbolCode = ae.getActionCommand();
		JTextComponent target = getTextComponent(ae);
    	String text = String.format("<font face=\"%1$s\">%2$s</font>", 
    			FontComboBoxModel.defaultAntiquaName(),
    			symbolCode);
		target.replaceSelection(text);
	}

	public boolean isEnabled() {
		return true;
	}

}
