package editor.richtext;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import app.syntax.ExpressionParser;

public class InsertFormulaAction extends TextAction {

    /**
     * Produces a start tag only; the expression fills the formula attribute.
     */
    private final String format = "<formula formula=\"%1$s\">";
    
    private final ExpressionParser analyzer = new ExpressionParser();
    
    /**
     * Creates this object with the appropriate identifier.
     * 
     * @param nm the name of the action
     */
    public InsertFormulaAction(String nm) {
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
    	String expression = ae.getActionCommand();
    	try {
    		// Parsing only checks the expression and its result is unused. Any Throwable skips the
    		// insertion, beeps and logs, so the document stays unchanged.
    		analyzer.parseCached(expression);
    		String formulaText = String.format(format, expression);
    		target.replaceSelection(formulaText);
    	} catch (Throwable ex) {
    		// --- sound system notification that parsing is impossible
    		Toolkit.getDefaultToolkit().beep();
    		FormattingHelper.log.error("Can't parse formula:" + expression, ex);
    	}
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
