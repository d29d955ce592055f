/*
 * Builds the property dialog for a text object, and its layout depends on the object's glue. If
 * the glue is an ExpressionGlue, the plain text tab is removed and the style, calculator and
 * alignment controls are wired to the glue's properties through ValueModels taken from the shared
 * model. Otherwise the expression, style, alignment and spring components are removed and the rich
 * editor is bound to the "text" property. In expression mode, updatePreview is the one place that
 * copies control state back into the models. Every calculator control and the ExpressionPanel
 * trigger it through listeners that are attached only after the initial values are loaded.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import app.sketchpad.scripting.ScriptSourceType;
import app.sketchpad.scripting.ScriptingContext;

import com.jgoodies.binding.value.ValueModel;

import com.jgoodies.binding.adapter.Bindings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import app.binding.AttributeModelGroup;
import app.binding.BeanModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.Localizer;

import sketchpad.gui.components.ComboItem;
import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;
import sketchpad.gui.components.CheckBoxTitledPanel;
import rus.sketchpad.gui.components.editors.richeditor.RichEditorPane;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public class TextViewController extends BaseComponentViewController {

	private final static Log log = LogFactory.getLog(TextViewController.class);

    /**
     * Calculator controls are assigned only in setupCalculatorTab, so they stay null when the
     * object's glue is not an ExpressionGlue.
     */
    private JComboBox cmbPrecision;
    private JComboBox cmbMeasureUnits;
    private JCheckBox chkMeasureUnits;
    private ExpressionPanel panelCalc;
    private ScriptingContext scriptingContext;
    private JCheckBox chkShowFormula;
    private JCheckBox chkShowResult;

    /**
     * Each of these models wraps a "glue." property path of the model, except
     * lightweightModeModel, which wraps "lightweight". updatePreview is the code here that writes
     * them.
     */
    private ValueModel showSuffixModel;
    private ValueModel suffixModel;
    private ValueModel showFormulaModel;
    private ValueModel showPrefixModel;
    private ValueModel prefixModel;
    private ValueModel formulaModel;
    private ValueModel showResultModel;
    private ValueModel resultFormatPatternModel;
    private ValueModel scriptModel;
    private JCheckBox chkLightweightMode;
    private ValueModel lightweightModeModel;

    /**
     * These radio buttons are looked up only in expression mode, and only their selection state is
     * set here; TextAlignmentListener receives their action events.
     */
    protected JRadioButton chkAlignLeft;
    protected JRadioButton chkAlignRight;
    protected JRadioButton chkAlignCenter;
    protected JRadioButton chkAlignJustify;
    /**
     * Holds the glue's integer alignment, where 0 is left, 1 right, 2 center and 3 justify,
     * matching the switch in the constructor.
     */
    protected ValueModel alignModel;

    public TextViewController(JComponent c) {
        super(c);

        TextObject canvasObject = (TextObject) getCanvasObject();
        JTabbedPane tabbedPane = (JTabbedPane) engine.find("$tabbedPane");
        Component attributesPane = engine.find("$expressionPanel");
        Component contentPanel = engine.find("$contentPanel");
        RichEditorPane plainEditor = (RichEditorPane) engine.find("$text");

        // Only an ExpressionGlue gets the formula editor. Any other glue edits the object's plain
        // "text" property directly.
        if (canvasObject.getGlue() instanceof ExpressionGlue) {
            tabbedPane.remove(contentPanel);

            ExpressionGlue glue = (ExpressionGlue) canvasObject.getGlue();
            setupStyleTab();
            setupCalculatorTab(glue);

            //Text justification
            chkAlignLeft = (JRadioButton)engine.find("$align.left");
            chkAlignRight = (JRadioButton)engine.find("$align.right");
            chkAlignCenter = (JRadioButton)engine.find("$align.center");
            chkAlignJustify = (JRadioButton)engine.find("$align.justify");
            alignModel = model.getValueModel("glue.alignment");

            // The null check covers only the left button; once it is found, the other three are
            // used without checks.
            if (chkAlignLeft != null ) {
                int alignment = (Integer)alignModel.getValue();

                // Turns the stored integer into a button selection, and any value outside 0 to 3
                // falls back to left. The listener is attached after this so that setting the
                // initial selection does not count as a user change.
                switch (alignment) {
                    case 0:
                        chkAlignLeft.setSelected(true);
                        break;

                    case 1:
                        chkAlignRight.setSelected(true);
                        break;

                    case 2:
                        chkAlignCenter.setSelected(true);
                        break;

                    case 3:
                        chkAlignJustify.setSelected(true);
                        break;

                    default:
                        chkAlignLeft.setSelected(true);
                }

                TextAlignmentListener alignmentListener = new TextAlignmentListener(this);

                chkAlignLeft.addActionListener(alignmentListener);

                chkAlignRight.addActionListener(alignmentListener);

                chkAlignCenter.addActionListener(alignmentListener);

                chkAlignJustify.addActionListener(alignmentListener);

            }



        } else {
            Component styleTab = engine.find("$attributes");
            styleTab.getParent().remove(styleTab);

            Component alignmentTab = engine.find("$alignment");
            alignmentTab.getParent().remove(alignmentTab);

			Component springTab = engine.find("$spring");
			springTab.getParent().remove(springTab);

            tabbedPane.remove(attributesPane);

            // Plain mode takes no part in the calculator preview; the editor is simply bound to
            // "text".
            bindRichEditor(plainEditor, model, "text");
        }
    }

    /**
     * Applies one shared style to the four glue parts: prefix, formula, result and suffix.
     */
    private void setupStyleTab() {
        // Clears any font and color set on a single part, so that only the shared settings below
        // take effect.
        model.getValueModel("glue.prefixAttributes.font").setValue(null);
        model.getValueModel("glue.formulaAttributes.font").setValue(null);
        model.getValueModel("glue.resultAttributes.font").setValue(null);
        model.getValueModel("glue.suffixAttributes.font").setValue(null);
        model.getValueModel("glue.prefixAttributes.color").setValue(null);
        model.getValueModel("glue.formulaAttributes.color").setValue(null);
        model.getValueModel("glue.resultAttributes.color").setValue(null);
        model.getValueModel("glue.suffixAttributes.color").setValue(null);

        FontFamilyComboBox cmbFontFamilies = (FontFamilyComboBox) engine.find("$font-family");
        JComboBox cmbSizes = (JComboBox) engine.find("$font-size");
        JCheckBox chkUnderline = (JCheckBox) engine.find("$underline");
        JCheckBox chkBold = (JCheckBox) engine.find("$bold");
        JCheckBox chkItalic = (JCheckBox) engine.find("$italic");

        // Each group joins the four per-part flags so that one checkbox edits all of them together
        // through Bindings.bind.
        AttributeModelGroup attrBoldGroup = new AttributeModelGroup(
            model.getValueModel("glue.prefixAttributes.bold"),
            model.getValueModel("glue.formulaAttributes.bold"),
            model.getValueModel("glue.resultAttributes.bold"),
            model.getValueModel("glue.suffixAttributes.bold")
        );

        AttributeModelGroup attrItalicGroup = new AttributeModelGroup(
                model.getValueModel("glue.prefixAttributes.italic"),
                model.getValueModel("glue.formulaAttributes.italic"),
                model.getValueModel("glue.resultAttributes.italic"),
                model.getValueModel("glue.suffixAttributes.italic")
        );

        AttributeModelGroup attrUnderlineGroup = new AttributeModelGroup(
            model.getValueModel("glue.prefixAttributes.underline"),
            model.getValueModel("glue.formulaAttributes.underline"),
            model.getValueModel("glue.resultAttributes.underline"),
            model.getValueModel("glue.suffixAttributes.underline")
        );

        Bindings.bind(chkBold, attrBoldGroup);

        Bindings.bind(chkItalic, attrItalicGroup);

        Bindings.bind(chkUnderline, attrUnderlineGroup);

        // The sizes are added as Integer values, so the autoboxed font.getSize() below can match
        // one of them through equals; a size not in FONT_SIZES leaves the combo unselected.
        int[] fontSizes = FontComboBoxModel.FONT_SIZES;
        for (int fontSize : fontSizes) {
            cmbSizes.addItem(fontSize);
        }

        ValueModel fontModel = model.getValueModel("style.font");
        // The "style.font" value is used without a null check, so the model must already hold a
        // font at this point.
        Font font = (Font) fontModel.getValue();
        cmbFontFamilies.setSelectedFont(font);
        cmbSizes.setSelectedItem(font.getSize());

        // A single listener serves both combos, since a change to the family or to the size means
        // building a new font for fontModel.
        TextFontListener fontListener = new TextFontListener(this, cmbFontFamilies, fontModel, cmbSizes);

        cmbFontFamilies.addActionListener(fontListener);

        cmbSizes.addActionListener(fontListener);
    }

    /**
     * The order matters here: models are read, controls are filled and selected, and only then are
     * the listeners attached and one preview run. Attaching the listeners earlier would let the
     * initial setSelectedIndex calls trigger updatePreview before the scriptlet is loaded.
     */
    private void setupCalculatorTab(ExpressionGlue glue) {
        panelCalc = (ExpressionPanel) engine.find("$calculator");
        cmbPrecision = (JComboBox) engine.find("$cmbPrecision");
        cmbMeasureUnits = (JComboBox) engine.find("$cmbMeasureUnits");
        chkMeasureUnits = (JCheckBox) engine.find("$chkMeasureUnits");
        chkLightweightMode = (JCheckBox) engine.find("$chkLightweightMode");
        chkShowFormula = ((CheckBoxTitledPanel) engine.find("$chkShowFormula")).getCheckbox();
        chkShowResult = ((CheckBoxTitledPanel) engine.find("$chkShowResult")).getCheckbox();

        showPrefixModel = model.getValueModel("glue.showPrefix");
        prefixModel = model.getValueModel("glue.prefix");

        showFormulaModel = model.getValueModel("glue.showFormula");
        formulaModel = model.getValueModel("glue.formula");
        lightweightModeModel = model.getValueModel("lightweight");

        showResultModel = model.getValueModel("glue.showResult");
        resultFormatPatternModel = model.getValueModel("glue.resultFormatPattern");

        showSuffixModel = model.getValueModel("glue.showSuffix");
        suffixModel = model.getValueModel("glue.suffix");

        scriptModel = model.getValueModel("glue.scriptletSource");
        ScriptSource scriptlet = (ScriptSource) scriptModel.getValue();

        // These casts unbox directly, so each of these glue properties must hold a non-null
        // Boolean.
        chkShowResult.setSelected((Boolean) showResultModel.getValue());
        chkMeasureUnits.setSelected((Boolean) showSuffixModel.getValue());
        chkShowFormula.setSelected((Boolean) showFormulaModel.getValue());
        chkLightweightMode.setSelected((Boolean) lightweightModeModel.getValue());

        scriptingContext = glue.getScriptingContext();
        panelCalc.setScriptingContext(scriptingContext);
        // The current scriptlet is loaded into the editor and its undo history is then flushed, so
        // the initial load cannot be undone.
        panelCalc.setSource(scriptlet);
        panelCalc.flushUndo();

        Localizer localizer = engine.getLocalizer();
        fillPrecisionList(cmbPrecision, localizer);

        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.mm-name"), localizer.getString("text.units.mm")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.cm-name"), localizer.getString("text.units.cm")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.dm-name"), localizer.getString("text.units.dm")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.m-name"), localizer.getString("text.units.m")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.km-name"), localizer.getString("text.units.km")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.mm2-name"), localizer.getString("text.units.mm2")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.cm2-name"), localizer.getString("text.units.cm2")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.dm2-name"), localizer.getString("text.units.dm2")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.m2-name"), localizer.getString("text.units.m2")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.km2-name"), localizer.getString("text.units.km2")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.percents-name"), localizer.getString("text.units.percents")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.degree-name"), localizer.getString("text.units.degree")));
        cmbMeasureUnits.addItem(new ComboItem(localizer.getString("text.units.rad-name"), localizer.getString("text.units.rad")));

        // The probe items carry only the stored value. Whether they match an entry depends on
        // ComboItem.equals; when nothing matches, the combo keeps its default selection.
        ComboItem pattern = new ComboItem("", resultFormatPatternModel.getValue());
        ComboItem unit = new ComboItem("", suffixModel.getValue());
        setSelectedItem(cmbPrecision, pattern);
        setSelectedItem(cmbMeasureUnits, unit);

        TextPreviewChangeListener changeListener = new TextPreviewChangeListener(this);

        TextPreviewActionListener previewListener = new TextPreviewActionListener(this);

        panelCalc.addChangeListener(changeListener);

        chkShowFormula.addActionListener(previewListener);
        chkShowResult.addActionListener(previewListener);
        cmbPrecision.addActionListener(previewListener);
        chkMeasureUnits.addActionListener(previewListener);
        cmbMeasureUnits.addActionListener(previewListener);
        chkLightweightMode.addActionListener(previewListener);

        // Runs one preview so that the models and the enabled state of the controls reflect the
        // loaded values before the user changes anything.
        updatePreview();
    }

    /**
     * Each entry is a MessageFormat element with a DecimalFormat pattern. The part after the
     * semicolon formats negative numbers and uses the quoted text &ndash; as the negative prefix,
     * so with the hundredth entry -3.14 comes out as &ndash;3.14.
     */
    public static void fillPrecisionList(JComboBox cmb, Localizer localizer) {
        cmb.addItem(new ComboItem(localizer.getString("text.formats.whole"), "{0,number,0;'&ndash;'0}"));
        cmb.addItem(new ComboItem(localizer.getString("text.formats.decimal"), "{0,number,0.0;'&ndash;'0.0}"));
        cmb.addItem(new ComboItem(localizer.getString("text.formats.hundredth"), "{0,number,0.00;'&ndash;'0.00}"));
        cmb.addItem(new ComboItem(localizer.getString("text.formats.mil"), "{0,number,0.000;'&ndash;'0.000}"));
    }

    /**
     * Runs on every change to a calculator control, validates the script and copies the dialog
     * state into the glue models. The OK button is enabled first and disabled on any failure, so
     * its state always reflects the latest check.
     */
    final void updatePreview() {
        boolean showResult = this.chkShowResult.isSelected();
        boolean lightweightMode = this.chkLightweightMode.isSelected();
        boolean showUnits = this.chkMeasureUnits.isSelected();

        String previewError = null;

        enableOK(true);

        // An input that is neither a parsed expression nor JavaScript cannot be previewed, so the
        // models are left as they are and OK stays disabled.
        if (!panelCalc.isExpressionParsed() && !panelCalc.isJsSet()) {
            Throwable rootError = panelCalc.getLastError();

            if (rootError == null) {
                previewError = "?";
            } else {
                previewError = Diagnostics.rootCause(rootError).getMessage();
            }

            enableOK(false);
        } else {
            ScriptSource code = panelCalc.getSource();
            String formatPattern = getSelectedFormat(cmbPrecision);
            boolean bShowFormula = this.chkShowFormula.isSelected();

            // Remove recursive dependency
            TextObject canvasObject = (TextObject) getCanvasObject();

            // A script that refers to this object's own uid would make the object depend on
            // itself, so the method returns early. The models are not updated and the enabling of
            // controls at the end is also skipped. Errors from getIds are ignored, and the preview
            // then goes ahead.
            try {
                if (code.getIds().contains(canvasObject.getUid())) {
                    return;
                }
            } catch (ScriptSourceException ex) {
            } catch (Throwable ex) {
            }

            String formula = "very complex java-script";

            // Only expression sources are shown as a formula, by wrapping the expression in a
            // formula element. For script sources the formula is always hidden and the placeholder
            // text is kept.
            if (code.getType() == ScriptSourceType.EXPRESSION) {
                try {
                    formula = "<formula formula=\"" + code.getSourceAs(ScriptSourceType.EXPRESSION) + "\" ></formula>";
                    this.formulaModel.setValue(formula);
                } catch (Throwable ex) {
                    log.error(ex);
                    formula = ex.getMessage();
                }

            } else {
                bShowFormula = false;
            }

            String units = getSelectedUnit(cmbMeasureUnits);

            // The calculator never uses a prefix, so it is cleared and hidden on every update.
            this.prefixModel.setValue("");
            this.showPrefixModel.setValue(false);

            this.suffixModel.setValue(units);
            this.showSuffixModel.setValue(showUnits);

            this.showFormulaModel.setValue(bShowFormula);

            this.resultFormatPatternModel.setValue(formatPattern);
            this.showResultModel.setValue(showResult);
            this.lightweightModeModel.setValue(lightweightMode);

            // The previous scriptlet is kept so that it can be put back if the new one fails to
            // evaluate.
            Object oldScriptlet = scriptModel.getValue();

            try {
                this.scriptModel.setValue(code);

                // Evaluation has to produce a value that converts to a number; an exception from
                // either call marks the script as invalid. In that case the old scriptlet is
                // restored and OK is disabled, while the other models keep their new values.
                Object result = scriptingContext.evaluate();
                scriptingContext.toNumber(result);

                this.formulaModel.setValue(formula);

            } catch (Throwable ex) {
                log.error("Error in script", Diagnostics.rootCause(ex));
                scriptModel.setValue(oldScriptlet);

                enableOK(false);
            }

        }

        // Format and unit settings only make sense while the result is shown, and the unit combo
        // also needs units to be turned on. For example, with the result shown and units off, the
        // precision combo and the units checkbox are enabled and the units combo is disabled.
        cmbPrecision.setEnabled(showResult);
        chkMeasureUnits.setEnabled(showResult);
        cmbMeasureUnits.setEnabled(showResult && showUnits);
    }

    /**
     * An editable combo can return the typed text as a String; a chosen list entry returns the
     * unit string stored in its ComboItem. The combo is expected to have a selection.
     */
    public static String getSelectedUnit(JComboBox cmb) {
        Object obj = cmb.getSelectedItem();
        if (obj instanceof String) {
            return (String) obj;
        }
        ComboItem item = (ComboItem) obj;
        return (String) item.getValue();
    }

    /**
     * Works like getSelectedUnit, except that blank typed text becomes "{0}", the plain
     * MessageFormat element with no number pattern.
     */
    public static String getSelectedFormat(JComboBox cmb) {
        Object obj = cmb.getSelectedItem();

        if (obj instanceof String) {
            String format = (String) obj;
            if (format.trim().length() == 0) {
                return "{0}";
            }

            return format;
        }
        ComboItem item = (ComboItem) obj;
        return (String) item.getValue();
    }

    /**
     * Selects the first entry equal to obj, judged by obj.equals. When nothing matches, the
     * current selection stays as it is. obj must not be null.
     */
    public static void setSelectedItem(JComboBox cmb, Object obj) {
        ComboBoxModel comboBoxModel = cmb.getModel();

        for (int i = 0; i < comboBoxModel.getSize(); i++) {
            if (obj.equals(comboBoxModel.getElementAt(i))) {
                cmb.setSelectedIndex(i);
                return;
            }
        }
    }

    private static void bindRichEditor(RichEditorPane plainEditor, BeanModel model, String propertyName) {
        SwingHelper.bindComponent(model, propertyName, plainEditor);
    }

    @Override
    protected int getDefaultTabIndex() {
        // The base class uses this to choose the tab that opens first; 1 is the second tab
        // counting from zero.
        return 1;
    }

    @Override
    protected void setFontAndColorInRichText(Font f, Color c) {
        // The editor is looked up again on each call instead of being kept in a field; in
        // expression mode its tab has been removed, but the component is still looked up by name.
        RichEditorPane plainEditor = (RichEditorPane) engine.find("$text");
        plainEditor.setBaseFont(f);
        plainEditor.setBaseForeground(c);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Adds no behavior of its own; every action goes to the base controller.
        super.actionPerformed(e);
    }

}
