/*
 * Listens to the argument editor's document. Every insertion or removal copies the editor's full
 * text into the current argument of the panel's top template. It then schedules
 * ArgumentEditorPositioner, which resizes and moves the editor after the change.
 */
package rus.sketchpad.gui.components.expression;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import scripting.template.TemplateInstance;

class ArgumentEditorResizer implements DocumentListener {
    final JTextField tf;
    final JTextComponent parent;
    /**
     * Set by configureArgumentEditor before the editor's text is set, because the positioner reads
     * it as soon as the first document event arrives.
     */
    TemplateInstance template;
    final JSEditorPanel panel;

    public ArgumentEditorResizer ( JSEditorPanel panel, JTextField tf, JTextComponent parent ) {
        this.panel = panel;
        this.tf = tf;
        this.parent = parent;
    }

    public void setTemplate ( TemplateInstance template ) {
        this.template = template;
    }

    public void insertUpdate ( DocumentEvent e ) {
        final String tfText = this.tf.getText();
        // false keeps the current argument selected, so typing rewrites it in place instead of
        // advancing.
        panel.insertArgument( tfText, false );
        adjustPositionSize();
    }

    public void removeUpdate ( DocumentEvent e ) {
        final String tfText = this.tf.getText();
        panel.insertArgument( tfText, false );
        adjustPositionSize();
    }

    public void changedUpdate ( DocumentEvent e ) {
        adjustPositionSize();
    }

    private void adjustPositionSize () {
        // Deferred with invokeLater so the size and position are computed after this document
        // event has been handled, not in the middle of it.
        SwingUtilities.invokeLater( new ArgumentEditorPositioner( this ) );
    }
}
