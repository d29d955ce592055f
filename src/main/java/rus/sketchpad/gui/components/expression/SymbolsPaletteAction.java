/*
 * Lazily builds a popup palette of symbol buttons from the "symbols" resource string and shows it
 * below the button that fired the action.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import sketchpad.gui.components.FontComboBoxModel;
import rus.sketchpad.gui.components.editors.SymbolIcon;
import rus.sketchpad.gui.components.helpers.ToolbarPopupMenu;

class SymbolsPaletteAction extends AbstractAction {
	
	final ExpressionPanel panel;

	SymbolsPaletteAction(ExpressionPanel panel) {
		super();
		this.panel = panel;
	}

	public void actionPerformed(final ActionEvent e) {
		Component source = (Component) e.getSource();
		// The palette is built only once. Icon sizes come from the first source component, 7
		// pixels smaller in each dimension, and later calls reuse them.
		if (panel.symbolsPalette == null) {
			// Build symbols palette.
			panel.symbolsPalette = new ToolbarPopupMenu(null, 8);
			Font f = FontComboBoxModel.defaultAntiqua(Font.PLAIN, 16f);
			final String symbols = ExpressionPanel.rbundle.getString("symbols");
			for (int i = 0; i < symbols.length(); ++i) {
				char ch = symbols.charAt(i);
				if (!Character.isWhitespace(ch)) {
					SymbolIcon icon = new SymbolIcon(ch, f, source.getWidth() - 7, source.getHeight() - 7);
					// Each symbol is inserted with a space on both sides, so 'a' inserts " a ".
					Action a = new InsertTextAction(panel, "", " " + ch + " ");
					a.putValue(Action.SMALL_ICON, icon);
					panel.symbolsPalette.add(a);
				}
			}
		}
		panel.symbolsPalette.show(source, 0, source.getHeight());
	}
}
