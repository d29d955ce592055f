/*
 * Provides a formula entry panel, laid out by SwiXML, with an arithmetic FormulaPane and an
 * optional JSEditorPanel on two CardLayout cards chosen by the jsSet flag. A template tree loaded
 * once per class feeds the function combo boxes and the syntax highlighter: item 0 holds measure
 * functions and item 1 holds math functions. Both documents share one document listener that
 * reports edits to the change listeners. Undo goes through an UndoManager, or into a CompoundEdit
 * buffer between lockUndo and unlockUndo. The object combo boxes are filled from the scripting
 * context's bindings, filtered by objectFilter.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import app.editor.ArithmeticDocument;
import app.editor.FormulaPane;
import app.editor.NameResolver;
import app.editor.SyntaxDocument;
import app.editor.SyntaxHighlighter;
import app.sketchpad.richtext.AcceptAllFilter;
import app.sketchpad.richtext.ObjectFilter;
import expr.core.ExpressionNode;
import org.jdom.JDOMException;
import app.resource.ClassResource;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.ParameterTarget;
import rus.sketchpad.gui.SwingHelper;
import sketchpad.gui.components.BaseComponent;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.components.helpers.ToolbarPopupMenu;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.HtmlUtils;
import app.sketchpad.scripting.ScriptBindings;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceType;
import app.sketchpad.scripting.ScriptingContext;
import scripting.template.TemplateArgumentEditor;
import scripting.template.TemplateGroup;
import scripting.template.TemplateLoader;

/**
 * Panel to enter/edit formulas.
 */
@Named(name = "/rus/sketchpad/gui/components/expression/CalculatorPanel.xml")
public class ExpressionPanel extends BaseComponent implements ParameterTarget {
	final static Log log = LogFactory.getLog(ExpressionPanel.class);

	/**
	 * Built once in the static block; the constructor takes item 0 for measure functions and item
	 * 1 for math functions.
	 */
	private final static TemplateGroup TEMPLATES;

	/**
	 * Supplies the caption entries "measurable-object" and "value-object" that fillObjectsLists
	 * puts at index 0 of the object combo boxes.
	 */
	final static ResourceBundle rbundle;

	private static final String UNDO_NAME = "undo";
	private static final String REDO_NAME = "redo";

	/**
	 * Initial value of allowedCharacters: digits, the two separators, brackets, the arithmetic
	 * operators and space.
	 */
	private static final String ALLOWED_CHARACTERS = "0123456789,.;()+-*/%^ ";

	/**
	 * Shared by the combo box backgrounds and the list renderers, so each list matches the
	 * highlighter colour family of its function kind.
	 */
	private static final Color MATH_BACKGROUND = new Color(190, 190, 255);
	private static final Color MEASURE_BACKGROUND = new Color(190, 255, 190);

	/**
	 * Style names registered in setupHighlighter before any visitor refers to them.
	 */
	private static final String MATH_FUNCTIONS = "MATH_FUNCTIONS";
	private static final String MEASURE_FUNCTIONS = "MEASURE_FUNCTIONS";
	private static final String CONSTANTS = "CONSTANTS";

	/**
	 * Holds the cards "panelExpression" and "panelJS" that updateActiveTab switches between.
	 */
	public JPanel panelMain;

	/**
	 * The public widget fields are filled by engine.insert; the null checks elsewhere let a
	 * shorter layout leave some of them out.
	 */
	public FormulaPane txtExpression;
	public JComboBox cmbMeasureFunctions;
	public JComboBox cmbMathFunctions;
	public JComboBox cmbMeasurableObjects;
	public JComboBox cmbMathObjects;
	public JToggleButton btnBasicMode;
	public JToggleButton btnAdvancedMode;

	/**
	 * May be null when the layout has no script card, but setJavaScript and script-mode getSource
	 * need it.
	 */
	public JSEditorPanel jsEditor;

	/**
	 * True while the panel shows and returns the script instead of the formula.
	 */
	boolean jsSet = false;
	boolean jsChanged = false;

