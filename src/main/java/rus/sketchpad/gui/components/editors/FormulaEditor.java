/*
 * Provides a base for a rich-text editing helper that attaches to a Swing text component and
 * drives its toolbar, popup menu, colour and symbol commands through a command manager loaded from
 * an XML command document. Construction loads the shared document into a per-instance
 * CommandManager, then builds one command per action name, per palette colour and per
 * non-whitespace symbol, and collects them in a list that updateCommandsState refreshes. attach
 * must run before the methods that call checkAttached; it installs undo, document, caret and
 * property listeners plus key bindings. The toolbar and popup are built lazily and cached, and a
 * non-modal formula preview dialog can be opened for the attached editor and receives references
 * while it is visible.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.undo.UndoManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.SpecialCommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.DefaultGroupMemberFactory;
import org.pietschy.command.Face;
import org.pietschy.command.LoadException;
import org.w3c.dom.Document;

import app.editor.EmptyNamesResolver;
import app.editor.NameResolver;
import app.sketchpad.richtext.AcceptAllFilter;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.commands.ToolbarButtonFactory;
import sketchpad.gui.components.ColorIcon;
import sketchpad.gui.components.DropDownToggleButton;
import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;
import sketchpad.gui.components.ShiftedColorIcon;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.view.HtmlUtils;

/**
 * Abstract base; subclasses may override the protected hooks getActionNames, createCommand,
 * setupEditor, bindAdditionalActions and createToolbar to change which commands, bindings and
 * toolbar an attached editor gets.
 */
public abstract class FormulaEditor {

    private static final Log log = LogFactory.getLog(FormulaEditor.class);
    private static final int POPUP_ICON_HEIGHT = 15;
    private static final int POPUP_ICON_WIDTH = 70;
    protected static final ResourceBundle BUNDLE = ResourceBundle.getBundle("rus/sketchpad/gui/components/editors/editor");
    protected static final String COMMANDS_URL = "/rus/sketchpad/gui/components/editors/editor-commands.xml";
    /**
     * Parsed once, when the class is initialised, and shared by every instance. Any failure,
     * including a missing resource, is logged and rethrown as RuntimeException, so the class fails
     * to initialise and no instance can be created.
     */
    private static final Document COMMANDS_DOC;

    /**
     * Shared parent of every instance's cman, so all editors hang off one root manager.
     */
    private static final CommandManager ROOT_MANAGER = new CommandManager(null);

    static {
        try {
            InputStream in = FormulaEditor.class.getResourceAsStream(COMMANDS_URL);
            COMMANDS_DOC = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            log.error("Can't load commands", e);
            throw new RuntimeException("Can't load commands", e);
        }
    }

    /**
     * Default palette; colorsDefault wraps it and setColors turns each entry into one
     * foreground-colour command.
     */
    protected static final Color[] COLORS = new Color[]{Color.BLACK, Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN, Color.PINK, Color.CYAN,
            Color.WHITE, Color.ORANGE};

    /**
     * Read from the bundle during static initialisation; BUNDLE is declared earlier, so it is
     * already set here. initCommands makes one insert command per non-whitespace character of this
     * string.
     */
    protected static final String SYMBOLS = BUNDLE.getString("symbols");

    public static final String UNDO_NAME = "undo";
    public static final String REDO_NAME = "redo";

    public static final String FONT_BOLD = "font-bold";
    public static final String FONT_ITALIC = "font-italic";
    public static final String FONT_UNDERLINE = "font-underline";

    public static final String FONT_FAMILY = "font-family";
    public static final String FONT_SIZE = "font-size";

    public static final String ALIGN_LEFT = "left-justify";

    public static final String ALIGN_RIGHT = "right-justify";

    public static final String ALIGN_JUSTIFY = "align-justify";

    public static final String ALIGN_CENTER = "center-justify";

    public static final String TEXT_SUBSCRIPT = "text-subscript";

    public static final String TEXT_SUPERSCRIPT = "text-superscript";

    public static final String INSERT_SYMBOL = "insert-symbol";

    public static final String SYMBOLS_GROUP = "special-symbols";

    public static final String INSERT_FORMULA = "insert-formula";

    public static final String BEAUTIFY = "beautify";

    public static final String FOREGROUND_COLORS = "foreground-colors";

    public static final String FOREGROUND_COLOR = "foreground-color";

    /**
     * These listeners receive this during field initialisation, which runs before the constructor
     * body and before any subclass fields are set.
     */
    protected final CaretListener caretListener = new CaretUpdateListener(this);

