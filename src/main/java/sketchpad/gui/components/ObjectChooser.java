/*
 * Field for picking one sheet object. A read-only pane shows the chosen object's formatted text,
 * and startCapture hands the callback and objectFilter to the enclosing properties dialog's
 * gatherer. Selection changes reach ChangeListeners kept in the panel's listenerList. Short mode
 * opens a ToolWindow dialog that shares the label's Document and the toggle's ButtonModel, so both
 * views stay in step; switchShortMode alone creates and disposes that window.
 */
package sketchpad.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import app.sketchpad.richtext.AcceptAllFilter;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.gui.ParameterTarget;
import rus.sketchpad.gui.commands.ActionToggleButtonModel;
import rus.sketchpad.gui.components.expression.GathererListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.HtmlUtils;

/**
 * Поле выбора объекта чертежа (тег swixml <code>object-chooser</code>).
 * Показывает метку выбранного объекта; объект выбирается щелчком на чертеже
 * через сборщик диалога, клавиша Delete очищает выбор. Об изменении выбора
 * сообщается через ChangeListener. В коротком режиме поле показывается в
 * маленьком плавающем окне {@link ToolWindow}.
 */
public class ObjectChooser extends BaseComponent implements ParameterTarget {

	public static final Border THICK_BORDER = BorderFactory.createLineBorder(Color.BLUE, 2);
	/**
	 * Gray line plus 1 px padding; initGUI applies it to both the main label and the tool-window
	 * label.
	 */
	public static final Border THIN_BORDER = BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.GRAY, 1), BorderFactory.createEmptyBorder(1, 1, 1, 1));

	final MathMLEditorPane label = new MathMLEditorPane();
	final JToggleButton btnCaptureFocus = new JToggleButton();
	final ButtonModel captureFocusModel = new ActionToggleButtonModel();
	/**
	 * The same callback instance is used to capture, check and release the gatherer, so its
	 * identity matters for isGathererCaptured.
	 */
	final GathererListener callback = new ExpressionGatherListener(this);
	ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;

	private ICanvasObject selectedObject;
	private ToolWindow toolWindow;

	public ObjectChooser() {
		initGUI(this, captureFocusModel, btnCaptureFocus, label);
		label.addKeyListener(new DeleteKeyAdapter(this));
		label.addFocusListener(new CaptureFocusListener(this));
		btnCaptureFocus.addActionListener(new CaptureToggleListener(this));
	}

	/**
	 * Builds one label-plus-button layout for this panel and for the ToolWindow content pane. The
	 * label is read-only at 80x22, and the button cannot take focus.
	 */
	static void initGUI(JPanel panel, ButtonModel captureFocusModel, JToggleButton btnCaptureFocus, MathMLEditorPane label) {
		panel.setLayout(new BorderLayout(2, 0));
		label.setEditable(false);
		label.setBorder(THIN_BORDER);
		label.setPreferredSize(new Dimension(80, 22));
		btnCaptureFocus.setModel(captureFocusModel);
		btnCaptureFocus.setText("\u2026");
		btnCaptureFocus.setFocusable(false);
		panel.add(label, BorderLayout.CENTER);
		panel.add(btnCaptureFocus, BorderLayout.EAST);
	}

	public ICanvasObject getSelectedObject() {
		return selectedObject;
	}

	public void setSelectedObject(ICanvasObject object) {
		ICanvasObject old = selectedObject;
		selectedObject = object;
		// The text is reset on every call, but listeners hear only when the reference differs
		// (identity, not equals); null shows an empty label.
		label.setText(object == null ? "" : HtmlUtils.getObjectFormatter(label).toString(object));
		if (old != object) {
			fireStateChanged();
		}
	}

	public void setObjectFilter(ObjectFilter objectFilter) {
		this.objectFilter = objectFilter;
		// If capture is active, it is restarted so the gatherer uses the new filter at once;
		// otherwise the filter waits for the next startCapture.
		if (isGathererCaptured(callback)) {
			releaseInputCapture(callback);
			captureGathererInput(callback, this.objectFilter);
		}
	}

	/** Фильтр выбираемых объектов приходит параметром формы свойств. */
	public boolean setParameter(String name, Object value) {
		// Only objectFilter is handled, and false tells the caller the name is not taken. A value
		// that is not an ObjectFilter throws ClassCastException.
		if ("objectFilter".equals(name)) {
			setObjectFilter((ObjectFilter) value);
			return true;
		}
		return false;
	}

	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	private void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}

	/** Начинает выбор объекта на чертеже. */
	public void startCapture() {
		captureGathererInput(callback, objectFilter);
	}

	public void switchShortMode() {
		// With no tool window, short mode is off, so this call toggles it.
		switchShortMode(toolWindow == null);
	}

	/** Включает/выключает короткий режим: поле в плавающем окне поверх главного окна. */
	public void switchShortMode(boolean shortMode) {
		// Repeated calls with the same flag change nothing but the button sync, so
		// ToolWindowListener may call switchShortMode(false) on both closing and closed.
		if (shortMode && toolWindow == null) {
			toolWindow = new ToolWindow(this);
			toolWindow.setVisible(true);
		}
		else if (!shortMode && toolWindow != null) {
			// The field is cleared before dispose, so the close events that dispose triggers call
			// back into switchShortMode(false), find null and stop.
			ToolWindow window = toolWindow;
			toolWindow = null;
			window.dispose();
		}
		// Syncs the shared toggle with the actual capture state after the window change.
		captureFocusModel.setSelected(isGathererCaptured(callback));
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		btnCaptureFocus.setEnabled(enabled);
	}

	static class ToolWindow extends JDialog {
	    final MathMLEditorPane label = new MathMLEditorPane();
	    final JToggleButton btnCaptureFocus = new JToggleButton();

	    private final WindowListener windowListener = new ToolWindowListener(this);
	    final Document oldDocument;
	    final ObjectChooser owner;

	    public ToolWindow(ObjectChooser chooser) {
	        // Owner is the owner of the chooser's window, cast to JFrame. The chooser must sit in
	        // a window owned by a frame, or this throws ClassCastException.
	        super((JFrame) chooser.getHost().getOwner());
	        owner = chooser;
	        JPanel contentPane = (JPanel) getContentPane();
	        ObjectChooser.initGUI(
	            contentPane,
	            chooser.captureFocusModel,
	            btnCaptureFocus,
	            label
	        );
	        // The label's own document is kept for restoring on close. Until then, the label shows
	        // the chooser's document, so text set on the chooser appears here.
	        oldDocument = label.getDocument();
	        label.setDocument(owner.label.getDocument());
	        contentPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 12));
	        addWindowListener(windowListener);
	        setResizable(false);
	        pack();
	        Dimension ownerSize = getOwner().getSize();
	        Dimension mySize = getSize();
	        // Example: owner 1000x600 and dialog 120 wide give x 760, y 180.
	        setLocation(ownerSize.width - 2 * mySize.width, (int) (ownerSize.height * 0.3));
	    }
	}
}