	private ScriptingContext scriptingContext;
	/**
	 * Formula text saved by setJavaScript just before it switches to script mode.
	 */
	String lastExpression = "";
	private boolean computableMode = true;

	/**
	 * When true, free editing is off and the symbol palette action is disabled, as applied by
	 * setValidatingMode.
	 */
	boolean validatingMode = true;
	String allowedCharacters = ALLOWED_CHARACTERS;

	/**
	 * When it holds pending template arguments, insertObject hands identifiers to it instead of
	 * typing them into the formula.
	 */
	final TemplateArgumentEditor templates;

	ToolbarPopupMenu symbolsPalette = null;

	/**
	 * A null filter is also treated as accept-all by fillObjectsLists.
	 */
	ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;
	private NameResolver namesResolver;
	/**
	 * Kept as fields so setNamesResolver can update these renderers after construction.
	 */
	private ListEntryRenderer measurableCellRenderer = new ListEntryRenderer(MEASURE_BACKGROUND);
	private ListEntryRenderer mathCellRenderer = new ListEntryRenderer(MATH_BACKGROUND);

	/**
	 * Kept after construction so fillObjectsLists can look up "$add-object-label" by id.
	 */
	private final SwingEngine engine;

	static {
		// Any failure to load the templates is rethrown unchecked, so the class fails to
		// initialize and no panel can be built.
		try {
			TEMPLATES = TemplateLoader.build(new ClassResource("expression-templates.xml", ExpressionPanel.class));
		}
		catch (JDOMException ex) {
			log.error("Error in parse expression-templates.xml", ex);
			throw new RuntimeException("Error in parse expression-templates.xml", ex);
		}
		catch (IOException ex) {
			log.error("Error in parse expression-templates.xml", ex);
			throw new RuntimeException("Error in parse expression-templates.xml", ex);
		}
		catch (Throwable ex) {
			log.error("Error in parse expression-templates.xml", ex);
			throw new RuntimeException("Error in parse expression-templates.xml", ex);
		}

		// Loaded after the templates; a missing bundle also fails class initialization.
		rbundle = ResourceBundle.getBundle("rus/sketchpad/gui/components/expression/calculator");
	}

	public ExpressionPanel() {
		// Uses the layout URL that SwingHelper maps to this class.
		this(SwingHelper.getXulUrl(ExpressionPanel.class));
	}

	public ExpressionPanel(String resource) {
		// The path is resolved against the classpath; a leading slash makes it absolute, as in the
		// demo's short layout.
		this(ExpressionPanel.class.getResource(resource));
	}