    protected final UndoManager undoManager = new UndoManager();
    protected final DocumentListener docListener = new CommandsDocumentListener(this);
    private final PropertyChangeListener documentChangeListener = new DocumentChangeListener(this);
    protected final MouseAdapter popupMenuHandler = new PopupMenuMouseHandler(this);

    public final FontFamilyComboBox cmbFontFamilies = new FontFamilyComboBox();
    public final JComboBox cmbFontSizes = new JComboBox();

    ///////////////////////////////////////////////////////////////////////////
    // instance data
    ///////////////////////////////////////////////////////////////////////////

    protected JTextComponent editor = null;

    /**
     * Raw iterables that are expected to hold Color objects; setColors replaces both and casts
     * each element to Color.
     */
    protected Iterable colorsDefault = Arrays.asList(COLORS);
    protected Iterable colorsUser = Collections.EMPTY_LIST;

    protected JToolBar toolbar;

    protected JPopupMenu popup;
    /**
     * Per-instance manager whose parent is ROOT_MANAGER; every command and group of this editor is
     * looked up through it.
     */
    protected final CommandManager cman = new CommandManager(ROOT_MANAGER);
    /**
     * Every element is cast to UiUpdatable in updateCommandsState. Editor actions, colour commands
     * and symbol commands are all appended here.
     */
    protected final List commands = new ArrayList();

    /**
     * True only while updateCommandsState is looping over the commands, so code that reads it can
     * tell that refresh apart from other changes.
     */
    protected transient boolean updateInProcess = false;
    protected final AbstractAction undoAction = new UndoAction(this);
    protected final AbstractAction redoAction = new RedoAction(this);
    protected ObjectFilter objectFilter = AcceptAllFilter.INSTANCE;

    /**
     * The factories and bundle are set before load, so commands created from the document use
     * them. initCommands runs after load because it looks up groups defined there. Because
     * initCommands calls overridable methods, a subclass override runs before that subclass's own
     * fields are initialised.
     */
    protected FormulaEditor() {
        cman.setGroupMemberFactory(new DefaultGroupMemberFactory());
        ToolbarButtonFactory factory = new ToolbarButtonFactory(new Insets(0, 0, 0, 0), false, true);
        cman.setToolbarFactory(factory);
        cman.setButtonFactory(factory);
        cman.setResourceBundle(BUNDLE);

        try {
            cman.load(COMMANDS_DOC);
        } catch (LoadException e) {
            throw new RuntimeException(e);
        }

        initCommands();
    }

    /**
     * Присоединение к редактору.
     * @param editor текст.
     */
    public void attach(JTextComponent editor) {
        // The editor is stored first so that setupEditor, bindAdditionalActions and the command
        // refresh all operate on the new component.
        this.editor = editor;

        setupEditor(editor);

        // remove the existing listeners first
        CaretListener[] listeners = editor.getCaretListeners();
        // Removing and re-adding the existing caret listeners puts caretListener first in the
        // registration order, while the other listeners keep their relative order.
        for (CaretListener listener : listeners) {
            editor.removeCaretListener(listener);
        }

        editor.addCaretListener(caretListener);

        // and return back to editor
        for (CaretListener listener : listeners) {
            editor.addCaretListener(listener);
        }

        bindAdditionalActions(editor);

        // Brings the button states into line with the newly attached editor right away.
        updateCommandsState();
    }

    /**
     * Undoes what attach and setupEditor installed. The editor field is not cleared, so
     * checkAttached still passes after detach.
     */
    public void detach() {
        if (formulaDialog != null) {
            if (formulaDialog.isVisible()) {
                formulaDialog.setVisible(false);
                formulaDialog = null;
            }
        }

        detachPopup();

        // These removals mirror the registrations made in attach and setupEditor, including the
        // undo manager on the current document.
        editor.removeCaretListener(caretListener);
        editor.getDocument().removeUndoableEditListener(undoManager);
        editor.getDocument().removeDocumentListener(docListener);
        editor.removePropertyChangeListener("document", documentChangeListener);
    }

    /**
     * Текущий объект главного редактора.
     * @return основной редактор. Выбрасывает {@linkplain java.lang.IllegalStateException}, если редактор текущего
     *         помощника еще не присоединен. (attached).
     */
    public JTextComponent getComponent() {
        checkAttached();
        return editor;
    }

