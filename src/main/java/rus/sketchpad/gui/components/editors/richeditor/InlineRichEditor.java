package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.editor.NameResolver;
import app.labelstyle.LabelBorder;
import app.labelstyle.LabelStyle;
import app.labelstyle.LocationListener;
import app.paint.RenderUtils;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.RejectAllFilter;
import actions.ObjectPickerTool;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.gui.components.expression.GathererListener;

/**
 * Создаёт специальный редактор для редактирования выноски внутри текущего rootPane.
 */
public class InlineRichEditor extends JComponent implements MouseListener, MouseMotionListener,
        GathererListener
{
    private static final Log log = LogFactory.getLog(InlineRichEditor.class);

    /** Если true, после обработки результата на холст дополнительно отправляются нажатие и отпускание мыши */
    private boolean dispatchLastEvent = false;

    private final ObjectPickerTool gatherer;

    /** Холст, над которым работает редактор */
    private final EditorView canvas;

    private final ISheet sheet;

    private final LabelBorder border;

    private final LocationListener locationListener;

    private final LabelStyle style;

    private final String text;

    /** Наш пользовательский editor */
    private final RichTextPane editor = new RichTextPane();

    private final RichEditorHelper helper;

    private final JToolBar toolbar = new JToolBar();

    private JRootPane rootPane;

    final EditorCallback editorCallback;

    /**
     * Создаёт и показывает специальный встроенный редактор
     * @param border Рамка выноски, в которой создаётся редактор.
     * @param style Стиль выноски.
     * @param objectFilter Фильтр для объектов на поле/доске, на которые можно ссылаться из
     * редактора.
     * @param editorText Текст, который изначально помещается в редактор.
     * @param showToolbar Показывать ли на экране пользовательскую панель инструментов.
     * @param canvas Поле/доска редактора.
     * @param global Application global
     * @param sheet Таблица, на которой находится редактируемая выноска.
     * @param editorCallback Sub-editor event handler.
     * @return Returns an editor instance
     */
    public static InlineRichEditor create(
            LabelBorder border,
            LabelStyle style,
            ObjectFilter objectFilter,
            String editorText,
            final boolean showToolbar,
            EditorView canvas,
            IApplicationGlobal global,
            ISheet sheet,
            EditorCallback editorCallback)
    {
        // The canvas component must sit inside a root pane, which the editor then covers. The
        // constructor already adds the editor to the layered pane; here it is shown and focused,
        // and the pane is redrawn.
        JRootPane pane = SwingUtilities.getRootPane(canvas.getComponent());
        final InlineRichEditor editor = new InlineRichEditor(border, style, objectFilter, editorText,
                showToolbar, canvas, sheet, global, new SheetNamesResolver(sheet), editorCallback);
        editor.setVisible(true);
        // Focus comes after setVisible because an invisible component cannot take focus. All text
        // is selected so typing replaces it.
        editor.focusEditor();
        pane.invalidate();
        pane.repaint();
        return editor;
    }

    /**
     * Constructor with parameters to initialize rich text editor
     * @param border Outer border object for the label being edited
     * @param style Стиль редактируемой выноски; по нему настраивается редактор.
     * @param objectFilter Фильтр для объектов на поле/доске, на которые можно ссылаться из
     * редактора.
     * @param text Редактируемый текст
     * @param showToolbar Показывать ли панель инструментов.
     * @param canvas Поле/доска редактора.
     * @param global Приложение global.
     * @param sheet The sheet the edited label is placed at.
     */
    private InlineRichEditor(
            LabelBorder border,
            LabelStyle style,
            ObjectFilter objectFilter,
            String text,
            final boolean showToolbar,
            EditorView canvas,
            ISheet sheet,
            IApplicationGlobal global,
            NameResolver nameResolver,
            EditorCallback editorCallback)
    {
        this.gatherer = new ObjectPickerTool(global, objectFilter, this);

        this.canvas = canvas;
        this.sheet = sheet;
        this.border = border;
        this.style = style;
        this.text = text;
        this.rootPane = SwingUtilities.getRootPane(canvas.getComponent());

        this.helper = RichEditorHelper.getHelper(editor);
        this.helper.setPalette(sheet.getWorkbook().getConstructionDefaults().getPalette());
        this.helper.setObjectFilter(objectFilter);

        JToolBar sharedToolBar = helper.getSharedToolBar();
        toolbar.setFocusable(false);
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.add(sharedToolBar);

        // Must run before setupEditor. With a null layout the toolbar keeps the size set here, and
        // updateEditorPosition reads that size to place it.
        setupActionsAndToolbar();

        this.editorCallback = editorCallback;

        // Add keyboard event handler
        setupKeyboardEventListener();

        // No layout manager is used; updateEditorPosition sets the bounds of the editor and
        // toolbar by hand.
        setLayout(null);
        add(editor);
        if(showToolbar) {
            add(toolbar);
        }

        setupEditor(canvas, nameResolver);
        editorCallback.editorCreated(editor);
        // Covering the whole root pane lets this component receive mouse events over the canvas
        // and forward them.
        setSize(rootPane.getSize());

        this.locationListener = new InlineRichEditorLocationListener(this);
        border.attachToEditor(locationListener);

        // PALETTE_LAYER places the editor above the default layer; index 0 is the front within
        // that layer.
        rootPane.getLayeredPane().add(
                this,
                JLayeredPane.PALETTE_LAYER,
                0);

        // Picking is enabled unless the filter is the reject-all singleton, which is compared by
        // identity.
        gatherer.activate(objectFilter != RejectAllFilter.INSTANCE);

        // take the canvas cursor right away
        setCursor(canvas.getCursor());

        // keeps the cursor in sync with the canvas while the mouse moves
        addMouseMotionListener(new CursorTrackingListener(this, canvas));

        // we process mouse events here
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    //
    // ФОКУСИРОВКА РЕДАКТОРА
    //

    /** Передаёт фокус ввода редактору и выделяет весь текст */
    public void focusEditor() {
        editor.requestFocusInWindow();
        editor.selectAll();
    }

    //
    // ПОЗИЦИОНИРОВАНИЕ редактора в DRAWING
    //


    private Point getEditorOrigin(EditorView canvas) {

        // Border bounds are in canvas coordinates and are converted to root pane coordinates. The
        // casts truncate, so 10.7 becomes 10.
        JComponent canvasComponent = canvas.getComponent();
        Rectangle2D bounds = border.getBounds();

        return SwingUtilities.convertPoint(
                canvasComponent,
                new Point((int) bounds.getX(), (int) bounds.getY()),
                rootPane);
    }

    private Dimension getEditorSize() {
        Rectangle2D bounds = border.getBounds();
        return new Dimension(
                (int)bounds.getWidth(),
                (int)bounds.getHeight());
    }

    private void setupEditor(EditorView canvas, NameResolver nameResolver) {
        TextMode mode = style.getTextMode();
        Color color = style.getColor();
        Color backgroundColor = style.getBackgroundColor();

        // Alpha is forced to 255, so a half-transparent style colour is shown opaque while
        // editing.
        Color textColor = RenderUtils.withAlpha(color, 255);
        Color bgColor = RenderUtils.withAlpha(backgroundColor, 255);

        updateEditorPosition();

        helper.setBaseFont(style.getFont());
        helper.setBaseForeground(textColor);
        helper.setBaseBackground(bgColor);

        // The content type is set before the text because changing it installs a new editor kit
        // and document.
        editor.setContentType(mode.getContentType());

        // without a style border, use the same border as in text field
        Border border = style.getBorder();
        if(null!=border) {
            editor.setBorder(border);
        } else {
            editor.setBorder(UIManager.getBorder("TextField.border"));
        }

        editor.setMargin(style.getMargin());
        HtmlUtils.setNamesResolver(editor, nameResolver);

        editor.setText(text);
        // The property is put on the document present after setText, the same order used when a
        // dialog result is applied.
        editor.getDocument().putProperty("USE_ADVANCED_SERIALIZING", Boolean.TRUE);

        editor.invalidate();
        editor.repaint();
    }

    /** Обновляет позицию компонента/границы в соответствии с вполне возможным изменением в размерах. */
    public void updateEditorPosition() {
        // Toolbar placement tries above-left, above-right, below-left and below-right of the
        // editor, taking the first that lies fully inside the root pane bounds. If none fits it
        // stays above-left, possibly clipped. Example: an editor at (5,20) sized 200×60 with a
        // 150×30 toolbar gives y=-10 above, which fails on both sides; below gives (5,80), at the
        // editor's bottom edge.
        final Point editorOrigin = getEditorOrigin(canvas);
        final Dimension editorSize = getEditorSize();

        editor.setLocation(editorOrigin);
        editor.setSize(editorSize);

        Point toolbarLocation = editor.getLocation();
        Dimension toolbarSize = toolbar.getSize();

        toolbarLocation.y -= toolbarSize.height;

        Rectangle toolbarBounds = new Rectangle(toolbarLocation, toolbarSize);
        Rectangle rootPaneBounds = rootPane.getBounds();

        if(rootPaneBounds.contains(toolbarBounds)) {
            toolbar.setLocation(toolbarLocation);
        } else {
            // Small explanation is needed here, that explains the arithmetic:
            //  +----------+ `
            //  |          | -> editorSize.height
            //  +----------+ `
            //     |     | `
            //     ||...||
            //     +-----+
            //     |  tb |
            //     +-----+
            Rectangle toolbarBoundsAtTheRight = new Rectangle(toolbarBounds);
            toolbarBoundsAtTheRight.setLocation(
                    toolbarLocation.x + editorSize.width - toolbarSize.width,
                    toolbarLocation.y);

            if(rootPaneBounds.contains(toolbarBoundsAtTheRight)) {
                toolbar.setLocation(toolbarBoundsAtTheRight.getLocation());
            } else {
                // Small explanation is needed here, that explains the arithmetic:
                //  +-----+
                //  |  tb |
                //  +-----+
                //     ||
                //   |     |`
                //   +-----+'
                //   |     | -> editorSize.height
                //   +-----
                Rectangle toolbarBoundsAtTheBottom = new Rectangle(toolbarBounds);
                toolbarBoundsAtTheBottom.setLocation(
                        toolbarLocation.x,
                        toolbarLocation.y + toolbarSize.height + editorSize.height);

                if(rootPaneBounds.contains(toolbarBoundsAtTheBottom)) {
                    toolbar.setLocation(toolbarBoundsAtTheBottom.getLocation());
                } else {
                    Rectangle toolbarBoundsAtTheBottomRight = new Rectangle(toolbarBounds);
                    toolbarBoundsAtTheBottomRight.setLocation(
                            toolbarLocation.x + editorSize.width - toolbarSize.width,
                            toolbarLocation.y + toolbarSize.height + editorSize.height);

                    if(rootPaneBounds.contains(toolbarBoundsAtTheBottomRight)) {
                        toolbar.setLocation(toolbarBoundsAtTheBottomRight.getLocation());
                    } else {
                        // no position fits, fall back to the one above the editor
                        toolbar.setLocation(toolbarLocation);
                    }
                }
            }
        }
    }

    private void setupActionsAndToolbar() {
        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // The default cursor is set explicitly; otherwise the toolbar would inherit the canvas
        // cursor copied onto this component.
        toolbar.setCursor(Cursor.getDefaultCursor());
        helper.attachPopup();
    }

    //
    // ОБРАБОТКА СОБЫТИЙ
    //

    private void setupKeyboardEventListener() {
        this.editor.addKeyListener(new EditorKeyListener(this));
    }


    /**
     * The editor is hidden first, so the canvas has focus back before the callback gets the
     * content; the text pane still holds its document when it is read.
     */
    public void commitAndHide() {
        hideInlineEditor();
        String content = getDocumentContent();
        editorCallback.submitted(content);
    }

    public void rollbackAndHide() {
        hideInlineEditor();
        editorCallback.resetted();
    }

    private String getDocumentContent() {
        final String contentType = editor.getContentType();
        String content;
        // HTML is written whole through the kit and only the body part is passed on. Any other
        // mode uses the plain text.
        if(TextMode.HTML.getContentType().equals(contentType)) {

            try {
                HTMLDocument doc = (HTMLDocument) editor.getDocument();
                HTMLEditorKit kit = (HTMLEditorKit) editor.getEditorKit();

                int len = doc.getLength();

                CharRefDecodingWriter out = new CharRefDecodingWriter();
                kit.write(out, doc, 0, len);

                String source = out.toString();
                content = HtmlUtils.getBody(source);

            } catch(Exception e) {
                log.error("If you can see this message and your editor doesn't work, blame Ivan for this fault." ,e);
                // Failures are rethrown unchecked. From commitAndHide this happens after hiding,
                // so submitted is not called.
                throw new RuntimeException(e);
            }
        } else {
            content = editor.getText();
        }

        return content;
    }

    /** Удаляет редактор с root pane. */
    public void hideInlineEditor() {
        setVisible(false);
        rootPane.getLayeredPane().remove(this);

        // A focus failure is only logged; hiding goes on.
        if(!canvas.getComponent().requestFocusInWindow()) {
            log.warn("Failed to obtain focus in window");
        }

        // освобождает фокус ObjectPicker
        gatherer.releaseFocus();
        // detach the helper
        helper.detach();
    }

    //
    // ОБРАБОТКА МЫШИ
    //

    public void mouseClicked(MouseEvent e) {
        processMouseEvents(e);
    }

    public void mousePressed(MouseEvent e) {
        processMouseEvents(e);
    }

    public void mouseReleased(MouseEvent e) {
        processMouseEvents(e);
    }

    public void mouseEntered(MouseEvent e) {
        e.consume();
    }

    public void mouseExited(MouseEvent e) {
        e.consume();
    }

    public void mouseDragged(MouseEvent e) {
        processMouseEvents(e);
    }

    public void mouseMoved(MouseEvent e) {
        processMouseEvents(e);
    }

    /**
     * Events off the editor and toolbar are re-sent to the canvas in canvas coordinates, keeping
     * this component as source. If the canvas leaves them unconsumed, the callback decides: IGNORE
     * stops, SUBMIT commits, RESET rolls back. With dispatchLastEvent set, a synthetic press and
     * release at the same point follow, so the click that closed the editor also reaches the
     * canvas.
     */
    private void processMouseEvents(MouseEvent e) {
        // consume event
        e.consume();

        // events aimed at the editor or its toolbar are left to them
        if(isClickTargetedToEditor(e)) return;

        final Component component = canvas.getComponent();

        Point point = SwingUtilities.convertPoint(
                this,
                e.getPoint(),
                component);

        MouseEvent newEvent = new MouseEvent(
                this,
                e.getID(),
                e.getWhen(),
                e.getModifiers(),
                point.x, point.y,
                e.getClickCount(),
                e.isPopupTrigger(),
                e.getButton());

        component.dispatchEvent(newEvent);
        if(!newEvent.isConsumed() ) {
            CallbackResult result = editorCallback.dispatchEvent(newEvent);

            if(result==CallbackResult.IGNORE) return;

            processResult(result);

            if(dispatchLastEvent) {
                component.dispatchEvent(new MouseEvent(
                        this,
                        MouseEvent.MOUSE_PRESSED,
                        e.getWhen(),
                        e.getModifiers(),
                        point.x, point.y,
                        e.getClickCount(),
                        e.isPopupTrigger(),
                        e.getButton()));

                component.dispatchEvent(new MouseEvent(
                        this,
                        MouseEvent.MOUSE_RELEASED,
                        e.getWhen(),
                        e.getModifiers(),
                        point.x, point.y,
                        e.getClickCount(),
                        e.isPopupTrigger(),
                        e.getButton()));
            }
        }
    }

    /**
     * Проверяет, ориентированно ли событие, предоставленное с помощью мыши на редакторе или его компонентах.
     * @param e Событие мыши, по которому мы ищем обработчика.
     * @return Метод возвращает значение true, если событие приходится на редактор или его панель инструментов,
     * и false в противном случае.
     */
    private boolean isClickTargetedToEditor(MouseEvent e) {
        // Drags and moves always go to the canvas, even over the editor.
        if(e.getID() == MouseEvent.MOUSE_DRAGGED || e.getID() == MouseEvent.MOUSE_MOVED) return false;

        Point p = e.getPoint();
        Component c = SwingUtilities.getDeepestComponentAt(this, p.x, p.y);
        Component source = c;

        while(source != null) {
            // Walking up the parents counts clicks on any child of the editor or toolbar. Outside
            // this component the deepest lookup gives null, and the event goes to the canvas.
            if(source.equals(editor) || source.equals(this.toolbar)) return true;
            else source = source.getParent();
        }

        return false;
    }

    public void dispatchEvent(KeyEvent event) {
        processResult(editorCallback.dispatchEvent(event));
    }

    final void processResult(CallbackResult result) {
        // Any other result leaves the editor open.
        if(result==CallbackResult.SUBMIT) commitAndHide();
        else if(result==CallbackResult.RESET) rollbackAndHide();
    }

    //
    // GATHERER LISTENER
    //

    /* Called when an object is picked; inserts a reference to it */
    public void objectGathered(ICanvasObject gathered) {
        // For a label, the reference points to the object it belongs to, not to the label itself.
        if (gathered instanceof ILabelObject) {
            ILabelObject label = (ILabelObject) gathered;
            helper.insertReference(
                    label.getParent().getUid());

        } else {
            helper.insertReference(
                    gathered.getUid());
        }
    }

    public void objectMissed() {
    }

    public void focusCaptured() {

    }

    public void focusReleased() {

    }

    public boolean isDispatchLastEvent() {
        return dispatchLastEvent;
    }

    public void setDispatchLastEvent(boolean dispatchLastEvent) {
        this.dispatchLastEvent = dispatchLastEvent;
    }

    public boolean isDialogOpened() {
        return helper.isDialogOpened();
    }
}