	public ExpressionPanel(URL expressionPanelURL) {
		try {
			// engine.insert must run first, because it assigns txtExpression, the combo boxes and
			// panelMain, which every later step uses. The listener and action fields declared
			// lower down are already set, because instance initializers run before the constructor
			// body.
			this.engine = new SwingEngine(this);
			this.engine.insert(expressionPanelURL, this);

			// The casts assume both top-level items are groups; item 1 is math and item 0 is
			// measure.
			final TemplateGroup mathFunctions = (TemplateGroup) TEMPLATES.getItems().get(1);
			TemplateGroup measureFunctions = (TemplateGroup) TEMPLATES.getItems().get(0);

			setupHighlighter(mathFunctions, measureFunctions);
			// Formula edits go to the undo manager and the shared change listener; the script
			// editor gets only the change listener.
			txtExpression.getDocument().addUndoableEditListener(undoManager);
			txtExpression.getDocument().addDocumentListener(docListener);
			if (jsEditor != null) {
				jsEditor.getDocument().addDocumentListener(docListener);
			}
			// A new keymap whose parent is the pane's own keymap, so existing bindings still work
			// and any otherwise unbound typed key goes to defaultKeyTypedAction.
			Keymap keymap = JTextComponent.addKeymap(null, txtExpression.getKeymap());
			keymap.setDefaultAction(defaultKeyTypedAction);
			txtExpression.setKeymap(keymap);

			ActionMap actionMap = txtExpression.getActionMap();
			actionMap.put(UNDO_NAME, undoAction);
			actionMap.put(REDO_NAME, redoAction);
			// Enter is rebound to SuppressLineBreakAction, which keeps the formula on one line.
			actionMap.put("insert-break", new SuppressLineBreakAction(this));

			InputMap inputMap = txtExpression.getInputMap();
			inputMap.put(KeyStroke.getKeyStroke("control Z"), UNDO_NAME);
			inputMap.put(KeyStroke.getKeyStroke("control Y"), REDO_NAME);

			setupFunctionsLists(mathFunctions, measureFunctions);
			setupObjectsLists();

			// Lets the gatherer start collecting canvas objects for the formula when it gains
			// focus.
			txtExpression.addFocusListener(new ExpressionGathererFocusAdapter(this));

			// The rich pane gets the same typed-key handling, so template arguments are typed
			// through the same action as the formula.
			RichTextPane richPane = new RichTextPane();
			keymap = JTextComponent.addKeymap(null, richPane.getKeymap());
			keymap.setDefaultAction(defaultKeyTypedAction);
			richPane.setKeymap(keymap);

			templates = new TemplateArgumentEditor(this, txtExpression, richPane);
			// Applies the initial mode values to the widgets: free editing off, palette disabled,
			// mode buttons visible.
			setValidatingMode(true);
			setComputableMode(true);
			addFocusListener(new ExpressionFocusAdapter(this));
		}
		catch (Exception e) {
			throw new RuntimeException("Can't render swixml", e);
		}
	}

	/**
	 * The combo boxes are not refilled here. Only when the gatherer callback is currently captured
	 * is it released and captured again, so that it uses the new filter.
	 */
	public void setObjectFilter(ObjectFilter objectFilter) {
		this.objectFilter = objectFilter;
		if (isGathererCaptured(callback)) {
			releaseInputCapture(callback);
			captureGathererInput(callback, this.objectFilter);
		}
	}

	public ObjectFilter getObjectFilter() {
		return objectFilter;
	}

	/**
	 * Reports a script edit to the change listeners, with this panel as the source.
	 */
	final void jsDocumentChanged() {
		listeners.fireChange(this);
	}

	public Throwable getLastError() {
		return txtExpression.getAEDocument().getLastError();
	}

	/**
	 * Each visitor adds group names as header entries, followed by their templates. Setting the
	 * maximum row count to the item count shows the whole list without scrolling.
	 */
	private void setupFunctionsLists(TemplateGroup mathFunctions, TemplateGroup measureFunctions) {
		cmbMathFunctions.setBackground(MATH_BACKGROUND);
		cmbMathFunctions.setRenderer(new ListEntryRenderer(ExpressionPanel.MATH_BACKGROUND));
		new MathFunctionListVisitor(this).visit(mathFunctions);
		cmbMathFunctions.setMaximumRowCount(cmbMathFunctions.getItemCount());

		cmbMeasureFunctions.setBackground(MEASURE_BACKGROUND);
		cmbMeasureFunctions.setRenderer(new ListEntryRenderer(ExpressionPanel.MEASURE_BACKGROUND));
		new MeasureFunctionListVisitor(this).visit(measureFunctions);

		cmbMeasureFunctions.setMaximumRowCount(cmbMeasureFunctions.getItemCount());
	}

	/**
	 * namesResolver is normally still null during construction; setNamesResolver later updates the
	 * same renderer instances.
	 */
	private void setupObjectsLists() {
		if (namesResolver != null) {
			HtmlUtils.setNamesResolver(measurableCellRenderer, namesResolver);
			HtmlUtils.setNamesResolver(mathCellRenderer, namesResolver);
		}

		if (cmbMeasurableObjects != null) {
			cmbMeasurableObjects.setBackground(MEASURE_BACKGROUND);
			cmbMeasurableObjects.setPrototypeDisplayValue("prototype value");
			cmbMeasurableObjects.setRenderer(measurableCellRenderer);
		}

		if (cmbMathObjects != null) {
			cmbMathObjects.setBackground(MATH_BACKGROUND);
			cmbMathObjects.setPrototypeDisplayValue("prototype value");
			cmbMathObjects.setRenderer(mathCellRenderer);
		}
		fillObjectsLists();
	}