    protected void bindAdditionalActions(JTextComponent editor) {
        ActionMap amap = editor.getActionMap();
        amap.put(UNDO_NAME, undoAction);
        amap.put(REDO_NAME, redoAction);

        InputMap imap = editor.getInputMap();
        // These entries go into the focused-component input map returned by getInputMap().
        imap.put(KeyStroke.getKeyStroke("control Z"), UNDO_NAME);
        imap.put(KeyStroke.getKeyStroke("control Y"), REDO_NAME);
        imap.put(KeyStroke.getKeyStroke("control B"), FONT_BOLD);
        imap.put(KeyStroke.getKeyStroke("control I"), FONT_ITALIC);
        imap.put(KeyStroke.getKeyStroke("control U"), FONT_UNDERLINE);

    }

    /**
     * Each name becomes one command in initCommands. INSERT_FORMULA gets its own command class
     * there; the other names become plain editor actions.
     */
    protected String[] getActionNames() {
        return new String[]{DefaultEditorKit.cutAction, DefaultEditorKit.copyAction, DefaultEditorKit.pasteAction,

        UNDO_NAME, REDO_NAME,

        FONT_BOLD, FONT_ITALIC, FONT_UNDERLINE,

        ALIGN_LEFT, ALIGN_RIGHT, ALIGN_CENTER, ALIGN_JUSTIFY, TEXT_SUBSCRIPT, TEXT_SUPERSCRIPT, BEAUTIFY, INSERT_FORMULA,

        FONT_FAMILY, FONT_SIZE};
    }

    /**
     * Изменение редактора.
     * @param modifier модификатор.
     */
    public void modifyInputAction(ActionEventModifier modifier) {
        // addKeymap(null, current) creates an unnamed child keymap that inherits every existing
        // binding. Only the default action, which handles typed characters, is wrapped. Repeated
        // calls stack another layer, each wrapping the previous default action.
        Keymap km = JTextComponent.addKeymap(null, editor.getKeymap());
        Action a = km.getDefaultAction();
        km.setDefaultAction(new ModifyingAction(a, modifier));
        editor.setKeymap(km);
    }

    /**
     * Применение действий для редактора формулы.
     * @param action действие
     */
    public void invokeAction(String action) {
        // Goes through getComponent, so it throws IllegalStateException when no editor is
        // attached.
        SwingHelper.invokeAction(getComponent(), action);
    }

    /**
     * Применение действия с параметром для редактора.
     * @param action действие
     * @param param необходимый параметр
     */
    public void invokeAction(String action, String param) {
        SwingHelper.invokeNamedAction(getComponent(), action, param);
    }

    /**
     * Returns null after logging a warning when the name is absent from the ActionMap, so callers
     * must handle null.
     */
    protected Action getAction(String act) {
        Action a = getComponent().getActionMap().get(act);
        if (a == null) {
            log.warn("Action '" + act + "' not found");
        }

        return a;
    }

    /**
     * Обновление кнопок.
     */
    public void updateCommandsState() {
        // The finally block resets the flag even if a command's updateUI throws.
        try {
            updateInProcess = true;

            Iterator it = commands.iterator();
            while (it.hasNext()) {
                UiUpdatable command = (UiUpdatable)it.next();
                command.updateUI();
            }

        } finally {
            updateInProcess = false;
        }
    }

    final void printDebugInfo() {
    }

    /**
     * Удаление возможности отмены операции.
     */
    public void flushUndo() {
        // destroy undo stack
        undoManager.discardAllEdits();

        // Refreshes the commands so that undo and redo states reflect the now-empty edit stack.
        updateCommandsState();
    }

    /**
     * Toolbar.
     */
    public JToolBar getSharedToolBar() {
        // Building happens only once. createToolbar adds entries to the shared cmbFontFamilies and
        // cmbFontSizes, and a second build would duplicate those entries.
        if (toolbar == null) {
            toolbar = createToolbar(cman);
        }

        return toolbar;
    }

    protected JPopupMenu createPopup() {
        // Makes sure the shared toolbar and its combo boxes exist before the popup group is turned
        // into a menu.
        getSharedToolBar();
        return cman.getGroup("popup").createPopupMenu();
    }

    /**
     * Подключение контекстного меню к редактору.
     */
    public void attachPopup() {
        // Creating the popup first also enforces attachment. Removing before adding keeps exactly
        // one registration of popupMenuHandler, even over repeated calls.
        getPopupMenu();

        getComponent().removeMouseListener(popupMenuHandler);
        getComponent().addMouseListener(popupMenuHandler);
    }

