/*
 * A panel with two cards editing the same text: a WYSIWYG rich-text pane and a raw text area, each
 * with its own toolbar and helper. Exactly one editor is active at a time. Switching copies the
 * text across, moves the document listener and shows the matching card. setText, getText,
 * isDialogOpened and gatherer input all go to the active editor. Settings such as palette,
 * enabled, editable, object filter, name resolver and formatter are applied to both editors, so
 * they survive a switch. Focus on either editor captures gatherer input with the current object
 * filter.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.sketchpad.richtext.AcceptAllFilter;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.ParameterTarget;
import rus.sketchpad.gui.SwingHelper;
import sketchpad.gui.components.BaseComponent;
import rus.sketchpad.gui.components.expression.GathererListener;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.view.HtmlUtils;

public class RichEditorPane extends BaseComponent implements FocusListener, ParameterTarget {

    private static final String RAW_CARD_NAME = "raw";
    private static final String WYSIWYG_CARD_NAME = "wysiwyg";

    /**
     * Content panes and related
     */
    final RichTextPane wysiwygEditor = new RichTextPane();
    final RichEditorHelper wysiwygHelper = RichEditorHelper.getHelper(wysiwygEditor);
    private final JToolBar wysiwygToolbar = new JToolBar();
    private final JScrollPane wysiwygScrollPane;
    private final JPanel cardWysiwyg = new JPanel();

    private final JTextArea rawEditor = new JTextArea();
    /**
     * Helper for the raw text area; it mirrors wysiwygHelper for the other card.
     */
    final editor.richtext.FormattingHelper rawHelper = editor.richtext.FormattingHelper.getHelper(rawEditor);
    private final JToolBar rawToolbar = new JToolBar();
    private final JScrollPane rawScrollPane;
    private final JPanel cardRaw = new JPanel();

    private final JPanel cardsPanel = new JPanel();

    final StrongChangeListenerList listeners = new StrongChangeListenerList();

    /**
     * The listener is attached only to the active editor's document; setActiveEditor moves it
     * whenever the editor changes.
     */
    private final DocumentListener docListener = new EditorDocumentListener(this);

    /**
     * Stays null until the constructor calls setActiveEditor; afterwards it is always either
     * wysiwygEditor or rawEditor.
     */
    JTextComponent activeEditor = null;

    private final CardLayout cardLayout = new CardLayout();

    private final AbstractAction switchAction = new SwitchToHtmlAction(this);

    /**
     * Both toggle buttons share one action, and setActiveEditor sets both to the same state, so
     * the button on each card shows the same mode.
     */
    private final JToggleButton btnSwitchRaw = new JToggleButton(switchAction);
    private final JToggleButton btnSwitchWysiwyg = new JToggleButton(switchAction);
    /**
     * Defaults to accepting every object until setObjectFilter or setParameter replaces it.
     */
    private ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;

    private final GathererListener callback = new ObjectGathererCallback(this);

    public RichEditorPane() {
        // create wysiwyg pane
        cardWysiwyg.setLayout(new BorderLayout());
        wysiwygScrollPane = new JScrollPane(wysiwygEditor);
        cardWysiwyg.add(wysiwygScrollPane, BorderLayout.CENTER);

        // The local toolbar variable is reused below for the raw helper's toolbar.
        JToolBar toolbar = wysiwygHelper.getSharedToolBar();
        wysiwygToolbar.setFloatable(false);
        wysiwygToolbar.setRollover(true);
        wysiwygToolbar.add(toolbar);
        wysiwygToolbar.addSeparator();
        wysiwygToolbar.add(btnSwitchWysiwyg);
        // An X alignment of 1.0 pushes the switch button to the trailing edge of the toolbar.
        btnSwitchWysiwyg.setAlignmentX(1.0f);
        cardWysiwyg.add(wysiwygToolbar, BorderLayout.NORTH);


        wysiwygHelper.attachPopup();

        // create raw pane
        cardRaw.setLayout(new BorderLayout());
        rawScrollPane = new JScrollPane(rawEditor);
        cardRaw.add(rawScrollPane, BorderLayout.CENTER);

        toolbar = rawHelper.getSharedToolBar();

        rawToolbar.setFloatable(false);
        rawToolbar.setRollover(true);
        rawToolbar.add(toolbar);
        rawToolbar.addSeparator();
        rawToolbar.add(btnSwitchRaw);
        btnSwitchRaw.setAlignmentX(1.0f);

        cardRaw.add(rawToolbar, BorderLayout.NORTH);
        rawHelper.attachPopup();

        rawEditor.setTabSize(4);
        rawEditor.setFont(new Font("Monospaced", Font.PLAIN, 16));

        // create cards panel
        cardsPanel.setLayout(cardLayout);
        cardsPanel.add(cardWysiwyg, WYSIWYG_CARD_NAME);
        cardsPanel.add(cardRaw, RAW_CARD_NAME);

        // create this panel
        setActiveEditor(wysiwygEditor);
        cardLayout.show(cardsPanel, WYSIWYG_CARD_NAME);

        setLayout(new BorderLayout());
        add(cardsPanel, BorderLayout.CENTER);

        // Both editors report focus to this pane, so focusGained captures gatherer input whichever
        // card is shown.
        wysiwygEditor.addFocusListener(this);
        rawEditor.addFocusListener(this);


        wysiwygEditor.addMouseListener(new FormulaClickListener(this));
    }

    public void setPalette(ColorPalette palette) {
        wysiwygHelper.setPalette(palette);
        rawHelper.setPalette(palette);
    }

    public void switchCards() {
        // The switch always flips to the other editor. The undo flush of the new editor runs after
        // setActiveEditor has copied the text into it.
        if (activeEditor == rawEditor) {
            setActiveEditor(wysiwygEditor);
            cardLayout.show(cardsPanel, WYSIWYG_CARD_NAME);
            wysiwygHelper.flushUndo();
        } else {
            setActiveEditor(rawEditor);
            cardLayout.show(cardsPanel, RAW_CARD_NAME);
            rawHelper.flushUndo();
        }
    }

    private void setActiveEditor(JTextComponent editor) {

        String text = null;

        // The old editor's text is read and its listener removed before the switch. This keeps
        // edits to the now-hidden editor from notifying listeners.
        if (activeEditor != null) {
            text = activeEditor.getText();
            activeEditor.getDocument().removeDocumentListener(docListener);
        }
        activeEditor = editor;

        // Text is copied only when there was a previous editor, so the first call leaves the new
        // editor's content as it is.
        if (text != null)
            activeEditor.setText(text);
        activeEditor.getDocument().addDocumentListener(docListener);

        if (activeEditor == rawEditor) {
            // Selected means raw mode on both buttons; the WYSIWYG mode clears both.
            btnSwitchRaw.setSelected(true);
            btnSwitchWysiwyg.setSelected(true);
        } else {
            btnSwitchRaw.setSelected(false);
            btnSwitchWysiwyg.setSelected(false);
        }
    }


    public void setRawEditing() {
        // Switches only when the raw editor is not already active, because switchCards always
        // toggles.
        if (activeEditor != rawEditor) {
            switchCards();
        }
    }

    public void setWysiwygEditing() {
        if (activeEditor != wysiwygEditor) {
            switchCards();
        }
    }

    public void flushUndo() {
        wysiwygHelper.flushUndo();
        rawHelper.flushUndo();
    }

    public void setBaseFont(Font f) {
        wysiwygHelper.setBaseFont(f);
    }

    public void setBaseForeground(Color foreground) {
        wysiwygHelper.setBaseForeground(foreground);
    }

    public void setText(String s) {
        // The text goes to the active editor only. The property, however, is always set on the
        // WYSIWYG document, whichever editor is active.
        activeEditor.setText(s);
        wysiwygEditor.getDocument().
                putProperty("USE_ADVANCED_SERIALIZING", Boolean.TRUE);


    }

    /**
     * Returns the text of whichever editor is active, in that editor's own form.
     */
    public String getText() {
        return activeEditor.getText();
    }

    public RichTextPane getWysiwygPane() {
        return wysiwygEditor;
    }

    public JTextArea getRawPane() {
        return rawEditor;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.removeListener(listener);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        // Both helpers are updated so that the inactive editor matches after a switch.
        wysiwygHelper.setEnabled(value);
        rawHelper.setEnabled(value);
    }

    public void setEditable(boolean value) {
        wysiwygHelper.setEditable(value);
        rawHelper.setEditable(value);
    }

    /**
     * The size is applied to both scroll panes rather than to this panel, so both cards share the
     * same constraint.
     */
    public void setMinimumSizeEx(Dimension d) {
        wysiwygScrollPane.setMinimumSize(d);
        rawScrollPane.setMinimumSize(d);
    }

    public void setMaximumSizeEx(Dimension d) {
        wysiwygScrollPane.setMaximumSize(d);
        rawScrollPane.setMaximumSize(d);
    }

    public void setPreferredSizeEx(Dimension d) {
        wysiwygScrollPane.setPreferredSize(d);
        rawScrollPane.setPreferredSize(d);
    }

    public void setNamesResolver(NameResolver namesResolver) {
        HtmlUtils.setNamesResolver(wysiwygEditor, namesResolver);
        HtmlUtils.setNamesResolver(rawEditor, namesResolver);
    }


    public void setObjectFormatter(ObjectFormatter objectFormatter) {
        HtmlUtils.setObjectFormatter(wysiwygEditor, objectFormatter);
        HtmlUtils.setObjectFormatter(rawEditor, objectFormatter);
    }

    /**
     * Only the active editor's helper is asked, so a dialog opened by the hidden editor is not
     * reported.
     */
    public boolean isDialogOpened() {
        return activeEditor == rawEditor ?
                rawHelper.isDialogOpened() :
                wysiwygHelper.isDialogOpened();
    }


    /**
     * Each of the four known ids casts param to its expected type and returns true. Any other id
     * changes nothing and returns false.
     */
    public boolean setParameter(String id, Object param) {
        boolean result = false;
        if ("palette".equals(id)) {
            setPalette((ColorPalette) param);
            result = true;
        } else if ("objectFilter".equals(id)) {
            setObjectFilter((ObjectFilter) param);
            result = true;
        } else if ("namesResolver".equals(id)) {
            setNamesResolver((NameResolver) param);
            result = true;
        } else if ("objectFormatter".equals(id)) {
            setObjectFormatter((ObjectFormatter) param);
            result = true;
        }
        return result;
    }

    public void focusGained(FocusEvent e) {
        // Input is captured with the filter in effect at the moment focus arrives.
        captureGathererInput(callback, objectFilter);

    }

    public ObjectFilter getObjectFilter() {
        return objectFilter;
    }

    public void setObjectFilter(ObjectFilter objectFilter) {
        this.objectFilter = objectFilter;
        wysiwygHelper.setObjectFilter(objectFilter);
        rawHelper.setObjectFilter(objectFilter);
        // When input is already captured, it is released and captured again so that the new filter
        // takes effect immediately.
        if (isGathererCaptured(callback)) {
            releaseInputCapture(callback);
            captureGathererInput(callback, objectFilter);
        }
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Both helpers are detached regardless of which editor is active.
     */
    public void detach() {
        rawHelper.detach();
        wysiwygHelper.detach();
    }

    /**
     * Testing code
     */
    public static void main(String[] argv) throws Exception {
        // The harness installs the look and feel and loads the resources before building the pane,
        // so the toolbars can find their messages and icons.
        SwingHelper.installSystemLookAndFeel();
        SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");

        RichEditorPane editor = new RichEditorPane();

        JFrame popup = new JFrame();
        popup.getContentPane().add(editor, BorderLayout.CENTER);
        popup.pack();
        popup.setSize(500, 500);
        popup.setVisible(true);
    }


}
