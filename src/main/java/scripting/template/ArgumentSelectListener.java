/*
 * Lets a mouse press inside an argument of the topmost template make that argument the active one.
 * Presses outside every argument, or presses made with no template active, change nothing.
 */
package scripting.template;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

class ArgumentSelectListener extends MouseAdapter {
	final JTextComponent textField;
	final TemplateArgumentEditor editor;

	ArgumentSelectListener( TemplateArgumentEditor editor, JTextComponent textField ){
		this.textField = textField;
		this.editor = editor;
	}

	public void mousePressed( MouseEvent event ){
		if( !editor.templatesStack.empty() ){
			final TemplateInstance template = (TemplateInstance) editor.templatesStack.peek();
			final Point pt = event.getPoint();
			final int pos = textField.viewToModel(pt);

			// See if mouse is over an argument area
			for( int i = 0, len = template.getArgumentsCount(); i < len; i++ ){
				final Position start = template.getPositionStart(i);
				final Position end = template.getPositionEnd(i);

				// If so, set the active argument to the one clicked on
				if( (pos >= start.getOffset()) && (pos <= end.getOffset()) ){
					editor.setActiveArgument(i);

					// Returning on the first match means touching ranges favour the earlier
					// argument: with arguments at 4–6 and 6–9, a click at offset 6 picks the
					// first.
					return;
				}
			}
		}
	}
}
