/*
 * Modal-style child dialog for entering a formula while watching it rendered. The expression panel
 * at the bottom edits the text. PreviewChangeListener re-renders the read-only HTML pane above it
 * on each change and enables OK only for a parsed, non-empty expression. OK sets okPressed before
 * closing, so after close the caller reads isOkPressed and then getText. setNamesResolver must be
 * called before use so that object names resolve in both the editor and the preview.
 */
package rus.sketchpad.gui.components.editors;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import app.sketchpad.richtext.ObjectFilter;
import app.editor.NameResolver;
import app.editor.NamesMap;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.dialogs.ChildDialog;
import rus.sketchpad.view.HtmlUtils;

/**
 * Диалог предварительного просмотра формулы
 *
 */
public class FormulaPreviewDialog extends ChildDialog
{
    /**
     * Set to true only by OkButtonListener, before the dialog closes, so an after-close task can
     * tell OK from Cancel.
     */
    boolean okPressed = false;

    /**
     * Package-private so that PreviewChangeListener can write the rendered formula or error text
     * into it.
     */
    RichTextPane panelPreview = new RichTextPane();
    /**
     * Also read by PreviewChangeListener and DialogShownListener, which gives it keyboard focus
     * when the dialog appears.
     */
    ExpressionPanel panelCalc = new ExpressionPanel();
    private final JButton btnHelp = new JButton(SketchpadResources.getString("gui.editor.dialog.helpbutton"));
    /**
     * Package-private because PreviewChangeListener enables and disables it as the expression
     * becomes valid or invalid.
     */
    final JButton btnOK = new JButton(SketchpadResources.getString("gui.editor.dialog.okbutton"));
    private final JButton btnCancel = new JButton(SketchpadResources.getString("gui.editor.dialog.cancelbutton"));

    public FormulaPreviewDialog() {
        super();
        initGUI();
    }

    public FormulaPreviewDialog(Frame owner) {
        super(owner);
        initGUI();
    }

    public FormulaPreviewDialog(Dialog owner) {
        super(owner);
        initGUI();
    }

    /**
     * Called by every constructor. The content pane has one growable middle column, at least
     * 300dlu wide, between 4dlu margins. Its rows hold the preview label, the preview pane
     * (growing, at least 60dlu tall), the formula label, the expression panel and the button bar.
     * They are separated by 4dlu gaps, with 10dlu before the buttons. Each part is placed at
     * column 2 in an even row.
     */
    protected void initGUI() {
        setTitle(SketchpadResources.getString("formula.preview-dialog.title"));

        CellConstraints cc = new CellConstraints();

        Container cp = getContentPane();
        cp.setLayout(new FormLayout("4dlu, max(default;300dlu):grow, 4dlu",
                "4dlu, pref, 4dlu, fill:max(60dlu;default):grow, 4dlu, pref, 4dlu, pref, 10dlu, pref, 4dlu"));

        cp.add(new JLabel(SketchpadResources.getString("formula.preview-dialog.preview")), cc.xy(2, 2));

        // Read-only HTML pane: its text is only replaced by the change listener and never edited
        // by the user.
        panelPreview.setEditable(false);
        panelPreview.setMinimumSize(new Dimension(100, 100));
        panelPreview.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        panelPreview.setContentType("text/html");

        JScrollPane scroll = new JScrollPane(panelPreview);
        scroll.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        cp.add(scroll, cc.xy(2, 4));

        cp.add(new JLabel(SketchpadResources.getString("formula.preview-dialog.formula")), cc.xy(2, 6));

        // The panel is attached before the buttons, so the listener registered here already has
        // btnOK to enable.
        panelCalc.setComputableMode(false);
        panelCalc.setValidatingMode(false);
        panelCalc.addChangeListener(new PreviewChangeListener(this));
        cp.add(panelCalc, cc.xy(2, 8));

        JPanel panelButtons = new JPanel();
        cp.add(panelButtons, cc.xy(2, 10));
        // The Help button sits on the left. A growing spacer pushes OK and Cancel, each 70dlu
        // wide, to the right edge.
        panelButtons.setLayout(new FormLayout("left:default, pref:grow, 4dlu, fill:70dlu, 4dlu, fill:70dlu",
                "center:default"));
        panelButtons.add(btnHelp, cc.xy(1, 1));
        panelButtons.add(btnOK, cc.xy(4, 1));
        panelButtons.add(btnCancel, cc.xy(6, 1));

        btnCancel.addActionListener(new CancelButtonListener(this));
        btnOK.addActionListener(new OkButtonListener(this));
        btnHelp.addActionListener(new HelpButtonListener(this));

        // Making OK the root pane default lets Enter confirm; when OK is disabled for an invalid
        // formula, Enter does nothing.
        btnOK.setDefaultCapable(true);
        getRootPane().setDefaultButton(btnOK);

        // The height is raised to at least 500 pixels after packing. A packed height of 420
        // becomes 500, and 560 stays 560, while the packed width is kept.
        pack();
        setSize(getWidth(), Math.max(getHeight(), 500));
        addComponentListener(new DialogShownListener(this));

        setResizable(false);
    }

    public void setText(String text) {
        panelCalc.setExpression(text);
    }

    public String getText() {
        return panelCalc.getExpression();
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    /**
     * The same resolver is given to the expression editor and to the HTML preview, so names typed
     * in one also display in the other.
     */
    public void setNamesResolver(NameResolver resolver) {
        panelCalc.setNamesResolver(resolver);
        HtmlUtils.setNamesResolver(panelPreview, resolver);
    }

    public void setObjectFilter(ObjectFilter filter) {
        panelCalc.setObjectFilter(filter);
    }

    public void insertReference(String ref) {
        panelCalc.insertObject(ref);
    }


    /**
     * Отладочный метод
     */
    public static void main(String args[]) throws Exception {
        // Stand-alone launcher. It sets up look and feel and resources, fills a names map whose
        // keys map to HTML display text, and opens the dialog on the event thread.
        SwingHelper.installSystemLookAndFeel();
        SwingHelper.registerComponents();
        SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");

        NamesMap names = new NamesMap();
        names.put("_A", "A(point)");
        names.put("_A1", "A<sub>1</sub>(point)");
        names.put("_A11", "A<sub>11</sub>(point)");
        names.put("_B", "B(point)");
        names.put("_B1", "B<sub>1</sub>(point)");
        names.put("_B11", "B<sub>11</sub>(point)");
        names.put("_c", "<html><table><tr><td>x</td></tr><tr><td>y</td></tr></table></html>");
        names.put("_Z", "<html>Z(x)=<math><mfrac><mi>x</mi><mi>y</mi></mfrac></math></html>");

        // invokeLater builds and shows the dialog on the Swing event dispatch thread rather than
        // the main thread.
        SwingUtilities.invokeLater(new PreviewLauncher(names));
    }
}
