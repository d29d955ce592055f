package editor.richtext;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Insert reference to some object to editing document
 */
public class InsertObjectRefAction extends TextAction {

    /**
     * Empty element whose ref-id is the action command. "42" gives <object-ref
     * ref-id="42"></object-ref>.
     */
    private final String format = "<object-ref ref-id=\"%1$s\"></object-ref>";
    
    /**
     * Creates this object with the appropriate identifier.
     * 
     * @param nm the name of the action
     */
    public InsertObjectRefAction(String nm) {
    	super(nm);
    }

	/**
	 * The operation to perform when this action is triggered. This
	 * is called whenever a button is pressed or a menu item is
	 * chosen.
	 * 
     * @param ae the action event
	 */
	public void actionPerformed(ActionEvent ae) {
		JTextComponent target = getTextComponent(ae);
    	String objectRefId = ae.getActionCommand();
		String objectRefText = String.format(format, objectRefId);
		// Replaces the selected text, or inserts at the caret when nothing is selected.
		target.replaceSelection(objectRefText);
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
