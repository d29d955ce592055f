/*
 * Shows one titled separator built by JGoodies DefaultComponentFactory; each setText call removes
 * all children before adding a fresh separator in the centre, so repeated calls replace the title
 * rather than stack.
 */
package sketchpad.gui.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.jgoodies.forms.factories.DefaultComponentFactory;

/**
 * Component for displaying plain text panels.
 */
public class TextPanel extends JPanel
{
	public TextPanel()
	{
		super(new BorderLayout(0, 0));
		setBorder(null);
	}

	public void setText(String text)
	{
		removeAll();
		add(DefaultComponentFactory.getInstance().createSeparator(text), BorderLayout.CENTER);
	}
}