    public void detachPopup() {
        editor.removeMouseListener(popupMenuHandler);
    }

    /**
     * The toolbar and popup are active only when the editor is both enabled and editable. For
     * example, setEnabled(true) on a read-only editor gives f = false, so the toolbar is hidden
     * and the popup detached. A toolbar that was never built is left alone.
     */
    public void setEnabled(boolean enable) {
        editor.setEnabled(enable);
        boolean f = enable && editor.isEditable();
        if (toolbar != null) {
            toolbar.setVisible(f);
        }
        if (f) {
            attachPopup();
        } else {
            detachPopup();
        }
    }

    /**
     * Mirror of setEnabled: the combined flag uses the new editable value together with the
     * current enabled state.
     */
    public void setEditable(boolean editable) {
        editor.setEditable(editable);
        boolean f = editable && editor.isEnabled();
        if (toolbar != null) {
            toolbar.setVisible(f);
        }
        if (f) {
            attachPopup();
        } else {
            detachPopup();
        }

    }

    /**
     * Enforces attachment, then builds the popup lazily, once, and caches it.
     */
    public JPopupMenu getPopupMenu() {
        checkAttached();

        if (popup == null) {
            popup = createPopup();
        }

        return popup;
    }

    /**
     * Построение Панель для действий.
     * @return главная панель
     * @see javax.swing.JToolBar
     */
    public JToolBar createToolBar() {
        // Always returns the same shared instance, and a Swing component can have only one parent,
        // so adding it to a second container moves it there.
        return getSharedToolBar();
    }

    /**
     * Создание панели по группе команд.
     * @param id идентификатор группы команд (xml файл).
     * @return панель
     */
    public JToolBar createToolBar(String id) {
        // Unlike createToolBar(), this builds a new toolbar on every call from the named group in
        // the command document.
        checkAttached();
        return cman.getGroup(id).createToolBar();
    }