	/**
	 * Does nothing unless both object combo boxes exist. Each list starts with its caption at
	 * index 0, which InsertObjectAction selects again after each insertion.
	 */
	private void fillObjectsLists() {
		if (cmbMeasurableObjects != null && cmbMathObjects != null) {

			cmbMeasurableObjects.removeAllItems();
			cmbMeasurableObjects.removeAllItems();
			cmbMeasurableObjects.addItem(rbundle.getString("measurable-object"));

			cmbMathObjects.removeAllItems();
			cmbMathObjects.removeAllItems();
			cmbMathObjects.addItem(rbundle.getString("value-object"));

			if (scriptingContext != null) {
				ScriptBindings nameContext = scriptingContext.getNameContext();

				// Every binding is cast to ICanvasObject, so a binding of any other type would
				// throw ClassCastException.
				for (String name : (Collection<String>) nameContext.getNames()) {
					ICanvasObject value = (ICanvasObject) nameContext.getVariable(name);

					if (objectFilter == null || objectFilter.evaluate(value)) {
						// The two tests are independent: a text object glued to an expression goes
						// to the math list, and it can also go to the measurable list if it is not
						// a label object.
						if (value instanceof TextObject && value.getGlue() instanceof ExpressionGlue) {
							cmbMathObjects.addItem(value);
						}

						if (!(value instanceof ILabelObject)) {
							cmbMeasurableObjects.addItem(value);
						}
					}
				}
				cmbMeasurableObjects.setEnabled(true);
				cmbMeasurableObjects.setMaximumRowCount(cmbMeasurableObjects.getItemCount());
				cmbMathObjects.setEnabled(true);
				cmbMathObjects.setMaximumRowCount(cmbMathObjects.getItemCount());

				// Without a scripting context both lists and the add-object label are disabled,
				// leaving only their captions.
				engine.find("$add-object-label").setEnabled(true);
			}
			else {
				cmbMathObjects.setEnabled(false);
				cmbMeasurableObjects.setEnabled(false);
				engine.find("$add-object-label").setEnabled(false);
			}
		}
	}

	/**
	 * Refills the object lists at once from the new context; passing null disables them.
	 */
	public void setScriptingContext(ScriptingContext scriptingContext) {
		this.scriptingContext = scriptingContext;
		if (jsEditor != null) {
			jsEditor.setScriptingContext(scriptingContext);
		}
		fillObjectsLists();
	}

	/**
	 * In script mode this returns the script editor's source; otherwise it wraps the current
	 * formula text as an expression source.
	 */
	public ScriptSource getSource() {
		if (jsSet) {
			return jsEditor.getScriptSource();
		}
		else {
			return ScriptSource.createExpression(txtExpression.getText());
		}
	}

	/**
	 * Assumes the formula document is a SyntaxDocument. Setting the text to itself makes the
	 * document render identifiers with the new resolver. The undo manager is detached meanwhile,
	 * so this is not undoable, and reattached in finally even if rendering fails.
	 */
	public void setNamesResolver(NameResolver namesResolver) {
		final SyntaxDocument syntaxDocument = (SyntaxDocument) txtExpression.getDocument();
		this.namesResolver = namesResolver;
		syntaxDocument.setNamesResolver(this.namesResolver);
		HtmlUtils.setNamesResolver(measurableCellRenderer, this.namesResolver);
		HtmlUtils.setNamesResolver(mathCellRenderer, this.namesResolver);
		syntaxDocument.removeUndoableEditListener(undoManager);
		try {
			txtExpression.setText(txtExpression.getText());
		}
		finally {
			syntaxDocument.addUndoableEditListener(undoManager);
		}
	}

