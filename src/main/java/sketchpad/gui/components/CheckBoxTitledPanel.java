package sketchpad.gui.components;

import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** Панель с рамкой, заголовком которой служит флажок.
 */
public class CheckBoxTitledPanel extends JPanel {
	private final JCheckBox checkbox = new JCheckBox();
	private final TitledBorder titledBorder = new TitledBorder("");
	/**
	 * Built from the two fields above, which are initialized in declaration order, so both exist
	 * by the time this border is created.
	 */
	private final MouseForwardingBorder border = new MouseForwardingBorder(checkbox, this, titledBorder);

	public CheckBoxTitledPanel(LayoutManager layout) {
		super(layout);
		initGUI();
	}

	public CheckBoxTitledPanel() {
		initGUI();
	}

	private void initGUI() {
		// The checkbox does not take the focus.
		checkbox.setFocusable(false);
		checkbox.setFocusPainted(false);
        // Calls super because the overridden setBorder would nest the border inside the titled
        // border instead of installing it.
        super.setBorder(border);
    }

	public String getTitle() {
		return checkbox.getText();
	}

	public void setTitle(String title) {
		// The same text goes to both the checkbox and the titled border, so the two stay in step.
		checkbox.setText(title);
		titledBorder.setTitle(title);
	}

	public boolean isSelected() {
		return checkbox.isSelected();
	}
	public void setSelected(boolean selected) {
		checkbox.setSelected(selected);
	}

    /** Sets content border of the group.
     * Called from the superclass constructor before the titled border exists. */
    public void setBorder(Border border) {
    	// The field is still null while the JPanel constructor runs, because field initializers
    	// run after super(). That early border goes straight to the panel.
    	if (titledBorder != null) {
    		titledBorder.setBorder(border);
    	} else {
    		super.setBorder(border);
    	}
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
	}

	public JCheckBox getCheckbox() {
		return checkbox;
	}

}