    protected JToolBar createToolbar(CommandManager manager) {
        try {
            // The group's own buttons come first; the combo boxes and explicitly created buttons
            // are appended after them in the order shown.
            JToolBar toolbar = manager.getGroup("toolbar").createToolBar();
            toolbar.setFocusable(false);
            // Index 0 of the font-family combo gets an empty entry placed ahead of the real
            // families. Toolbar parts are non-focusable, so clicking them does not take focus from
            // the editor.
            cmbFontFamilies.insertItemAt("", 0);
            cmbFontFamilies.setFocusable(false);
            cmbFontFamilies.setAlignmentY(0.5f);
            toolbar.add(cmbFontFamilies);
            cmbFontFamilies.addItemListener(new FontFamilyListener(this));

            // The prototype sizes the combo for three digits. An empty first entry precedes the
            // sizes from FontComboBoxModel.FONT_SIZES.
            cmbFontSizes.setPrototypeDisplayValue("000");
            cmbFontSizes.setFocusable(false);
            cmbFontSizes.addItem("");
            int[] fontSizes = FontComboBoxModel.FONT_SIZES;
            for (int fontSize : fontSizes) {
                cmbFontSizes.addItem(fontSize);
            }

            cmbFontSizes.setAlignmentY(0.5f);
            toolbar.add(cmbFontSizes);
            cmbFontSizes.addItemListener(new FontSizeListener(this));

            toolbar.addSeparator();
            toolbar.add(manager.getCommand(ALIGN_LEFT).createButton("toolbar"));
            toolbar.add(manager.getCommand(ALIGN_CENTER).createButton("toolbar"));
            toolbar.add(manager.getCommand(ALIGN_RIGHT).createButton("toolbar"));
            toolbar.add(manager.getCommand(ALIGN_JUSTIFY).createButton("toolbar"));
            toolbar.addSeparator();
            toolbar.add(manager.getCommand(TEXT_SUBSCRIPT).createButton("toolbar"));
            toolbar.add(manager.getCommand(TEXT_SUPERSCRIPT).createButton("toolbar"));
            toolbar.add(manager.getCommand(BEAUTIFY).createButton("toolbar"));
            toolbar.addSeparator();
            // The colour group must be a SpecialCommandGroup to produce the drop-down toggle. A
            // failing cast or lookup in this block is wrapped in RuntimeException.
            DropDownToggleButton btn = ((SpecialCommandGroup)manager.getGroup(FOREGROUND_COLORS)).createDropDownButton((ToolbarButtonFactory)manager.getToolbarFactory());
            btn.addToContainer(toolbar);
            toolbar.addSeparator();
            toolbar.add(manager.getCommand(INSERT_FORMULA).createButton("toolbar"));
            btn = ((SpecialCommandGroup)manager.getGroup(SYMBOLS_GROUP)).createDropDownButton((ToolbarButtonFactory)manager.getToolbarFactory());
            // The symbol drop-down uses the toolbar font enlarged to 20 points, so the symbols are
            // readable.
            btn.setFont(toolbar.getFont().deriveFont(20f));
            btn.addToContainer(toolbar);
            // Syncs the states of the new buttons with the editor before the toolbar is returned.
            updateCommandsState();
            return toolbar;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected void initCommands() {
        String[] names = getActionNames();

        for (String name : names) {
            UiUpdatable action = createCommand(name);
            commands.add(action);
        }

        // Colour commands are built from the current defaults with an empty user list, since
        // colorsUser has not been replaced yet.
        setColors(colorsDefault, colorsUser);

        final java.awt.Font bigFont = FontComboBoxModel.defaultAntiqua(Font.PLAIN, 16f);
        SpecialCommandGroup group = (SpecialCommandGroup)cman.getGroup(SYMBOLS_GROUP);
        // Symbol icons take the width and height of the group's default icon, so every symbol
        // button matches it in size.
        Icon baseIcon = group.getDefaultFace().getIcon();
        String defaultDescription = group.getDefaultFace().getDescription();

        // команда для каждого непробельного символа
        for (int i = 0; i < SYMBOLS.length(); i++) {
            char ch = SYMBOLS.charAt(i);
            // Whitespace is skipped; for example, a symbols string of "a b" yields two commands,
            // for 'a' and 'b'.
            if (!Character.isWhitespace(ch)) {
                InsertSymbolAction cmd = new InsertSymbolAction(this, cman, ch);

                Face face = cmd.getDefaultFace(true);
                face.setDescription(defaultDescription);
                face.setIcon(new SymbolIcon(ch, bigFont, baseIcon.getIconWidth(), baseIcon.getIconHeight()));

                group.add(cmd);
                commands.add(cmd);
            }
        }
    }

    public void setObjectFilter(ObjectFilter of) {
        // Null is accepted; createFormulaDialog then skips passing a filter to the dialog.
        objectFilter = of;
    }

    ///////////////////////////////////////////////////////////////////////////

    protected void setColors(Iterable defaultColors, Iterable userColors) {
        colorsDefault = defaultColors;
        colorsUser = userColors;

        SpecialCommandGroup group = (SpecialCommandGroup)cman.getGroup(FOREGROUND_COLORS);
        Icon baseIcon = group.getDefaultFace().getIcon();
        String defaultDescription = group.getDefaultFace().getDescription();

        // The group is cleared, then refilled with default colours. A separator and the user
        // colours follow only when the user iterable has at least one element; for example, an
        // empty user list yields only the defaults and no separator. rebuildGui is called once at
        // the end.
        group.reset(false);
        for (Object o : defaultColors) {
            // Any element that is not a Color throws ClassCastException here.
            Color color = (Color)o;
            createColorCommand(group, color, baseIcon, defaultDescription);
        }

        if (userColors.iterator().hasNext()) {
            group.addSeparator(false);
            for (Object o : userColors) {
                Color color = (Color)o;
                createColorCommand(group, color, baseIcon, defaultDescription);
            }
        }

        group.rebuildGui();
    }

    /**
     * Each colour becomes one command with several faces. The default face shows a double-bordered
     * swatch the size of the group icon. The menu face extends the default with a 70x15 swatch,
     * and the popup face extends the menu face. The drop-down face reuses the default swatch. The
     * dropdown-front face extends the default and derives its icon from the group's base icon.
     */
    private void createColorCommand(SpecialCommandGroup group, Color color, Icon baseIcon, String defaultDescription) {

        ForegroundColorAction cmd = new ForegroundColorAction(this, cman, color);
        // Registered for updateCommandsState like every other command.
        commands.add(cmd);

        Face face = cmd.getDefaultFace(true);
        Icon base = ColorIcon.createDoubleBordered(color, baseIcon.getIconWidth(), baseIcon.getIconHeight(), 0);
        face.setIcon(base);
        face.setDescription(defaultDescription);

        face = cmd.getFace("menu", true);
        face.setExtendsId(cmd.getDefaultFace(true).getId());
        face.setIcon(new ColorIcon(color, POPUP_ICON_WIDTH, POPUP_ICON_HEIGHT));
        // popup face extends the menu face
        cmd.getFace("popup", true).setExtendsId(face.getId());

        face = cmd.getFace("dropdown", true);
        face.setIcon(base);
        // на кнопку-тогле ставим вот эту иконку фронтальную - со шрифтом.
        face = cmd.getFace("dropdown-front", true);
        face.setExtendsId(cmd.getDefaultFace(true).getId());
        face.setIcon(ShiftedColorIcon.createFrontColorIcon(baseIcon, color, 14, 4, 5));
        group.add(cmd, false);
    }

    public void setPalette(ColorPalette colors) {
        // Replaces both colour lists and rebuilds the colour group from the palette.
        setColors(colors.getDefaultColors(), colors.getUserColors());
    }

    /**
     * Добавление нового действия (кнопки).
     * @param id имя действия
     * @return команды
     */
    protected UiUpdatable createCommand(String id) {
        org.pietschy.command.Command action;
        // Only INSERT_FORMULA gets InsertFormulaAction; every other id becomes an EditorAction
        // bound to the same manager.
        if (INSERT_FORMULA.equals(id)) {
            action = new InsertFormulaAction(this, cman, INSERT_FORMULA);
        } else {
            action = new EditorAction(this, cman, id);
        }

        // Exported through cman before it is returned. The cast requires both command classes to
        // implement UiUpdatable.
        action.export();
        return (UiUpdatable)action;
    }

    /**
     * Set by createFormulaDialog, with each call replacing the previous reference; read by
     * isDialogOpened and insertReference.
     */
    public FormulaPreviewDialog formulaDialog;

    /**
     * Диалог для построения формул.
     * @param text с текстом
     * @return диалог.
     */
    public FormulaPreviewDialog createFormulaDialog(String text) {
        // The dialog is owned by the editor's window. A Dialog ancestor uses the Dialog
        // constructor, and any other ancestor goes through the Frame constructor.
        Window parent = SwingUtilities.getWindowAncestor(editor);
        if (parent instanceof Dialog) {
            formulaDialog = new FormulaPreviewDialog((Dialog)parent);
        } else {
            formulaDialog = new FormulaPreviewDialog((Frame)parent);
        }

        javax.swing.text.Document doc = editor.getDocument();
        if (objectFilter != null) {
            formulaDialog.setObjectFilter(objectFilter);
        }

        // Uses the names resolver stored with the document when one exists, otherwise an
        // EmptyNamesResolver, so the dialog always receives a resolver.
        NameResolver nr = HtmlUtils.getNamesResolver(doc);
        if (nr != null) {
            formulaDialog.setNamesResolver(nr);
        } else {
            formulaDialog.setNamesResolver(new EmptyNamesResolver());
        }

        formulaDialog.setText(text);
        // Non-modal, so the main editor stays usable while the dialog is open.
        formulaDialog.setModal(false);
        return formulaDialog;
    }

    /**
     * Вызов диалогового окна.
     * @return открыт или закрыт.
     */

    public boolean isDialogOpened() {
        // True only when a dialog has been created and is currently showing.
        return formulaDialog != null && formulaDialog.isVisible();
    }

    public void insertReference(String destPage) {
        checkAttached();

        // While the dialog is showing, the reference goes into it. Otherwise the editor runs its
        // "insert-object-ref" action with destPage as the parameter.
        if (formulaDialog != null && formulaDialog.isVisible()) {
            formulaDialog.insertReference(destPage);
        } else {
            invokeAction("insert-object-ref", destPage);
        }
    }

    protected void setupEditor(JTextComponent editor) {
        // Forces the editor editable. undoManager then records every undoable edit of the current
        // document, and the "document" property listener is notified when the document is
        // replaced.
        editor.setEditable(true);

        editor.validate();
        editor.getDocument().addUndoableEditListener(undoManager);
        editor.getDocument().addDocumentListener(docListener);
        editor.addPropertyChangeListener("document", documentChangeListener);
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // internal states and management
    //
    //////////////////////////////////////////////////////////////////////////////

    protected void checkAttached() {
        // Only a null editor field fails this check; detach leaves the field set.
        if (editor == null) {
            throw new IllegalStateException("Helper is not attached");
        }
    }
}
