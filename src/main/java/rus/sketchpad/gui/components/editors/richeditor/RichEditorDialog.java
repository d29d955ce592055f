/*
 * Places a rich editor pane above a Help/OK/Cancel button row in a child dialog, and passes text,
 * base font, colour, palette, name resolver and object filter settings through to that pane. Each
 * button is wired to a listener that receives the dialog itself. okPressed is package-visible and
 * starts false; callers read it through isOkPressed.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import app.editor.NameResolver;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.dialogs.ChildDialog;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.view.HtmlUtils;

/**
 * диалоговое окно с встроенной панелью редактирования
 *
 */
public class RichEditorDialog extends ChildDialog {
	boolean okPressed = false;

	private final RichEditorPane editor = new RichEditorPane();
	private final JButton btnHelp = new JButton(SketchpadResources.getString("gui.editor.dialog.helpbutton"));
	private final JButton btnOK = new JButton(SketchpadResources.getString("gui.editor.dialog.okbutton"));
	private final JButton btnCancel = new JButton(SketchpadResources.getString("gui.editor.dialog.cancelbutton"));

	public RichEditorDialog() {
		super();
		initGUI();
	}

	public RichEditorDialog(Frame owner) {
		super(owner);
		initGUI();
	}

	public RichEditorDialog(Dialog owner) {
		super(owner);
		initGUI();
	}

	/**
	 * Every constructor calls this method. The outer form keeps a 4dlu margin on each side, with a
	 * growing editor cell at least 300dlu wide and 150dlu tall, and the button row sits 5dlu below
	 * it; the row puts Help at the left, then a growing spacer, then OK and Cancel at 70dlu each.
	 */
	protected void initGUI() {
		CellConstraints cc = new CellConstraints();
		Container pane = getContentPane();
		pane.setLayout(new FormLayout("4dlu, max(default;300dlu):grow, 4dlu",
			"fill:max(150dlu;default):grow, 5dlu, pref, 4dlu"));
		pane.add(editor, cc.xy(2, 1));
		JPanel p = new JPanel();
		pane.add(p, cc.xy(2, 3));
		p.setLayout(new FormLayout("left:default, pref:grow, 4dlu, "
			+ "fill:70dlu, 4dlu, fill:70dlu", "center:default"));
		p.add(btnHelp, cc.xy(1, 1));
		p.add(btnOK, cc.xy(4, 1));
		p.add(btnCancel, cc.xy(6, 1));

		btnCancel.addActionListener(new CloseActionListener(this));

		btnOK.addActionListener(new OkActionListener(this));

		btnHelp.addActionListener(new HelpActionListener(this));

		editor.setMinimumSize(new Dimension(500, 200));

		// pack sizes the dialog from the form constraints together with the 500x200 editor minimum
		// set just above.
		pack();

		editor.getWysiwygPane().requestFocus();
	}

	public Document getDocument() {
		return editor.getWysiwygPane().getDocument();
	}

	/**
	 * Undo is flushed right after loading, so the load itself is not left in the editor's undo
	 * history.
	 */
	public void setText(String text) {
		editor.setText(text);
		editor.flushUndo();
	}

	public String getText() {
		return editor.getWysiwygPane().getText();
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public void setBaseFont(Font baseFont) {
		editor.setBaseFont(baseFont);
	}

	public void setBaseForeground(Color baseForeground) {
		editor.setBaseForeground(baseForeground);
	}

	public void setNamesResolver(NameResolver namesResolver) {
		HtmlUtils.setNamesResolver(editor.getWysiwygPane(), namesResolver);
	}
	
	public void setPalette(ColorPalette palette) {
		editor.setPalette(palette);
	}
	
	public void setObjectFilter(ObjectFilter filter) {
		editor.setObjectFilter(filter);
	}
	
	/**
	 * Demo entry point, which starts the demo runnable on the Swing event dispatch thread.
	 */
	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeLater(new RichEditorDemo());
	}
}
