/*
 * Sets up the function object dialog: a style tab whose family and size combos drive the bound
 * font, and a calculator tab whose expression panel edits the script source. Each change in the
 * panel reaches updatePreview through PreviewChangeListener, which checks the panel's content,
 * pushes the source into the model and decides whether OK is enabled.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.functions.FunctionObject;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.helpers.Diagnostics;

/**
 * Диалог для объекта FunctionObject.
 *
 */
public class FunctionViewController extends BaseComponentViewController {
    private static final Log log = LogFactory.getLog(FunctionViewController.class);

    // tab 'calculator'
    private ExpressionPanel panelCalc;
    /**
     * Context taken from the function object and handed to the expression panel.
     */
    private ScriptingContext scriptingContext;
    /**
     * Bound to scriptingContext.scriptSource; updatePreview writes the panel's source here.
     */
    private ValueModel scriptModel;

    // tab 'style'
    protected JRadioButton chkAlignLeft, chkAlignRight, chkAlignCenter, chkAlignJustify;
    protected ValueModel alignModel;


    public FunctionViewController(final JComponent content) {
        super(content);
        FunctionObject canvasObject = (FunctionObject) getCanvasObject();
        setupStyleTab();
        // The style tab is set up first; the calculator tab ends with updatePreview, which sets
        // the OK button's initial state.
        setupCalculatorTab(canvasObject);
    }

    private void setupStyleTab() {

        // setup font model
        FontFamilyComboBox cmbFontFamily = (FontFamilyComboBox) engine.find("$font-family");
        JComboBox cmbFontSize = (JComboBox) engine.find("$font-size");
        for (int size : FontComboBoxModel.FONT_SIZES)
            cmbFontSize.addItem(size);
        ValueModel fontModel = model.getValueModel("attributes.font");
        Font font = (Font) fontModel.getValue();
        cmbFontFamily.setSelectedFont(font);
        // The combos are loaded before the listener is attached, so the initial selection does not
        // rewrite the font model.
        cmbFontSize.setSelectedItem(font.getSize());
        FontChangeListener fontChangeListener = new FontChangeListener(this, cmbFontFamily, fontModel, cmbFontSize);
        cmbFontFamily.addActionListener(fontChangeListener);
        cmbFontSize.addActionListener(fontChangeListener);
    }

    private void setupCalculatorTab(FunctionObject canvasObject) {
        panelCalc = (ExpressionPanel) engine.find("$calculator");
        scriptModel = model.getValueModel("scriptingContext.scriptSource");
        ScriptSource source = (ScriptSource) scriptModel.getValue();
        scriptingContext = canvasObject.getScriptingContext();
        panelCalc.setScriptingContext(scriptingContext);
        panelCalc.setSource(source);
        panelCalc.flushUndo();
        PreviewChangeListener listener = new PreviewChangeListener(this);
        panelCalc.addChangeListener(listener);
        // Checks the loaded source once, so one that fails leaves OK disabled from the start.
        updatePreview();
    }

    @Override
    protected int getDefaultTabIndex() {
        // The dialog opens on the tab at index 1, the second tab.
        return 1;
    }

    @Override
    protected void setFontAndColorInRichText(Font font, Color color) {
    }

    /**
     * OK is enabled first and turned off on each failure path, so its state reflects the latest
     * check.
     */
    final void updatePreview() {
        enableOK(true);
        if (panelCalc.isExpressionParsed() || panelCalc.isJsSet()) {
            ScriptSource source = panelCalc.getSource();
            Object old = scriptModel.getValue();
            // If the model throws on the new source, the value it held before this call is put
            // back.
            try {
                scriptModel.setValue(source);
            } catch (Throwable e) {
                log.error("Error in script", Diagnostics.rootCause(e));
                enableOK(false);
                scriptModel.setValue(old);
            }
        } else {
            // Neither a parsed expression nor JavaScript is set, so nothing is written and OK
            // stays disabled until a later change passes.
            Throwable e = panelCalc.getLastError();
            String message = e == null ? "?" : Diagnostics.rootCause(e).getMessage();
            enableOK(false);
        }
    }
}
