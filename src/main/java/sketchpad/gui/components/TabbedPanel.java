package sketchpad.gui.components;

import javax.swing.JTabbedPane;

/** Панель закладок (тег swixml <code>tabbedpane</code>), размер которой берется по предпочтительным размерам закладок. */
public class TabbedPanel extends JTabbedPane {
	public TabbedPanel() {
		setUI(new CustomTabbedPaneUI(this));
	}

	public void updateUI() {
		// своя UI-модель задается в конструкторе и не сменяется вместе с L&F
		if (!(getUI() instanceof CustomTabbedPaneUI)) {
			super.updateUI();
		}
	}
}