	/**
	 * Recognizes three names and returns true for them, false for any other. A value of the wrong
	 * type throws ClassCastException.
	 */
	public boolean setParameter(String name, Object value) {
		if ("objectFilter".equals(name)) {
			setObjectFilter((ObjectFilter) value);
			return true;
		}
		else if ("namesResolver".equals(name)) {
			setNamesResolver((NameResolver) value);
			return true;
		}
		else if ("scriptingContext".equals(name)) {
			setScriptingContext((ScriptingContext) value);
			return true;
		}
		return false;
	}

	/**
	 * The styles must exist before the visitors mark function names with them. The pi symbol, the
	 * letter e and one more e symbol are also styled as constants.
	 */
	private void setupHighlighter(final TemplateGroup mathFunctions, TemplateGroup measureFunctions) {
		final SyntaxHighlighter syntaxHighlighter = txtExpression.getAEDocument().getSyntaxHighlighter();
		syntaxHighlighter.createStyle(MATH_FUNCTIONS, Color.BLUE, Font.PLAIN);
		syntaxHighlighter.createStyle(MEASURE_FUNCTIONS, Color.GREEN.darker(), Font.PLAIN);
		syntaxHighlighter.createStyle(CONSTANTS, Color.BLUE, Font.ITALIC);

		new MeasureFunctionVisitor(this, syntaxHighlighter).visit(measureFunctions);

		new MathFunctionHighlighter(this, syntaxHighlighter).visit(mathFunctions);

		syntaxHighlighter.setAlias("\u03C0", CONSTANTS);
		syntaxHighlighter.setAlias("\u2147", CONSTANTS);
		syntaxHighlighter.setAlias("e", CONSTANTS);
	}

