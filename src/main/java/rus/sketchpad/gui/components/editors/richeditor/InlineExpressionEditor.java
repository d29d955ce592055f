package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import actions.ObjectPickerTool;
import app.labelstyle.LabelBorder;
import app.labelstyle.LabelStyle;
import app.labelstyle.LocationListener;
import app.editor.NameResolver;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.RejectAllFilter;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.gui.components.expression.GathererListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.view.EditorView;
import app.sketchpad.scripting.ScriptSource;

/**
 * Inline expression editor shown on the canvas below a label border.
 */
public class InlineExpressionEditor extends JComponent implements GathererListener {

	private static final Log log = LogFactory.getLog(InlineExpressionEditor.class);

	private boolean dispatchLastEvent = false;

	private final ObjectPickerTool gatherer;
	
	private final EditorView canvas;
	private final LabelBorder border;
	private final LocationListener locationListener;
	
	private final LabelStyle style;
	private final ScriptSource source;
	
	/** Editor used to input the new expression. */
	private final ExpressionPanel editor = 
			new ExpressionPanel("/rus/sketchpad/gui/components/expression/CalculatorPanelShort.xml");

	final EditorCallback editorCallback;
	
	/**
	 * Creates a new inline editor, makes it visible and focuses the
	 * expression editor.
	 */
	public static InlineExpressionEditor create(
			LabelBorder border, LabelStyle style, ObjectFilter objectFilter, 
			ScriptSource source, EditorView canvas, IApplicationGlobal global,
			ISheet sheet, EditorCallback callback) {
		
		// The constructor registers the overlay and starts the gatherer; showing and focusing
		// happen only once it is fully built.
		InlineExpressionEditor inline = new InlineExpressionEditor(
						border, style, objectFilter, source,
				canvas, global, new SheetNamesResolver(sheet), callback);
		
		inline.setVisible(true);
		inline.focusEditor();
		return inline;
	}

	private InlineExpressionEditor(LabelBorder border, LabelStyle style, 
			ObjectFilter objectFilter, ScriptSource source, EditorView view,
			IApplicationGlobal global, NameResolver resolver,
			EditorCallback editorCallback) {
		
		this.gatherer = new ObjectPickerTool(global, objectFilter, this);
		
		this.canvas = view;
		this.border = border;
		this.style = style;
		this.source = source;
		
		// The editor is an overlay on the canvas until hideInlineEditor removes it.
		view.addOverlay(this);
		
		editor.setObjectFilter(objectFilter);
		
		this.editorCallback = editorCallback;
		
		setBorder(null);
		setLayout(new BorderLayout());
		setOpaque(true);
		add(editor, BorderLayout.CENTER);
		
		setupEditor(view, resolver);
		
		// Runs after setupEditor, so the callback's tweaks override the defaults set there.
		editorCallback.editorCreated(editor);
		
		locationListener = new EditorLocationListener(this);
		// The border reports its moves to this listener, so the editor follows the label.
		border.attachToEditor(locationListener);
		
		// Object picking is turned on unless the filter is the RejectAllFilter instance. The check
		// is by identity, so another reject-everything filter still activates picking.
		this.gatherer.activate(objectFilter != RejectAllFilter.INSTANCE);
		
		setCursor(view.getCursor());
	}

	public void focusEditor() {
		editor.requestFocusInWindow();
		editor.selectAll();
	}
	
	/**
	 * Computes editor origin point within the canvas.
	 */
	private Point getEditorOrigin(EditorView canvas) {
		Rectangle2D bounds = border.getBounds();
		// Anchors the editor at the border's bottom-left corner, just below the label. Coordinates
		// are truncated: x 10.7 and maxY 35.9 give (10, 35).
		return new Point((int) bounds.getX(), (int) bounds.getMaxY());
	}
	
	/**
	 * Computes editor size based on the current border position.
	 */
	private Dimension getEditorSize() {
		Rectangle2D bounds = border.getBounds();
		return new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
	}
	
	private void setupEditor(EditorView canvas, NameResolver resolver) {
		updateEditorPosition();
		
		editor.setFont(style.getFont());
		editor.setNamesResolver(resolver);
		editor.setValidatingMode(false);
		editor.setComputableMode(true);
		editor.setSource(source);
		editor.invalidate();
		editor.repaint();
	}

	/**
	 * Adjusts editor position according to location of the border
	 * it is bound to.
	 */
	public void updateEditorPosition() {
		setLocation(getEditorOrigin(canvas));
		// The size comes from the editor's preferred size, not from the border.
		setSize(getPreferredSize());
	}
	
	private void setupKeyboardEventListener() {
		editor.addKeyListener(new CallbackKeyListener(this));
	}
	
	/**
	 * Hides inline editor and propagates new values of the label to the
	 * labels originator.
	 */
	public void commitAndHide() {
		// Hidden first, so the callback runs with the overlay already removed and focus handed
		// back to the canvas.
		hideInlineEditor();
		ScriptSource content = getContent();
		editorCallback.submitted(content);
	}
	
	/**
	 * Hides inline editor and notifies the callback that editing was reset.
	 */
	public void rollbackAndHide() {
		hideInlineEditor();
		editorCallback.resetted();
	}

	private ScriptSource getContent() {
		return editor.getSource();
	}

	public void hideInlineEditor() {
		setVisible(false);
		
		canvas.removeOverlay(this);
		// Failing to regain focus is only logged; hiding still completes.
		if (!canvas.getComponent().requestFocusInWindow()) {
			log.warn("Failed to obtain focus in window");
		}
		
		// Picking ends only after the overlay is gone.
		gatherer.releaseFocus();
	}

	public void dispatchEvent(KeyEvent keyEvent) {
		processResult(editorCallback.dispatchEvent(keyEvent));
	}
	
	/**
	 * Any other result, including null, leaves the editor open.
	 */
	final void processResult(CallbackResult result) {
		if (result == CallbackResult.SUBMIT) {
			commitAndHide();
		} else if (result == CallbackResult.RESET) {
			rollbackAndHide();
		}
	}

	/**
	 * Inserts a new object into the expression. If the object is {@link ILabelObject}
	 * we use the objects parent for insertion.
	 * @param object
	 */
	public void objectGathered(ICanvasObject object) {
		// A label stands for its parent, so the parent's uid is inserted.
		if (object instanceof ILabelObject) {
			ILabelObject object1 = (ILabelObject) object;
			editor.insertObject(object1.getParent().getUid());
		} else {
			editor.insertObject(object.getUid());
		}
	}
	
	/**
	 * Called when editor is no longer needed: i.e. a mouse click outside the editor
	 * has occurred.
	 */
	@Override
	public void objectMissed() {
		// A click that hits no object commits the edit rather than discarding it.
		commitAndHide();
	}
	
	@Override
	public void focusCaptured() {
	}
	
	@Override
	public void focusReleased() {
	}

	public boolean isDispatchLastEvent() {
		return dispatchLastEvent;
	}

	public void setDispatchLastEvent(boolean dispatchLastEvent) {
		this.dispatchLastEvent = dispatchLastEvent;
	}

}
