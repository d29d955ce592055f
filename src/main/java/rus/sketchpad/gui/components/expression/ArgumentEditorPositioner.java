/*
 * Runnable queued by ArgumentEditorResizer that, on the event thread, fits the argument editor to
 * its text and moves it over the start of the current template argument in the parent text
 * component.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

class ArgumentEditorPositioner implements Runnable {
    final ArgumentEditorResizer resizer;

    ArgumentEditorPositioner ( ArgumentEditorResizer resizer ) {
        this.resizer = resizer;
    }

    public void run () {
        try {
            resizer.tf.setSize( resizer.tf.getPreferredSize() );
            Position pos = resizer.template.getPositionStart( resizer.template.getArgumentIndex() );
            // modelToView gives the rectangle of that offset in the parent's coordinates, and the
            // argument editor is a child of the text area, so the same point places it.
            final Rectangle location = ( resizer.parent.getUI()).modelToView( resizer.parent, pos.getOffset() );
            resizer.panel.argEditor.setLocation( location.getLocation() );
        }
        catch ( BadLocationException ex ) {
            throw new RuntimeException( ex );
        }
    }
}