	/**
	 * After replaceSelection, the selection start is the caret position just past the inserted
	 * text. It is clamped to 0..length because refresh may change the document. For example, with
	 * "12" and the caret at 2, inserting "+" puts the caret at 3. Any failure is rethrown
	 * unchecked.
	 */
	static void replaceSelection(FormulaPane textPane, String text) {
		textPane.replaceSelection(text);
		try {
			final int selectionStart = textPane.getSelectionStart();
			final ArithmeticDocument doc = textPane.getAEDocument();
			doc.refresh();
			textPane.setCaretPosition(Math.max(Math.min(selectionStart, doc.getLength()), 0));
			textPane.requestFocus();
		}
		catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	/**
	 * Ignored in script mode, where the formula pane is hidden.
	 */
	public void selectAll() {
		if (!isJsSet()) {
			txtExpression.selectAll();
		}
	}

	/**
	 * With no pending template argument, two spaces replace the selection and the identifier goes
	 * between them at start + 1. For example, at caret 4 the spaces fill 4 and 5 and the
	 * identifier starts at 5, keeping one space on each side. A bad location is only logged.
	 */
	public void insertObject(final String uid) {
		final ArithmeticDocument doc = txtExpression.getAEDocument();

		if (templates.empty()) {
			int start = txtExpression.getSelectionStart();
			// two spaces surround the identifier inserted between them
			replaceSelection(txtExpression, "  ");
			try {
				doc.insertIdentifier(start + 1, uid);
			}
			catch (BadLocationException e) {
				log.error(e);
			}
			doc.markIdentifiers();
			txtExpression.requestFocus();
		}
		else {
			templates.insertArgument(uid, true);
			doc.markIdentifiers();
		}
	}

	/**
	 * Shows the card for the current mode and selects the matching toggle. The formula pane is
	 * read-only and unhighlighted while the script card is shown.
	 */
	final void updateActiveTab() {
		final CardLayout layout = (CardLayout) panelMain.getLayout();
		if (isJsSet()) {
			layout.show(panelMain, "panelJS");
			if (btnAdvancedMode != null) {
				btnAdvancedMode.setSelected(true);
			}
			txtExpression.setEditable(false);
			if (jsEditor != null) {
				jsEditor.requestFocusInWindow();
			}
		}
		else {
			layout.show(panelMain, "panelExpression");
			if (btnBasicMode != null) {
				btnBasicMode.setSelected(true);
			}
			txtExpression.setEditable(true);
			txtExpression.requestFocusInWindow();
		}
		((ArithmeticDocument) txtExpression.getDocument()).getSyntaxHighlighter().setEnabled(!isJsSet());
	}

	/**
	 * One instance serves both documents, so setExpression and setJavaScript can detach exactly
	 * this listener while they replace text.
	 */
	private final DocumentListener docListener = new ScriptDocumentListener(this);

	public void addChangeListener(ChangeListener changeListener) {
		listeners.addListener(changeListener);
	}

	public void removeChangeListener(ChangeListener changeListener) {
		listeners.removeListener(changeListener);
	}

	public String getExpression() {
		return txtExpression.getText();
	}

	final ExpressionNode getRootNode() {
		return txtExpression.getAEDocument().getRootNode();
	}

	public boolean isExpressionParsed() {
		return getRootNode() != null;
	}

	public boolean isJsSet() {
		return jsSet;
	}

	/**
	 * The document listener is detached during setText, so the replacement gives one fireChange
	 * instead of document events. The undo manager stays attached, so the new text can be undone.
	 */
	public void setExpression(String expression) {
		txtExpression.getDocument().removeDocumentListener(docListener);
		txtExpression.setText(expression);
		txtExpression.getDocument().addDocumentListener(docListener);
		jsSet = false;
		updateActiveTab();
		listeners.fireChange(this);
	}

	/**
	 * The formula is made read-only and its text saved before the flag flips. jsChanged is cleared
	 * because the new script counts as unedited.
	 */
	public void setJavaScript(String source) {
		txtExpression.setEditable(false);
		lastExpression = getExpression();
		jsSet = true;
		jsChanged = false;
		jsEditor.getDocument().removeDocumentListener(docListener);
        jsEditor.setScript(source);
		jsEditor.getDocument().addDocumentListener(docListener);
		updateActiveTab();
		listeners.fireChange(this);
	}

	/**
	 * Any source type other than EXPRESSION is treated as script.
	 */
	public void setSource(ScriptSource source) {
		if (source.getType() == ScriptSourceType.EXPRESSION) {
			setExpression(source.getSource());
		}
		else {
			setJavaScript(source.getSource());
		}
	}

	public boolean isComputableMode() {
		return computableMode;
	}

	/**
	 * If the panel is in script mode, this switches back to the formula card with the current
	 * formula text, whichever value is passed. The mode toggles are hidden and measure functions
	 * disabled when computableMode is false.
	 */
	public void setComputableMode(boolean computableMode) {
		this.computableMode = computableMode;
		if (isJsSet()) {
			setExpression(txtExpression.getText());
		}
		if (btnBasicMode != null) {
			btnBasicMode.setVisible(computableMode);
		}
		if (btnAdvancedMode != null) {
			btnAdvancedMode.setVisible(computableMode);
		}
		cmbMeasureFunctions.setEnabled(computableMode);
	}

	public boolean isValidatingMode() {
		return validatingMode;
	}

	public void setValidatingMode(boolean validatingMode) {
		this.validatingMode = validatingMode;
		txtExpression.setFreeEditing(!validatingMode);
		pressedInsertSymbol.setEnabled(!validatingMode);
	}

	public String getAllowedCharacters() {
		return allowedCharacters;
	}

	public void setAllowedCharacters(String allowedCharacters) {
		this.allowedCharacters = allowedCharacters;
	}

	/**
	 * Appends only characters not already present. For example, adding '+' to the default set
	 * leaves it unchanged.
	 */
	public void addAllowedCharacter(char ch) {
		if (allowedCharacters.indexOf(ch) < 0) {
			allowedCharacters += ch;
		}
	}

	public void flushUndo() {
		undoManager.discardAllEdits();
	}

	/**
	 * Until unlockUndo runs, edits go to undoListener instead of the undo manager.
	 */
	public void lockUndo() {
		Document document = txtExpression.getDocument();
		document.removeUndoableEditListener(undoManager);
		document.addUndoableEditListener(undoListener);
	}

	/**
	 * Whatever was gathered in undoBuffer since lockUndo becomes one undo step. The buffer is
	 * cleared so the next lock starts empty, and a null buffer adds nothing.
	 */
	public void unlockUndo() {
		Document document = txtExpression.getDocument();
		document.removeUndoableEditListener(undoListener);
		if (undoBuffer != null) {
			undoManager.addEdit(undoBuffer);
		}
		undoBuffer = null;
		document.addUndoableEditListener(undoManager);
	}

	/**
	 * Used to demonstrate how to create new ExpressionPanel
	 */
	public static void main(String[] args) throws Exception {
		// Resources and the look and feel are set up before the demo builds the panel on the event
		// thread.
		SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");
		SwingHelper.installSystemLookAndFeel();

        SwingUtilities.invokeLater(new ExpressionPanelDemo());
	}

	/**
	 * Receives changes from setExpression, setJavaScript and jsDocumentChanged.
	 */
	private final StrongChangeListenerList listeners = new StrongChangeListenerList();

	final UndoManager undoManager = new UndoManager();
	CompoundEdit undoBuffer;
	/**
	 * Attached to the formula document only between lockUndo and unlockUndo.
	 */
	private final UndoableEditListener undoListener = new UndoableEditRecorder(this);

	/**
	 * Shared by the formula pane and rich pane keymaps as their action for unbound typed keys.
	 */
	private final Action defaultKeyTypedAction = new CharacterInsertAction(this);

	private final AbstractAction undoAction = new UndoAction(this);
	private final AbstractAction redoAction = new RedoAction(this);
	/**
	 * Re-captured with the current filter by setObjectFilter.
	 */
	final ExpressionGathererCallback callback = new ExpressionGathererCallback(this);
	public final Action insertFunction = new TemplateSelectAction(this);
	public final Action insertObject = new InsertObjectAction(this);

	/**
	 * Each keypad action inserts its fixed text.
	 */
	public final Action pressed0 = new InsertTextAction(this, "0");
	public final Action pressed1 = new InsertTextAction(this, "1");
	public final Action pressed2 = new InsertTextAction(this, "2");
	public final Action pressed3 = new InsertTextAction(this, "3");
	public final Action pressed4 = new InsertTextAction(this, "4");
	public final Action pressed5 = new InsertTextAction(this, "5");
	public final Action pressed6 = new InsertTextAction(this, "6");
	public final Action pressed7 = new InsertTextAction(this, "7");
	public final Action pressed8 = new InsertTextAction(this, "8");
	public final Action pressed9 = new InsertTextAction(this, "9");
	public final Action pressedDelimiter = new InsertTextAction(this, ",");
	public final Action pressedArgsDelimiter = new InsertTextAction(this, ";");
	public final Action pressedLBR = new InsertTextAction(this, "(");
	public final Action pressedRBR = new InsertTextAction(this, ")");
	public final Action pressedPlus = new InsertTextAction(this, "+");
	public final Action pressedMinus = new InsertTextAction(this, "-");
	public final Action pressedMul = new InsertTextAction(this, "*");
	public final Action pressedDiv = new InsertTextAction(this, "/");
	public final Action pressedPow = new InsertTextAction(this, "^");
	public final Action pressedPi = new InsertTextAction(this, "\u03C0");
	public final Action pressedE = new InsertTextAction(this, "e");
	/**
	 * Enabled only while validatingMode is false.
	 */
	public final Action pressedInsertSymbol = new SymbolsPaletteAction(this);
	public final Action switchModeAction = new ModeToggleAction(this);

}
