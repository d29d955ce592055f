/*
 * Adapts a label object to the rich editor. It supplies the label style's font and colour, a white
 * background, a shadow border and fixed margins. Its bounds start at the label's on-screen
 * top-left, and their size is measured by an off-screen MathMLEditorPane holding the label text.
 * As EditorCallback it forwards to the wrapped callback; editorCreated prepares the document and
 * adds a listener, which submitted or resetted removes, so editorCreated must run before either.
 */
package sketchpad.gui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;
import javax.swing.text.html.HTMLDocument;

import app.editor.NameResolver;
import app.labelstyle.LabelBorder;
import app.labelstyle.LabelStyle;
import app.labelstyle.LocationListener;
import label.Label;
import rus.sketchpad.gui.components.editors.richeditor.CallbackResult;
import rus.sketchpad.gui.components.editors.richeditor.EditorCallback;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.TextMode;

class LabelEditorAdapter implements LabelStyle, LabelBorder, EditorCallback
{
	private final ILabelObject label;
	private final EditorCallback callback;
	private final Point origin;
	/**
	 * Cast from label.getStyle(), so a label with any other style type fails here with
	 * ClassCastException.
	 */
	private final rus.sketchpad.view.styles.LabelStyle style;
	/**
	 * Used only for measuring in getPreferredSize; its font is set after its text, so the
	 * measurement uses the label style's font.
	 */
	final MathMLEditorPane measurementsPane = new MathMLEditorPane();
	LocationListener locationListener;
	private DocumentListener docListener;
	private RichTextPane editor;

	public LabelEditorAdapter(ILabelObject label, EditorView editor, NameResolver resolver, EditorCallback callback)
   {
      this.label = label;
      this.callback = callback;
      this.style = (rus.sketchpad.view.styles.LabelStyle)label.getStyle();
      // Computed once, so getBounds keeps this origin even if the label moves later.
      this.origin = getOrigin(editor);
      // attachToEditor replaces this tracker.
      this.locationListener = new EditorLocationTracker(this);
      
		HtmlUtils.setNamesResolver(measurementsPane, resolver);
      measurementsPane.getDocument().putProperty("no-break", "true");
		measurementsPane.setText(label.getLabelText());
		measurementsPane.setFont(getFont());
		measurementsPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
   }

	private Point getOrigin(EditorView view)
   {
      // Only the top-left corner is kept. For example, screen bounds of (40, 25, 120×18) give an
      // origin of (40, 25), and the size comes from measuring instead.
      Rectangle bounds = Label.getScreenLabelBounds(label).getBounds();
      
      return new Point(bounds.x, bounds.y);
   }

   public void attachToEditor(LocationListener listener)
   {
      this.locationListener = listener;
   }

   public Rectangle2D getBounds()
   {
      Dimension rect = getPreferredSize();
      
      return new Rectangle2D.Double(origin.x, origin.y, rect.width, rect.height);
   }

   public boolean isInBorder(Point p)
	{
		return false;
	}
   
   private Dimension getPreferredSize()
   {
      // Shrinks the pane to 0×0 first, so the preferred size does not depend on a size left by an
      // earlier call.
      measurementsPane.setSize(0, 0);
	   return measurementsPane.getPreferredSize();
   }

   public TextMode getTextMode()
   {
      return TextMode.HTML;
   }

   public Font getFont()
   {
      return style.getFont();
   }

   public Color getColor()
   {
      return style.getColor();
   }

   public Color getBackgroundColor()
   {
      return Color.WHITE;
   }

   public Border getBorder()
   {
      return new ShadowBorder(3,
         InlineLabelEditor.SHADOW_COLOR, InlineLabelEditor.BORDER_COLOR);
   }

   public Insets getMargin()
   {
      return new Insets(3, 3, 3, 3);
   }

	/**
	 * The document is preprocessed from offset 0 and the beautifier installed before the listener
	 * is added, so those attribute edits are not reported to it.
	 */
	public void editorCreated(JComponent component)
	{
		editor = (RichTextPane)component;
		callback.editorCreated(component);
      editor.getDocument().putProperty("USE_ADVANCED_SERIALIZING", Boolean.FALSE);
      InlineLabelEditor.preprocessLabelText((HTMLDocument)editor.getDocument(), 0);
      InlineLabelEditor.installBeautifier(editor);
      
      EditorHandlers handlers = new EditorHandlers(this, component);
      docListener = new RunnableDocumentListener(this, handlers);
      editor.getDocument().addDocumentListener(docListener);
	}

   public void submitted(Object value)
   {
      // Expects a String value; the wrapping paragraph is removed and the text trimmed before
      // forwarding. Like resetted, it needs editorCreated to have run, or editor is null.
      String htmlText = HtmlUtils.unwrapParagraph((String)value);
      callback.submitted(htmlText.trim());
      editor.getDocument().removeDocumentListener(docListener);
   }

   public void resetted()
   {
      callback.resetted();
      editor.getDocument().removeDocumentListener(docListener);
   }

	/**
	 * Key and mouse events are not handled here; the wrapped callback's result is returned
	 * unchanged.
	 */
	public CallbackResult dispatchEvent(KeyEvent event)
	{
		return callback.dispatchEvent(event);
	}

	public CallbackResult dispatchEvent(MouseEvent event)
	{
		return callback.dispatchEvent(event);
	}
}
