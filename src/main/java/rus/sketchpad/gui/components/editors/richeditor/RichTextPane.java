package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.AWTEvent;
import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sketchpad.gui.components.MathMLEditorPane;

/**
 * {@link JTextPane} extension used to display rich-text templates.
 */
public class RichTextPane extends JTextPane {

	private static final Log log = LogFactory.getLog(RichTextPane.class);

	/** Document property key marking whether document updates are safe. */
	public static final Object ONLY_SAFE_UPDATES = "Updates are safe";

	private final HeadSkippingNavigationFilter filter = new HeadSkippingNavigationFilter(this, null);
	
	/** Set while repainting; events arriving meanwhile are processed later. */
	volatile boolean repaintInProgress = false;

	/** Background saved while the component is disabled. */
	private transient Color backgroundColor;
	/** The color used for disabled background. */
	private final Color disabledBackground;

	private DocumentListener repaintAllUponUpdate;

	public RichTextPane() {
		setNavigationFilter(filter);
		
		disabledBackground = UIManager.getColor("TextField.disabledBackground");
		
		this.repaintAllUponUpdate = new RepaintOnChangeListener(this);
	}

	@Override
	public void setText(String text) {
		if (null != getDocument()) {
			// The listener is detached while the new text loads and attached again afterwards, so
			// it never sees the load and is never registered twice.
			getDocument().removeDocumentListener(repaintAllUponUpdate);			
		}
		super.setText(text);
		
		// Fonts and colours are applied again after the content is replaced.
		MathMLEditorPane.updateFontAndColors(this);
		getDocument().putProperty(ONLY_SAFE_UPDATES, Boolean.FALSE);
		
		getDocument().addDocumentListener(repaintAllUponUpdate);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The background is saved only on the enabled-to-disabled change and restored only on the
		// reverse, so repeated calls never overwrite the saved colour with the disabled one.
		if (isEnabled() && !enabled) {
			this.backgroundColor = getBackground();
			setBackground(disabledBackground);
		} else if (!isEnabled() && enabled) {
			setBackground(this.backgroundColor);
		}
		super.setEnabled(enabled);
	}

	/**
	 * Sets a new document onto this component and adjusts it.
	 * 
	 * @param doc
	 */
	@Override
	public void setDocument(Document doc) {
		if (null != getDocument()) {
			getDocument().removeDocumentListener(repaintAllUponUpdate);
		}
		super.setDocument(doc);

		// Every new document starts marked as not only-safe-updates. A null document fails here.
		doc.putProperty(ONLY_SAFE_UPDATES, Boolean.FALSE);

		doc.addDocumentListener(repaintAllUponUpdate);
		// Only HTML documents reach the navigation filter; with any other document the filter
		// keeps the previous one.
		if (doc instanceof HTMLDocument) {
			filter.setDocument((HTMLDocument) doc);
		}

	}

	/**
	 * Delays event processing while a repaint is in progress.
	 */
	@Override
	protected void processEvent(AWTEvent e) {
		// Events that arrive during a repaint are reposted to the end of the event queue, so they
		// can run after events queued later.
		if (!repaintInProgress) {
			super.processEvent(e);
		} else {
			// delay until we're done painting
			dispatchEventLater(e);
		}
	}

	private void dispatchEventLater(AWTEvent e) {
		SwingUtilities.invokeLater(new EventDispatchTask(this, e));
	}

	@Override
	protected void finalize() throws Throwable {
		log.debug("finalized:" + this);
	}

}
