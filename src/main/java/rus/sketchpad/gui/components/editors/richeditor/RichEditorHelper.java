/*
 * Binds formatting actions and toolbar commands to a RichTextPane and reports the font state at
 * the caret or across a selection. With no selection the state comes from the kit's input
 * attributes. With a selection, the character runs are scanned, and any attribute that is absent
 * falls back to the pane's own font. Commands call these queries to set their UI state. Helpers
 * are pooled: getHelper returns the helper already attached to a pane, or reattaches one whose
 * pane has left the used map, or creates a new one.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.Command;

import org.apache.commons.collections.map.ReferenceMap;
import sketchpad.gui.components.MathMLEditorPane;
import rus.sketchpad.gui.components.editors.FormulaEditor;
import rus.sketchpad.gui.components.editors.UiUpdatable;
import rus.sketchpad.gui.mathml.editorkit.MathMLDocument;

public class RichEditorHelper extends FormulaEditor {

	final static Log log = LogFactory.getLog(RichEditorHelper.class);

    /**
     * Added both to the action map and to the names from getActionNames, so a command is built for
     * it.
     */
    public static final String MERGE_TEXT_AND_FORMULAE = "merge-text-and-formulae";

    /**
     * Each action is static, so the same instance goes into the action map of every attached
     * editor.
     */
    private static final Action foregroundAction = new StyledEditorKit.ForegroundAction("foreground-color", null);

    private static final Action alignJustifiedAction = new AlignmentAction("align-justify", StyleConstants.ALIGN_JUSTIFIED);

    private static final Action alignLeftAction = new AlignmentAction("left-justify", StyleConstants.ALIGN_LEFT);

    private static final Action alignRightAction = new AlignmentAction("right-justify", StyleConstants.ALIGN_RIGHT);

    private static final Action alignCenterAction = new AlignmentAction("center-justify", StyleConstants.ALIGN_CENTER);

    private static final Action subscriptAction = new SubscriptAction();

    private static final Action superscriptAction = new SuperscriptAction();

    private static final Action fontFamilyAction = new StyledEditorKit.FontFamilyAction("font-family", null);

    private static final Action fontSizeAction = new StyledEditorKit.FontSizeAction("font-size", -1);

    private static final Action beautifyAction = new BeautifyAction();

    private static final Action insertRefAction = new InsertObjectRefAction();

    private static final Action insertFormulaAction = new InsertFormulaAction();

    private static final Action mergeTextAndFormulaAction = new MergeTextAndFormulaeAction();

    private static final InsertSymbolAction insertSymbolAction = new InsertSymbolAction();

    /**
     * Per helper; added on attach and removed on detach.
     */
    private final MouseAdapter expressionEditListener = new FormulaDialogMouseListener(this);

    /**
     * Set by attach and not cleared by detach; every query and setter needs a prior attach.
     */
    RichTextPane editor;

    /**
     * Private, so instances come only from getHelper.
     */
    private RichEditorHelper() {
	    log.info("helper: command state updated");
    }

    @Override
    public void attach(JTextComponent component) {
        // The cast requires a RichTextPane; any other component throws ClassCastException.
        editor = (RichTextPane) component;
        super.attach(component);
    	component.addMouseListener(expressionEditListener);
    }

    @Override
    public void detach() {
    	super.detach();
    	editor.removeMouseListener(expressionEditListener);
    }

    /**
     * Update font and colors.
     * @param font base font.
     */
    public void setBaseFont(Font font){
    	// The shared refresh runs after the property is set so it picks up the new value.
    	editor.setFont(font);
    	MathMLEditorPane.updateFontAndColors(editor);
    }

    /**
     * Update font and colors.
     * @param color foreground color.
     */
    public void setBaseForeground(Color color){
    	editor.setForeground(color);
    	MathMLEditorPane.updateFontAndColors(editor);
    }

    /**
     * Update font and colors.
     * @param color background color.
     */
    public void setBaseBackground(Color color){
    	editor.setBackground(color);
    	MathMLEditorPane.updateFontAndColors(editor);
    }

    @Override
    protected void setupEditor(JTextComponent comp) {
        ((JTextPane)comp).setContentType("text/html");
        super.setupEditor(comp);
    }

    public JTextPane getTextPane() {
        return editor;
    }


    @Override
    protected void bindAdditionalActions(JTextComponent comp) {
        // The superclass bindings go in first, so any shared key is overwritten by the entries
        // below.
        super.bindAdditionalActions(comp);
        ActionMap actionMap = comp.getActionMap();
        actionMap.put("font-family", fontFamilyAction);
        actionMap.put("font-size", fontSizeAction);
        actionMap.put("left-justify", alignLeftAction);
        actionMap.put("center-justify", alignCenterAction);
        actionMap.put("right-justify", alignRightAction);
        actionMap.put("align-justify", alignJustifiedAction);
        actionMap.put("text-subscript", subscriptAction);
        actionMap.put("text-superscript", superscriptAction);
        actionMap.put("foreground-color", foregroundAction);
        actionMap.put("beautify", beautifyAction);
        actionMap.put("insert-object-ref", insertRefAction);
        actionMap.put("insert-formula", insertFormulaAction);
        actionMap.put(MERGE_TEXT_AND_FORMULAE, mergeTextAndFormulaAction);
        actionMap.put("insert-symbol", insertSymbolAction);
    }

    @Override
    protected String[] getActionNames() {
    	// The fixed-size list from Arrays.asList is copied into an ArrayList so the extra name can
    	// be appended.
    	Collection actionsList = new ArrayList(Arrays.asList(super.getActionNames()));
        actionsList.add(MERGE_TEXT_AND_FORMULAE);
        return (String[]) actionsList.toArray(new String[actionsList.size()]);
    }

    @Override
    protected UiUpdatable createCommand(String name) {
        if(name.equals("font-family")) {
            return new FontFamilyCommand(this);
        } else if(name.equals("font-size")) {
            return new FontSizeUpdater(this);
        } else {
            Command res;
            if(name.equals("font-bold")) {
                res = new BoldToggleButton(this, cman, name);
            } else if(name.equals("font-italic")) {
                res = new ItalicToggleButton(this, cman, name);
            } else if(name.equals("font-underline")) {
                res = new UnderlineCommand(this, cman, name);
            } else if(name.equals("left-justify")) {
                res = new AlignmentCommand(this, cman, name, StyleConstants.ALIGN_LEFT);
            } else if(name.equals("right-justify")) {
                res = new AlignmentCommand(this, cman, name, StyleConstants.ALIGN_RIGHT);
            } else if(name.equals("center-justify")) {
                res = new AlignmentCommand(this, cman, name, StyleConstants.ALIGN_CENTER);
            } else if(name.equals("align-justify")) {
                res = new AlignmentCommand(this, cman, name, StyleConstants.ALIGN_JUSTIFIED);
            } else if(name.equals("text-subscript")) {
                res = new SubscriptCommand(this, cman, "text-subscript");
            } else if(name.equals("text-superscript")) {
                res = new SuperscriptCommand(this, cman, "text-superscript");
            } else {
                return super.createCommand(name);
            }
            res.export();
            return (UiUpdatable) res;
        }
    }

    final StyledEditorKit getStyledKit() {
        return (StyledEditorKit) editor.getEditorKit();
    }

    /**
     * Returns null for a mixed selection. Example: selection 3 to 10 over runs [0,5) Arial and
     * [5,12) Times: offset 3 gives Arial and jumps to 4, offset 5 gives Times and makes prev
     * empty, then the jump to 11 ends the loop, so the result is null. Once empty, prev stays
     * empty.
     */
    final String getCurrentFontFamily() {
        StyledEditorKit kit = getStyledKit();
        Caret caret = editor.getCaret();
        int dot = caret.getDot();
        int mark = caret.getMark();
        if(dot == mark) {
            AttributeSet attributes = kit.getInputAttributes();
            return getFontFamily(attributes);
        } else {
            StyledDocument doc = editor.getStyledDocument();
            int start = Math.min(dot, mark);
            int end = Math.max(dot, mark);
            String prev = null;
            for(int i = start; i < end; i++) {
                Element charElem = doc.getCharacterElement(i);
                String currentFamily = getFontFamily(charElem.getAttributes());
                if(prev == null)
                    prev = currentFamily;
                else {
                    // check if equal
                    if(!prev.equals(currentFamily)) {
                        prev = "";           // multiple values
                    }
                }
                // Jumping to the run's last offset lets the loop increment land on the next run;
                // the max keeps i from moving backwards.
                i = Math.max(charElem.getEndOffset() - 1, i);
            }
            if(prev == null || prev.length() == 0)
                return null;
            else
                return prev;
        }
    }

    /**
     * Uses -1 for no value yet and -2 for mixed, and both return 0. Example: runs sized 12 and 14
     * give -2, so the result is 0.
     */
    final int getCurrentFontSize() {
        StyledEditorKit kit = getStyledKit();
        Caret caret = editor.getCaret();
        int dot = caret.getDot();
        int mark = caret.getMark();
        if(dot == mark) {
            AttributeSet attributes = kit.getInputAttributes();
            return getFontSize(attributes);
        } else {
            StyledDocument doc = editor.getStyledDocument();
            int start = Math.min(dot, mark);
            int end = Math.max(dot, mark);
            int prev = -1;
            for(int i = start; i < end; i++) {
                Element charElem = doc.getCharacterElement(i);
                int currentSize = getFontSize(charElem.getAttributes());
                if(prev == -1) // first time
                    prev = currentSize;
                else {
                    // check if equal
                    if(prev != currentSize) {
                        prev = -2;           // multiple values
                    }
                }
                i = Math.max(charElem.getEndOffset() - 1, i);
            }
            if(prev < 0)
                return 0;
            else
                return prev;
        }
    }

    /**
     * The pane's font supplies the family when the attribute is absent, so the result is never
     * null.
     */
    private String getFontFamily(AttributeSet attrs) {
        // first, check only attrs
        if(attrs.getAttribute(StyleConstants.FontFamily) != null)
            return StyleConstants.getFontFamily(attrs);
        else {
            // fall back to the editor font
            return editor.getFont().getFamily();
        }
    }

    private int getFontSize(AttributeSet attrs) {
        // first, check only attrs
        if(attrs.getAttribute(StyleConstants.FontSize) != null)
            return StyleConstants.getFontSize(attrs);
        else {
            // fall back to the editor font
            return editor.getFont().getSize();
        }
    }

    /**
     * Uses the same fallback to the pane's font as the family and size lookups.
     */
    final boolean isBold(AttributeSet attrs) {
        if(attrs.getAttribute(StyleConstants.Bold) != null)
            return StyleConstants.isBold(attrs);
        else
            return editor.getFont().isBold();
    }

    final boolean isItalic(AttributeSet attrs) {
        if(attrs.getAttribute(StyleConstants.Italic) != null)
            return StyleConstants.isItalic(attrs);
        else
            return editor.getFont().isItalic();
    }

    /**
     * Returns true if the selection contains a formula element.
     */
    final boolean isFormulaSelected() {
        // Checks every offset one by one, comparing the element by identity and its name with the
        // formula tag's name; an empty selection returns false.
        Element prevElement = null;
        StyledDocument doc = (StyledDocument)editor.getDocument();
        for(int i = editor.getSelectionStart(); i < editor.getSelectionEnd(); i++) {
            Element currentElement = doc.getCharacterElement(i);
            if(currentElement != prevElement) {
                prevElement = currentElement;
                if(currentElement.getName().equals(MathMLDocument.formulaTag.toString())) {
                    return true;
                }
            } else {
                prevElement = currentElement;
            }
        }
        return false;
    }

	/**
	 * Maps each attached pane to its helper; a helper absent from the values counts as unused in
	 * detachUnused.
	 */
	private static final Map used = new ReferenceMap(2, 2);

	/**
	 * Soft references to every helper created, so unreachable helpers can be collected and later
	 * pruned.
	 */
	private static final List cache = new LinkedList();

	/**
	 * Detached helpers waiting for reuse, held strongly.
	 */
	private static final List freeHelpers = new LinkedList();

    /**
     * A pane already in used gets its helper back at once. Otherwise dead references are pruned,
     * unused helpers are reclaimed only when none are free, and a free one is reused before a new
     * one is created.
     */
    public static RichEditorHelper getHelper(RichTextPane editor){
		RichEditorHelper helper = (RichEditorHelper)used.get(editor);
		if (helper == null) {
			purgeCache();
			if (freeHelpers.isEmpty()) {
				detachUnused();
			}
			if (!freeHelpers.isEmpty()) {
				helper = (RichEditorHelper)freeHelpers.remove(0);
				// A reused helper is made editable and enabled again before it is attached.
				helper.setEditable(true);
				helper.setEnabled(true);
				log.debug("reuse helper");
			} else {
				helper = new RichEditorHelper();
				cache.add(new SoftReference(helper));
				log.debug("create helper #" + cache.size());
			}
			// Attached first, then recorded, so a later call for the same pane finds it.
			helper.attach(editor);
			used.put(editor, helper);
		}
		return helper;
	}

	private static void purgeCache() {
		for (Iterator j = cache.iterator(); j.hasNext(); ) {
			SoftReference ref = (SoftReference)j.next();
			RichEditorHelper helper = (RichEditorHelper)ref.get();
			if (helper == null) {
				j.remove();
			}
		}
	}

	/**
	 * Called only when freeHelpers is empty, so no helper is listed twice. A live helper with no
	 * entry in used is detached and made free.
	 */
	private static void detachUnused() {
		for (Iterator j = cache.iterator(); j.hasNext(); ) {
			SoftReference ref = (SoftReference)j.next();
			RichEditorHelper helper = (RichEditorHelper)ref.get();
			if (helper == null) {
				j.remove();
			} else if (!used.containsValue(helper)) {
				helper.detach();
				freeHelpers.add(helper);
				log.debug("helper free'd:" + helper);
			}
		}
		log.debug(freeHelpers.size() + " helpers become available so far");
	}
}
