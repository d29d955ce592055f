package editor.richtext;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class ForegroundColorAction extends TagWrapAction {

    /**
     * Creates this object with the appropriate identifier.
     * 
     * @param nm the name of the action
     */
    public ForegroundColorAction(String nm) {
    	super(nm, "font");
	}
    
    /**
	 * The operation to perform when this action is triggered. This
	 * is called whenever a button is pressed or a menu item is
	 * chosen.
	 * 
     * @param ae the action event
	 */
	public void actionPerformed(ActionEvent ae) {
		// The action command is the color name. "red" wraps the selection in <font color='red'>
		// ... </font>.
		String colorName = ae.getActionCommand();
		wrap(ae, tag, "color='" + colorName + "'");
	}

	/**
	 * Enable the menu item only if 
	 * there is a focused component and it is editable
	 * 
	 * @return Whether menu item is enabled
	 */
	public boolean isEnabled() {
		// Enabled only for a focused component that is both editable and enabled.
		JTextComponent focusedComponent = getFocusedComponent();
		return (focusedComponent != null
			&& focusedComponent.isEditable() && focusedComponent.isEnabled());
	}
	
}
