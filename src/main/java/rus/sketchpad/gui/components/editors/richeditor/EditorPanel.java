/*
 * Places a RichTextPane in the center with a "..." button on the east edge, and sends most
 * settings through a RichEditorHelper bound to that pane. Palette, base font, base foreground,
 * enabled state and object filter are each stored and forwarded to the helper, while the name
 * resolver goes to HtmlUtils for the pane. setParameter can apply the same settings by name.
 * Objects picked on the canvas arrive through objectGathered and are inserted as references by
 * uid.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

import app.editor.EmptyNamesResolver;
import app.editor.NameResolver;
import app.sketchpad.richtext.AcceptAllFilter;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.ParameterTarget;
import rus.sketchpad.gui.SwingHelper;
import sketchpad.gui.components.BaseComponent;
import rus.sketchpad.gui.components.expression.GathererListener;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.view.HtmlUtils;

/**
 * Single-line rich-text editor with a "..." button, usable as a
 * property editor.
 */
public class EditorPanel extends BaseComponent implements GathererListener, ParameterTarget {

	final RichTextPane editor = new RichTextPane();
	private final JButton btnMore = new JButton("...");
	/**
	 * Declared after editor because field initializers run in textual order, so the pane already
	 * exists when the helper is obtained for it.
	 */
	private final RichEditorHelper helper = RichEditorHelper.getHelper(editor);

	final StrongChangeListenerList listeners = new StrongChangeListenerList(3);

	NameResolver resolver;
	ColorPalette palette;
	Font baseFont;
	Color baseForeground;

	final DocumentListener docListener = new DocumentChangeListener(this);
	/** Filter applied to objects picked for this editor. */
	ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;

	public EditorPanel() {
		setLayout(new BorderLayout(1, 0));

		editor.setBorder(UIManager.getBorder("TextField.border"));
		// This listener is added only here, on the document the pane holds at construction.
		editor.getDocument().addDocumentListener(docListener);

		add(editor, BorderLayout.CENTER);
		add(btnMore, BorderLayout.EAST);

		btnMore.setMargin(new Insets(0, 4, 0, 2));
		btnMore.addActionListener(new OpenRichEditorDialogAction(this));

		editor.addFocusListener(new FocusCaptureListener(this));
		editor.setMinimumSize(new Dimension(100, 10));
		
		// The resolver field starts as null, so this first call always differs and reaches
		// HtmlUtils.
		setNamesResolver(new EmptyNamesResolver());

		helper.attachPopup();
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension preferredSize = super.getPreferredSize();
		// The superclass height is replaced by one font line scaled by 4/3 plus 4 pixels, then
		// both inset pairs are added; e.g. a 15-pixel font gives 15*4/3=20, plus 4 is 24, and
		// 1-pixel top and bottom insets on panel and pane make 28. Width keeps the superclass
		// value.
		preferredSize.height = getFontMetrics(getFont()).getHeight() * 4 / 3 + 4;
		
		Insets insets = getInsets();
		preferredSize.height += insets.top + insets.bottom;
		
		Insets insets1 = editor.getInsets();
		preferredSize.height += insets1.top + insets1.bottom;
		
		return preferredSize;
	}
	
	public void setNamesResolver(NameResolver resolver) {
		// Compared by reference, so the same resolver is not pushed to the pane again, but the
		// panel is invalidated either way.
		if (resolver != this.resolver) {
			this.resolver = resolver;
			HtmlUtils.setNamesResolver(editor, resolver);	
		}
		invalidate();
	}
	
	public NameResolver getNamesResolver() {
		return resolver;
	}

	public void setPalette(ColorPalette palette) {
		this.palette = palette;
		helper.setPalette(this.palette);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		helper.setEnabled(enabled);
		btnMore.setEnabled(enabled);
	}
	
	public void setBaseFont(Font baseFont) {
		this.baseFont = baseFont;
		helper.setBaseFont(this.baseFont);
	}

	public void setBaseForeground(Color baseForeground) {
		this.baseForeground = baseForeground;
		helper.setBaseForeground(this.baseForeground);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.addListener(listener);
	}
	
	public void removeChangeListener(ChangeListener listener) {
		listeners.removeListener(listener);
	}

	public String getText() {
		return editor.getText();
	}

	public void setText(String text) {
		editor.setText(text);
		// Put after setText so the property lands on the document holding the new text.
		editor.getDocument().putProperty("USE_ADVANCED_SERIALIZING", Boolean.TRUE);
	}
	
	/**
	 * Dispatches the event to underlying editor.
	 * @param e
	 */
	public void dispatchEvent(KeyEvent e) {
		editor.dispatchEvent(e);
	}

	public void objectGathered(ICanvasObject object) {
		ICanvasObject parent;
		// A label object is replaced by its parent, so the inserted reference carries the parent's
		// uid.
		if (object instanceof ILabelObject) {
			parent = ((ILabelObject)object).getParent();
		} else {
			parent = object;
		}
		helper.insertReference(parent.getUid());
	}
	
	@Override
	public void objectMissed() {
	}
	
	@Override
	public void focusCaptured() {
	}
	
	@Override
	public void focusReleased() {
	}
	
	public RichTextPane getOneLiner() {
		return editor;
	}
	
	public static void main(String[] args) throws Exception {
		// Loads the look and feel and resources before building the panel, then shows it at the
		// top of a 500 by 500 frame.
		SwingHelper.installSystemLookAndFeel();
		SketchpadResources.loadResources(
				"resources/message_resources", "resources/icon_resources");
		EditorPanel panel = new EditorPanel();
		JFrame frame = new JFrame();
		frame.getContentPane().add(panel, BorderLayout.NORTH);
		frame.pack();
		frame.setSize(500,500);
		frame.setVisible(true);
	}

	public ObjectFilter getObjectFilter() {
		return objectFilter;
	}

	/**
	 * Specifies the {@link ObjectFilter} to be honored when the user picks
	 * an object for this editor. Re-captures the gatherer input if it is
	 * currently captured.
	 * @param objectFilter
	 */
	public void setObjectFilter(ObjectFilter objectFilter) {
		this.objectFilter = objectFilter;
		helper.setObjectFilter(objectFilter);
		
		// Releasing first means the capture in place afterwards is made with the new filter.
		if (isGathererCaptured(this)) {
			releaseInputCapture(this);
			captureGathererInput(this, objectFilter);
		}
	}

	@Override
	public boolean setParameter(String name, Object value) {
		// Only "palette", "objectFilter" and "namesResolver" return true; the value is cast to the
		// matching type, and any other name returns false without changes.
		if ("palette".equals(name)) {
			setPalette((ColorPalette) value);
			return true;
		}
		
		if ("objectFilter".equals(name)) {
			setObjectFilter((ObjectFilter) value);
			return true;
		}
		
		if ("namesResolver".equals(name)) {
			setNamesResolver((NameResolver) value);
			return true;
		}
		
		return false;
	}
	
}
