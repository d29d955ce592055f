/*
 * Listens to the argument editor's own document. Each insert or removal copies the editor's whole
 * text into the active template argument through the owner. Every change then schedules at most
 * one pending repositioning via SwingUtilities.invokeLater. setTemplate has to be called before
 * events arrive, because the repositioner reads the active argument from the template.
 */
package scripting.template;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

class ArgumentEditorResizer implements DocumentListener {
	final JTextComponent tf;
	final JTextComponent parent;
	TemplateInstance template;
	/**
	 * True while a repositioner is pending, so a burst of keystrokes queues a single run.
	 */
	boolean queued;

	final TemplateArgumentEditor owner;

	public ArgumentEditorResizer( final TemplateArgumentEditor owner, final JTextComponent textField, final JTextComponent parent)
	{
		this.owner = owner;
		this.queued = false;
		this.tf = textField;
		this.parent = parent;
	}

	public void setTemplate(TemplateInstance template){
		this.template = template;
	}

	public void insertUpdate( DocumentEvent e ){
		String str = tf.getText();

		// Passing false only mirrors the value into the document; the template does not advance.
		owner.insertArgument(str, false);

		adjustPositionSize();
	}

	public void removeUpdate( DocumentEvent e ){
		String str = tf.getText();

		owner.insertArgument(str, false);

		adjustPositionSize();
	}

	public void changedUpdate( DocumentEvent e ){
		adjustPositionSize();
	}

	private void adjustPositionSize(){
		if( !queued ){
			queued = true;
			SwingUtilities.invokeLater(new ArgumentEditorRepositioner(this));
		}
	}
}
