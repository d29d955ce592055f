/*
 * Overlays the whole root pane at the palette layer and shows an ExpressionPanel over a label
 * border's bounds. Mouse events outside the editor are moved into canvas coordinates and sent to
 * the canvas. When the canvas leaves an event unconsumed, the editor callback judges it, and
 * SUBMIT or RESET commits or rolls back. Key events from the editor reach the same callback
 * through InlineEditorPanelKeyListener. Objects picked on the canvas are inserted into the editor
 * as references. Instances come only from create, and hiding removes the overlay and gives focus
 * back to the canvas.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.editor.NameResolver;
import app.labelstyle.LabelBorder;
import app.labelstyle.LabelStyle;
import app.labelstyle.LocationListener;
import app.paint.RenderUtils;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.RejectAllFilter;
import app.sketchpad.scripting.ScriptSource;
import actions.ObjectPickerTool;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.gui.components.expression.GathererListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.view.EditorView;

public class InlineEditorPanel
    extends JComponent
    implements MouseListener, MouseMotionListener, GathererListener
{

	private static final Log log = LogFactory.getLog(InlineEditorPanel.class);

    /**
     * When true, any callback result other than IGNORE for a forwarded mouse event is followed by
     * a synthetic press and release sent to the canvas at the same point.
     */
    private boolean dispatchLastEvent = false;

    private final ObjectPickerTool gatherer;

    private final EditorView canvas;

    private final ISheet sheet;

    private final LabelBorder border;

    private final LocationListener locationListener;

    private final LabelStyle style;

    private final ScriptSource text;

    /**
     * The only child of this panel, loaded from an XML layout resource.
     */
    private final ExpressionPanel editor = new ExpressionPanel("/rus/sketchpad/gui/components/expression/CalculatorPanelShort.xml");

    private JRootPane rootPane;

    final EditorCallback editorCallback;

    /**
     * The constructor already adds the panel to the layered pane; this makes it visible, focuses
     * and selects the editor, then invalidates and repaints the root pane so the overlay shows.
     */
    public static InlineEditorPanel create(LabelBorder border, LabelStyle style, ObjectFilter filter, ScriptSource text, EditorView canvas,
                                           IApplicationGlobal app, ISheet sheet, EditorCallback editorCallback) {
        JRootPane rootPane = SwingUtilities.getRootPane(canvas.getComponent());
        InlineEditorPanel res = new InlineEditorPanel(border, style, filter, text, canvas, sheet, app, new SheetNamesResolver(sheet), editorCallback);
        res.setVisible(true);
        res.focusEditor();
        rootPane.invalidate();
        rootPane.repaint();
        return res;
    }

    private InlineEditorPanel(LabelBorder border, LabelStyle style, ObjectFilter filter, ScriptSource text, EditorView canvas, ISheet sheet,
                              IApplicationGlobal app, NameResolver resolver, EditorCallback _editorCallback) {
        // This panel is the picker's listener, so picked objects come back through objectGathered.
        this.gatherer = new ObjectPickerTool(app, filter, this);
        this.canvas = canvas;
        this.sheet = sheet;
        this.border = border;
        this.style = style;
        this.text = text;
        this.rootPane = SwingUtilities.getRootPane(canvas.getComponent());
        editor.setObjectFilter(filter);
        this.editorCallback = _editorCallback;
        setupKeyboardEventListener();

        // A null layout keeps the location and size that updateEditorPosition gives the editor.
        setLayout(null);
        add(editor);
        setupEditor(canvas, resolver);
        // The callback is told only after the editor has its font, colors, resolver and source.
        _editorCallback.editorCreated(editor);
        // Covering the whole root pane lets the panel receive mouse events anywhere in the window
        // and forward them.
        setSize(rootPane.getSize());

        locationListener = new LocationChangeListener(this);

        border.attachToEditor(locationListener);
        // The palette layer sits above the default layer, and index 0 puts the panel in front
        // within that layer.
        rootPane.getLayeredPane().add(this, JLayeredPane.PALETTE_LAYER, 0);
        // The flag passed to the picker is false only when the filter is the reject-all instance.
        gatherer.activate(filter != RejectAllFilter.INSTANCE);

        // Copying the canvas cursor keeps the pointer unchanged when the overlay covers the
        // canvas.
        setCursor(canvas.getCursor());
        addMouseMotionListener(new CursorSyncMouseListener(this, canvas));
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void focusEditor() {
        editor.requestFocusInWindow();
        // Selecting everything lets the first keystroke replace the existing content.
        editor.selectAll();
    }

    /**
     * Border bounds are in canvas coordinates and are truncated to int before conversion; for
     * example x 10.7 and y 20.2 give (10, 20). The result is used directly as the editor's
     * location in this panel.
     */
    private Point getEditorOrigin(EditorView canvas) {
        JComponent comp = canvas.getComponent();
        Rectangle2D bounds = border.getBounds();
        return SwingUtilities.convertPoint(comp, new Point((int) bounds.getX(), (int) bounds.getY()), rootPane);
    }

    private Dimension getEditorSize() {
        Rectangle2D rect = border.getBounds();
        return new Dimension((int) rect.getWidth(), (int) rect.getHeight());
    }

    private void setupEditor(EditorView canvas, NameResolver resolver) {
        Color color = style.getColor();
        Color background = style.getBackgroundColor();
        // Both colors are forced to full alpha so the editor paints opaque even when the label
        // style is translucent.
        Color opaqueColor = RenderUtils.withAlpha(color, 255);
        Color opaqueBackground = RenderUtils.withAlpha(background, 255);

        updateEditorPosition();

        editor.setFont(style.getFont());
        editor.setForeground(opaqueColor);
        editor.setBackground(opaqueBackground);
        editor.setNamesResolver(resolver);
        editor.setValidatingMode(false);
        editor.setComputableMode(true);
        editor.setSource(text);

        editor.invalidate();
        editor.repaint();
    }

    /**
     * Public so the editor can be placed again after the border moves; the editor takes its
     * preferred size.
     */
    public void updateEditorPosition() {
        Point p = getEditorOrigin(canvas);
        getEditorSize();
        editor.setLocation(p);
        editor.setSize(editor.getPreferredSize());
    }

    private void setupKeyboardEventListener() {
        editor.addKeyListener(new InlineEditorPanelKeyListener(this));
    }

    /**
     * The overlay is hidden before the content is read and handed to the callback.
     */
    public void commitAndHide() {
        hideInlineEditor();
        ScriptSource text = getContent();
        editorCallback.submitted(text);
    }

    public void rollbackAndHide() {
        hideInlineEditor();
        editorCallback.resetted();
    }

    private ScriptSource getContent() {
        return editor.getSource();
    }


    /**
     * Removing the panel from the layered pane stops it from catching mouse events. A refused
     * focus request is only logged, and the picker releases its focus either way.
     */
    public void hideInlineEditor() {
        setVisible(false);

        rootPane.getLayeredPane().remove(this);

        // restore focus to the canvas
        if (!canvas.getComponent().requestFocusInWindow())
            log.warn("Failed to obtain focus in window");
        gatherer.releaseFocus();
    }

    public void mouseClicked(MouseEvent event) {
        processMouseEvents(event);
    }

    public void mousePressed(MouseEvent event) {
        processMouseEvents(event);
    }

    public void mouseReleased(MouseEvent event) {
        processMouseEvents(event);
    }

    /**
     * Enter and exit events are consumed and not forwarded to the canvas.
     */
    public void mouseEntered(MouseEvent event) {
        event.consume();
    }

    public void mouseExited(MouseEvent event) {
        event.consume();
    }

    public void mouseDragged(MouseEvent event) {
        processMouseEvents(event);
    }

    public void mouseMoved(MouseEvent event) {
        processMouseEvents(event);
    }

    /**
     * The original event is consumed first, and clicks on the editor stay with the editor. Other
     * events are rebuilt with canvas coordinates; for example, panel point (100,50) with the
     * canvas at (20,30) becomes (80,20). If the canvas consumes the copy, nothing more happens;
     * otherwise the callback's result applies, and a commit or rollback here still lets the
     * synthetic press and release follow.
     */
    private void processMouseEvents(MouseEvent event) {
        event.consume();
        if (isClickTargetedToEditor(event))
            return;
        Component c = canvas.getComponent();
        Point point = SwingUtilities.convertPoint(this, event.getPoint(), c);
        MouseEvent ev = new MouseEvent(this,
                event.getID(), event.getWhen(), event.getModifiers(), point.x, point.y,
                event.getClickCount(), event.isPopupTrigger(), event.getButton());
        c.dispatchEvent(ev);
        if (!ev.isConsumed()) {
            CallbackResult result = editorCallback.dispatchEvent(ev);
            if (result == CallbackResult.IGNORE)
                return;
            processResult(result);
            if (dispatchLastEvent) {
                c.dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_PRESSED, event.getWhen(), event.getModifiers(), point.x, point.y,
                        event.getClickCount(), event.isPopupTrigger(), event.getButton()));
                c.dispatchEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, event.getWhen(), event.getModifiers(), point.x, point.y,
                        event.getClickCount(), event.isPopupTrigger(), event.getButton()));
            }
        }
    }

    /**
     * Only press, release and click events can stay with the editor, found by walking parents up
     * from the deepest component under the point.
     */
    private boolean isClickTargetedToEditor(MouseEvent event) {
        // mouse moves and drags are always redirected to the canvas
        if (event.getID() == MouseEvent.MOUSE_MOVED || event.getID() == MouseEvent.MOUSE_DRAGGED)
            return false;
        Point pt = event.getPoint();
        Component comp = SwingUtilities.getDeepestComponentAt(this, pt.x, pt.y);
        while (comp != null) {
            if (comp == editor)
                return true;
            comp = comp.getParent();
        }
        return false;
    }

    /**
     * Lets a caller route a key event through the callback exactly as the key listener does.
     */
    public void dispatchEvent(KeyEvent event) {
        CallbackResult result = editorCallback.dispatchEvent(event);
        processResult(result);
    }

    /**
     * Only SUBMIT and RESET act, and any other result leaves the editor open.
     */
    final void processResult(CallbackResult result) {
        if (result == CallbackResult.SUBMIT)
            commitAndHide();
        else if (result == CallbackResult.RESET)
            rollbackAndHide();
    }

    /**
     * A picked label is replaced by its parent object, so the reference points at the labelled
     * object and not the label.
     */
    public void objectGathered(ICanvasObject object) {
        if (object instanceof ILabelObject) {
            // insert parent object instead of the label
            ILabelObject label = (ILabelObject) object;
            editor.insertObject(label.getParent().getUid());
        } else
            editor.insertObject(object.getUid());
    }

    public void objectMissed() {
        // do nothing
    }

    public void focusCaptured() {
    }

    public void focusReleased() {
    }

    /**
     * Read-and-write access to the flag that makes processMouseEvents replay a press and release
     * on the canvas.
     */
    public boolean isDispatchLastEvent() {
        return dispatchLastEvent;
    }

    public void setDispatchLastEvent(boolean _dispatchLastEvent) {
        this.dispatchLastEvent = _dispatchLastEvent;
    }
}
