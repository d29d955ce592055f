package sketchpad.gui.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import widgets.TextComponentFactory;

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
		add(TextComponentFactory.getInstance().createTextComponent(text), BorderLayout.CENTER);
	}
}
