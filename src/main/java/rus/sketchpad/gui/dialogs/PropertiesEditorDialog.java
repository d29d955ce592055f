/*
 * Dialog that edits the properties of one target object. It binds the components built from its
 * XML layout to a bean model, and commits or discards edits through a shared trigger. The model
 * type depends on the constructor arguments. Without an undo transaction, edits go through a
 * DirectBeanModel. With one, they go through a TransactionalBeanModel, or through a
 * BufferedBeanModel when buffered is set. OK and Apply fire the commit trigger; Cancel flushes it
 * and rolls the transaction back. The dialog also owns an ObjectPickerTool, whose events go
 * through a multicast list that captureGathererInput reduces to a single listener.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import actions.ObjectPickerTool;
import app.binding.BeanModel;
import app.binding.BeanTarget;
import app.binding.BufferedBeanModel;
import app.binding.ChangeBuffer;
import app.binding.ConstantResolver;
import app.binding.DirectBeanModel;
import app.binding.TransactionalBeanModel;
import com.jgoodies.binding.value.Trigger;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.RejectAllFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.components.expression.GathererListener;
import rus.sketchpad.gui.components.expression.GathererListenerList;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.TextFormat;
import rus.sketchpad.view.Dialogs;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.HtmlUtils;

@SuppressWarnings("serial")
@Named(name = "/rus/sketchpad/gui/dialogs/PropertiesEditorDialog.xml")
public class PropertiesEditorDialog extends SwixmlDialog {

	static final Log log = LogFactory.getLog(PropertiesEditorDialog.class);

	/**
	 * OK and Apply set this to true before they commit, so it stays true even when the commit
	 * fails; Cancel sets it to false.
	 */
	boolean okPressed = false;
	protected final ISheet sheet;
	protected EditorView viewCanvas;
	protected BeanTarget target;
	protected BeanTarget wrappedTarget;
	protected BeanModel beanModel;
	/**
	 * Passed to the direct and buffered bean models. triggerCommit tells them to write pending
	 * values, and triggerFlush tells them to drop those values.
	 */
	protected final Trigger commitTrigger = new Trigger();
	protected boolean buffered = false;
	/**
	 * May be null. In that case no rollback ever happens, and createBeanModel returns a
	 * DirectBeanModel.
	 */
	protected final UndoTransaction tx;

	protected final GathererListenerList multicast = new GathererListenerList();
	protected final ObjectPickerTool gatherer;

	/**
	 * The dialog is disposed only when the commit succeeds. On failure it stays open, shows the
	 * root cause message, and rolls back the transaction if there is one.
	 */
	public final Action okAction = new AbstractAction() {
		@SuppressWarnings("deprecation")
		public void actionPerformed(ActionEvent e) {
			try {
				okPressed = true;
				commitTrigger.triggerCommit();
				dispose();
			} catch (Throwable t) {
				log.error("Error applying properies", t);
				Dialogs.showError(PropertiesEditorDialog.this,
						SketchpadResources.formatMessage("error.apply-properties",
								Diagnostics.rootCause(t).getMessage()));
				if (tx != null) {
					tx.rollback();
				}
			}
		}
	};
	/**
	 * Works like OK but leaves the dialog open. On failure it only reports the error and does not
	 * roll back, so the transaction keeps its state.
	 */
	public final Action applyAction = new AbstractAction() {
		@SuppressWarnings("deprecation")
		public void actionPerformed(ActionEvent e) {
			try {
				okPressed = true;
				commitTrigger.triggerCommit();
			} catch (Throwable t) {
				log.error("Error applying properties", t);
				Dialogs.showError(PropertiesEditorDialog.this,
						SketchpadResources.formatMessage("error.apply-properties",
								Diagnostics.rootCause(t).getMessage()));
			}
		}
	};
	public final Action cancelAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			okPressed = false;
			// Pending edits are dropped first, then the transaction, if any, is undone, and only
			// then is the dialog disposed.
			commitTrigger.triggerFlush();
			if (tx != null) {
				tx.rollback();
			}
			dispose();
		}
	};

	public final Action helpAction = new AbstractAction() {
		public void actionPerformed(ActionEvent arg0) {
			String constructionEditorHelpId = SwingHelper.findHelpId((JComponent) getContentPane());
			// The help id is taken from the current content pane, so it follows whichever layout
			// buildGUI last loaded.
			SketchpadApplication.getApplication().getHelpBroker().openHelp(constructionEditorHelpId);
		}
	};

	public PropertiesEditorDialog(UndoTransaction tx, ISheet isheet, EditorView viewCanvas, BeanTarget resolver, boolean buffered) {
		super(SwingHelper.getRootFrame(), false);
		// The picker tool is built from the sheet's application and reports to the multicast list,
		// which starts empty.
		gatherer = new ObjectPickerTool(isheet.getWorkbook().getApplication(), multicast);
		this.tx = tx;
		sheet = isheet;
		this.buffered = buffered;
		// buildGUI must run before makeBindings, because makeBindings looks components up through
		// the swingEngine id map.
		buildGUI();
		makeBindings(viewCanvas, resolver);
	}

	public PropertiesEditorDialog(UndoTransaction tx, ISheet isheet, EditorView viewCanvas, BeanTarget resolver, String s,
			boolean buffered) {
		super(SwingHelper.getRootFrame(), s, false);
		gatherer = new ObjectPickerTool(isheet.getWorkbook().getApplication(), multicast);
		this.tx = tx;
		sheet = isheet;
		this.buffered = buffered;
		buildGUI();
		makeBindings(viewCanvas, resolver);
	}

	public PropertiesEditorDialog(ISheet isheet, EditorView viewCanvas, BeanTarget BeanTarget, String s, boolean flag) {
		// Both short constructors pass a null transaction, so edits use a DirectBeanModel and
		// cancel has nothing to roll back.
		this(null, isheet, viewCanvas, BeanTarget, s, flag);
	}

	public PropertiesEditorDialog(ISheet isheet, EditorView viewCanvas, BeanTarget BeanTarget, boolean flag) {
		this(null, isheet, viewCanvas, BeanTarget, flag);
	}

	@Override
	protected void buildGUI() {
		super.buildGUI();
		// Any existing binding for this keystroke on the content pane is replaced by cancelAction,
		// so the key runs the full cancel path of flush, rollback and dispose.
		KeyStroke keystroke = KeyStroke.getKeyStroke(27, 0);
		((JComponent) getContentPane()).unregisterKeyboardAction(keystroke);
		((JComponent) getContentPane()).registerKeyboardAction(cancelAction, keystroke, 2);
		// Assumes the layout has a component with the id btnOK; that button becomes the root
		// pane's default button.
		getRootPane().setDefaultButton((JButton) swingEngine.find("btnOK"));
	}

	/**
	 * Switches the dialog to a new target. Pending edits are flushed, not committed, and the
	 * transaction is left alone. The content is then rebuilt and bound again against the view
	 * canvas that is already stored.
	 */
	public void rebind(BeanTarget BeanTarget) {
		commitTrigger.triggerFlush();
		getContentPane().removeAll();
		buildGUI();
		makeBindings(viewCanvas, BeanTarget);
		requestFocus();
	}

	protected void makeBindings(EditorView viewCanvas, BeanTarget BeanTarget) {
		this.viewCanvas = viewCanvas;
		target = BeanTarget;
		// The model sees an objectWrapper rather than the target object itself. Bindings reach the
		// real object through getTarget, which asks the original target again on every call.
		wrappedTarget = new resolverWrapper(BeanTarget);
		beanModel = createBeanModel();
		// The target's object must not be null here, because the title is built from it.
		Object o = this.target.getObject();
		if (o instanceof ICanvasObject) {
			ICanvasObject canvasObject = (ICanvasObject) o;
			// A canvas object gets a formatted title from its strict plain text. Any other object
			// uses its toString, with HTML tags stripped when there are any.
			setTitle(SketchpadResources.formatMessage("gui.editor.title", canvasObject.toString(TextFormat.STRICT_PLAIN)));
		} else {
			String s = o.toString();
			if (HtmlUtils.containsTag(s))
				setTitle(HtmlUtils.stripTags(s));
			else
				setTitle(s);
		}
		Map<String, Component> idMap = swingEngine.getIdMap();
		// Extra named values passed to the binding step together with the id map and the bean
		// model.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sheet", this.sheet);
		map.put("palette", sheet.getWorkbook().getConstructionDefaults().getPalette());
		map.put("scriptingContext", sheet.getScriptingContext());
		map.put("viewCanvas", viewCanvas);

		if (o instanceof ICanvasObject) {
			ICanvasObject canvasObject = (ICanvasObject) o;
			// Only canvas objects get an objectFilter entry, an ObjectExclusionFilter built around
			// the object being edited.
			map.put("objectFilter", new ObjectExclusionFilter(canvasObject));
		}
		SwingHelper.bindComponentsWithParameters(idMap, beanModel, this, map);
		// The Apply button is visible only when buffered is set; a missing btnAPPLY is ignored.
		setApplyVisible(buffered);
		pack();
		gatherer.activate(false);
	}

	/**
	 * Overloads setVisible with a component id. An id that swingEngine cannot find is silently
	 * skipped.
	 */
	public void setVisible(String name, boolean b) {
		Component c = swingEngine.find(name);
		if (c != null)
			c.setVisible(b);
	}

	public void setApplyVisible(boolean flag) {
		setVisible("btnAPPLY", flag);
	}
	

	/**
	 * The buffered flag matters only when a transaction exists. Without a transaction the direct
	 * model is used whatever the flag says.
	 */
	protected BeanModel createBeanModel() {
		if (tx != null) {
			if (buffered)
				return new BufferedBeanModel(tx, commitTrigger, wrappedTarget, new ChangeBuffer());
			else
				return new TransactionalBeanModel(tx, wrappedTarget);
		} else {
			return new DirectBeanModel(commitTrigger, wrappedTarget);
		}
	}

	public ISheet getSheet() {
		return sheet;
	}

	public EditorView getViewCanvas() {
		return viewCanvas;
	}

	public BeanTarget getTarget() {
		return target;
	}

	public BeanModel getBeanModel() {
		return beanModel;
	}

	public Trigger getCommitTrigger() {
		return commitTrigger;
	}

	public boolean isOkPressed() {
		return okPressed;
	}

	public boolean isBuffered() {
		return buffered;
	}

	/**
	 * Makes the same choice of model as createBeanModel() but over a fixed object through
	 * ConstantResolver, sharing this dialog's transaction and commit trigger.
	 */
	public BeanModel createBeanModel(Object obj) {
		if (tx != null) {
			if (buffered)
				return new BufferedBeanModel(tx, commitTrigger, new ConstantResolver(obj), new ChangeBuffer());
			else
				return new TransactionalBeanModel(tx, new ConstantResolver(obj));
		} else {
			return new DirectBeanModel(commitTrigger, new ConstantResolver(obj));
		}
	}

	/**
	 * Runs the base callback first and then calls releaseFocus on the picker tool.
	 */
	@Override
	protected void callback() {
		super.callback();
		gatherer.releaseFocus();
	}

	public UndoTransaction getTransaction() {
		return tx;
	}

	/**
	 * Gives picker events to this listener alone. The filter is set first. An inactive picker is
	 * started with only this listener. An active picker's current listeners are told their focus
	 * is released before they are replaced. focusCaptured is called last in both cases.
	 */
	public void captureGathererInput(GathererListener listener, ObjectFilter filter) {
		gatherer.setFilter(filter);
		if (!gatherer.isActive()) {
			multicast.clear();
			multicast.add(listener);
			gatherer.activate(false);
		} else {
			multicast.focusReleased();
			multicast.clear();
			multicast.add(listener);
		}
		listener.focusCaptured();
	}

	public void releaseGathererCapture(GathererListener listener) {
		multicast.remove(listener);
		// focusReleased is called even when the listener was not in the list.
		listener.focusReleased();
		// Once the last listener is removed, the filter becomes RejectAllFilter.INSTANCE until the
		// next capture sets a new one.
		if (multicast.isEmpty()) {
			gatherer.setFilter(RejectAllFilter.INSTANCE);
		}
	}

	public boolean isGathererCaptured(GathererListener listener) {
		// Returns true only while the listener is registered and the picker is active.
		return multicast.contains(listener) && gatherer.isActive();
	}

	/**
	 * BeanTarget whose getObject always returns the same objectWrapper, created once in the
	 * constructor.
	 */
	static class resolverWrapper implements BeanTarget {
		private objectWrapper objectWrapper;

		public resolverWrapper(BeanTarget resolver1) {
			objectWrapper = new objectWrapper(resolver1);
		}

		public Object getObject() {
			return objectWrapper;
		}
	}

	/**
	 * Holds the original BeanTarget and asks it for its current object on every getTarget call, so
	 * it follows a target whose object changes.
	 */
	public static class objectWrapper {

		private BeanTarget resolver;

		public objectWrapper(BeanTarget resolver) {
			this.resolver = resolver;
		}

		public Object getTarget() {
			return resolver.getObject();
		}

	}

	@Override
	protected void finalize() {
		log.info("finalized:" + this);
	}
}
