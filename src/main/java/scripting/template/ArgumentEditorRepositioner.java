/*
 * Runs later on the Swing event thread to size the argument editor to its content and move it over
 * the start of the active argument in the host text component. It then clears the resizer's queued
 * flag so the next document change can schedule another pass.
 */
package scripting.template;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

class ArgumentEditorRepositioner implements Runnable {
	final ArgumentEditorResizer resizer;

	ArgumentEditorRepositioner( ArgumentEditorResizer resizer ){
		this.resizer = resizer;
	}

	public void run(){
		try{
			resizer.tf.setSize(0, 0); //shrink the field to preferred size
			Dimension d = resizer.tf.getPreferredSize();
			d.width++; //add room for cursor
			resizer.tf.setSize(d);

			final Position pos = resizer.template.getPositionStart(resizer.template.getArgumentIndex());
			// modelToView maps the argument's document offset to coordinates in the host
			// component, and the editor's top-left corner is placed there.
			final Rectangle rect = resizer.parent.getUI().modelToView(resizer.parent, pos.getOffset());

			resizer.owner.argEditor.setLocation(rect.getLocation());

			resizer.queued = false;
		}catch( BadLocationException e ){
			throw new RuntimeException(e);
		}
	}
}
