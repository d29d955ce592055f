/*
 * Shows a reference held by a text element, taken from its ref-id attribute or else its own text,
 * as the resolved value rendered inside an embedded read-only editor pane whose content view then
 * supplies this view's alignment, spans and painting. setParent and changedUpdate mark styles
 * dirty and call refreshStyles, which resolves the reference, registers dependencies once and
 * caches the host document's font and decoration. updateContent re-renders the pane only when the
 * resolved text differs from the last one or the content was marked stale. PRESENTATION dependency
 * notices call updateContent at once, while stateChanged only marks the content stale for the next
 * paint.
 */
package objectref;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.paint.RenderUtils;

import sketchpad.gui.components.MathMLEditorPane;
import rus.sketchpad.gui.components.helpers.EditorCaret;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.dependencies.DependencyListener;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.dependencies.ViewDependencyTracker;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.view.HtmlUtils;

/**
 * A {@link javax.swing.text.View} that renders a reference to an object by its resolved name.
 */

public class RefObjectView extends View implements ChangeListener, DependencyListener {
    private static final Log log = LogFactory.getLog(RefObjectView.class);

    /**
     * Name resolution
     */
    private NameResolver namesResolver;
    /**
     * Replaced by the document's formatter whenever the document supplies one; otherwise the
     * previous value, initially null, is passed to the resolver.
     */
    private ObjectFormatter formatter;
    /**
     * Key used for name lookup and also the text shown when the resolver does not define it.
     */
    private String refId;
    /**
     * False only when the flow-style attribute equals "false", ignoring case; any other value or a
     * missing attribute gives true.
     */
    private boolean flowStyle = true;

    /**
     * States
     */
    private transient boolean stylesDirty = true;
    /**
     * Forces updateContent to re-render even when the resolved text is unchanged; reset at the end
     * of each re-render.
     */
    private transient boolean contentStale = false;

    /**
     * Holds the rendered value; its content view is what layout, alignment and painting are
     * delegated to.
     */
    private final MathMLEditorPane pane = new MathMLEditorPane();
    /**
     * Null until updateContent or setSize has run; while null the span methods return 0 and
     * getAlignment returns defaults.
     */
    private View rootView;
    /**
     * Cached in setParent and null while the view has no parent.
     */
    private transient Container container;

    /**
     * Rendering state
     */
    private transient String lastText;
    private transient StyleSheet.BoxPainter boxPainter;
    private transient AttributeSet attributes;
    private transient Color foreground;
    private transient Font font;
    private transient boolean underline, italic, bold, subscript, superscript;
    /**
     * Set at most once by attachDependencies; a non-null value makes later calls return early, so
     * dependencies are not registered twice.
     */
    private BaseTextComponent component;

    private final DependencyTracker dependencyTracker;

    int index;

    /**
     * Constructor.
     *
     * @param elem        element to render
     */
    public RefObjectView(Element elem) {
        super(elem);
        // The pane stays read-only here; setParent later copies editability from the hosting text
        // component.
        pane.setEditable(false);
        pane.setEnabled(true);
        pane.setCaret(new EditorCaret());
        dependencyTracker = new ViewDependencyTracker(this);
        index = 0;
    }

    @Override
    public void setParent(View parent) {
        debug("setParent-1");
        super.setParent(parent);
        container = parent != null ? getContainer() : null;
        // Editability follows the host: an editable host gets an EditorCaret, any other container
        // a DefaultCaret.
        if (container instanceof JTextComponent) {
            JTextComponent textComponent = (JTextComponent) container;
            pane.setEditable(textComponent.isEditable());
            pane.setCaret(new EditorCaret());
        } else {
            pane.setEditable(false);
            pane.setCaret(new DefaultCaret());
        }
        // Forcing the flag makes refreshStyles re-read the new document; updateContent runs after
        // it so the text uses the freshly resolved resolver and styles.
        stylesDirty = true;
        refreshStyles();
        updateContent();
        debug("setParent-2");
    }


    private void refreshStyles() {
        debug("refStyles-1");
        if (stylesDirty) {
            Document document = getDocument();
            // Order matters: attachDependencies and applyStyles rely on refId and namesResolver
            // being set by resolveReference first.
            resolveReference(document);
            attachDependencies(document);
            applyStyles(document);
            debug("refStyles-2");
            stylesDirty = false;
        }
    }

    private void resolveReference(Document document) {
        AttributeSet set = getAttributes();

        String attrId = (String) set.getAttribute("ref-id");
        flowStyle = !"false".equalsIgnoreCase((String) set.getAttribute("flow-style"));

        if (attrId != null) {
            refId = attrId;
        } else {
            // Without a ref-id attribute the element's own text is used; a BadLocationException
            // leaves refId as it was, null on the first call, which then triggers the exception
            // below.
            try {
                refId = document.getText(getStartOffset(), getEndOffset() - getStartOffset());
            } catch (BadLocationException e) {
            }
        }

        pane.setName("objectRef[" + refId + "]");

        if (null == refId) {
            throw new IllegalStateException("Attribute ref-id is not found");
        }
        namesResolver = HtmlUtils.getNamesResolver(document);
        final ObjectFormatter docFormatter = HtmlUtils.getObjectFormatter(document);
        if (docFormatter != null) {
            formatter = docFormatter;
        }
        namesResolver.resolve(refId, formatter);
    }

    private void attachDependencies(Document document) {
        if (null != component) {
            return;
        }
        // If the document lacks this property nothing is registered, and the lookup is retried on
        // the next style refresh.
        component = (BaseTextComponent) document.getProperty("in context of component object");
        if (null != component) {
            // this view depends on the containing component
            dependencyTracker.addDependency(DependencyType.PRESENTATION,
                    component.getDependencyTracker());

            // this view also depends on related object
            if (namesResolver.isDefined(refId)) {
                // The referred object is looked up by a uid equal to refId; registering this
                // view's tracker on it lets changes of that object reach hierarchyInvalidated.
                final ICanvasObject referred = component.getOwner().getSheet().getObjectByUid(refId);
                if (null != referred) {
                    referred.getDependencyTracker().addDependency(
                            DependencyType.PRESENTATION, dependencyTracker);
                }
            }
        }
    }

    /**
     * Caches and applies document attributes in advance of new value rendering.
     */
    private void applyStyles(Document document) {
        // For non-styled documents the previously cached styles and box painter are kept
        // unchanged.
        if (!(document instanceof StyledDocument)) return;

        if (document instanceof HTMLDocument) {
            // HTML document
            final HTMLDocument htmlDocument = (HTMLDocument) document;
            StyleSheet styleSheet = htmlDocument.getStyleSheet();

            // For HTML the CSS view attributes are used, and their box painter draws background
            // and borders in paint.
            attributes = styleSheet.getViewAttributes(this);
            boxPainter = styleSheet.getBoxPainter(attributes);
        } else {
            // other styled documents
            attributes = getAttributes();
            boxPainter = null;
        }

        final StyledDocument styledDoc = (StyledDocument) document;
        font = styledDoc.getFont(attributes);
        pane.setFont(font);

        // A missing attribute becomes the string "null", so only StyleConstants decides then;
        // "underline line-through" yields underline true.
        String decoration = String.valueOf(attributes.getAttribute(CSS.Attribute.TEXT_DECORATION));
        underline = decoration.indexOf("underline") >= 0 || StyleConstants.isUnderline(attributes);
        italic = StyleConstants.isItalic(attributes);
        bold = StyleConstants.isBold(attributes);

        String verticalAlign = String.valueOf(attributes.getAttribute(CSS.Attribute.VERTICAL_ALIGN));
        // Substring matching means vertical-align "super" counts as superscript and "sub" as
        // subscript.
        superscript = verticalAlign.indexOf("sup") >= 0 || StyleConstants.isSuperscript(attributes);
        subscript = verticalAlign.indexOf("sub") >= 0 || StyleConstants.isSubscript(attributes);

        foreground = styledDoc.getForeground(attributes);
        // Falls back to the container's colour when the document gives none.
        if (foreground == null) {
            foreground = getContainer().getForeground();
        }
        if (foreground != null) {
            pane.setForeground(foreground);
        }
        MathMLEditorPane.updateFontAndColors(pane);
    }

    /**
     * Renders value HTML.
     */
    private void updateContent() {
        debug("content-1");
        String text;
        // An undefined reference is shown as the raw refId.
        if (namesResolver != null && namesResolver.isDefined(refId)) {
            text = namesResolver.resolve(refId, formatter);
        } else {
            text = refId;
        }

        // For example, text equal to lastText with contentStale false leaves the pane and layout
        // untouched.
        boolean changed = !Utils.nullSafeEquals(text, lastText) || contentStale;
        if (changed) {
            // The host document's dirty-refs property is copied to the pane before setText, so
            // rendering the new text sees it.
            pane.getDocument().putProperty("dirty-refs",
                    getDocument().getProperty("dirty-refs"));

            if (changed) {
                // Nested references inside the rendered value are resolved through the child
                // resolver for refId, wrapped in RecursionGuardResolver with refId.
                final NameResolver child = namesResolver.getChild(refId);
                HtmlUtils.setNamesResolver(pane, new RecursionGuardResolver(child, refId));

                pane.getDocument().putProperty("no-break", "true");
                pane.setText(text);

                // Use parent's styles
                DefaultStyledDocument doc = (DefaultStyledDocument) pane.getDocument();

                // Host underline, italic and bold are applied over the whole pane text without
                // replacing other attributes, and only when at least one of them is set.
                if (underline || italic || bold) {
                    SimpleAttributeSet attributes = new SimpleAttributeSet();
                    StyleConstants.setUnderline(attributes, underline);
                    StyleConstants.setItalic(attributes, italic);
                    StyleConstants.setBold(attributes, bold);
                    doc.setCharacterAttributes(0, doc.getLength(), attributes, false);
                }
            }

            // The pane is collapsed and then sized to its preferred size plus one pixel each way,
            // e.g. 40x12 becomes 41x13, before its content view is fetched.
            pane.invalidate();
            pane.setLocation(0, 0);
            pane.setSize(0, 0);
            Dimension dimension = pane.getPreferredSize();

            dimension.width++;
            dimension.height++;
            pane.setSize(dimension);
            rootView = HtmlUtils.findContentView(pane.getUI().getRootView(pane));

            // Store new value
            lastText = text;

            // Notifying the parent lets the enclosing layout pick up the new spans.
            View parent = getParent();
            if (parent != null) {
                parent.preferenceChanged(this, true, true);
            }
            contentStale = false;

            debug("content-2");
        }
    }

    @Override
    public float getAlignment(int axis) {
        if (rootView != null) {
            debug("getAlignment-1");
            float alignment = rootView.getAlignment(axis);

            debug("getAlignment-2");
            // Subscript and superscript shift the vertical alignment.
            if (axis == Y_AXIS) {
                // A subscript maps alignment a to (1 - a) / 2, so 0.8 becomes 0.1; a superscript
                // pins it to 1.
                if (subscript) {
                    alignment = (1 - alignment) / 2;
                } else if (superscript) {
                    alignment = 1;
                }
            }
            return alignment;
        }
        // Without content the view is left-aligned horizontally and centred vertically.
        return axis == X_AXIS ? 0 : 0.5f;
    }

    /**
     * [Re]Creates view of element if it is not created yet.
     * Paints view to underlying Graphics instance.
     *
     * @param g     Target graphics instance
     * @param alloc Allocation of painted area
     * @see View#paint(Graphics, java.awt.Shape)
     */
    @Override
    public void paint(Graphics g, Shape alloc) {
        debug("paint-0");

        Rectangle rect;
        if (alloc instanceof Rectangle) {
            rect = (Rectangle) alloc;
        } else {
            rect = alloc.getBounds();
        }

        // In an editable host the area is tinted with the foreground colour at alpha 20 to mark
        // the reference.
        if (container instanceof JTextComponent && ((JTextComponent) container).isEditable()) {
            g.setColor(RenderUtils.withAlpha(foreground, 20));
            ((Graphics2D) g).fill(alloc);
        }

        if (boxPainter != null) {
            boxPainter.paint(g, rect.x, rect.y, rect.width, rect.height, this);
        }

        debug("paint-1");
        // Content is refreshed before drawing, so a stale mark or changed name is rendered on this
        // paint.
        updateContent();

        debug("paint-2");
        if (rootView != null) {
            rootView.setSize((float) rect.getWidth(), (float) rect.getHeight());
            debug("paint-3");

            Container container = getContainer();
            if (container instanceof JTextComponent) {
                JTextComponent jtxtc = (JTextComponent) container;
                Highlighter highlighter = jtxtc.getHighlighter();

                if (highlighter instanceof LayeredHighlighter) {
                    ((LayeredHighlighter) highlighter).paintLayeredHighlights(g, getStartOffset(), getEndOffset(), alloc, jtxtc, this);
                }
            }

            // getPreferredSpan already adds 1, so content 40 wide gives a preferred 41 and a width
            // of at least 42.
            rect.width = Math.max((int) getPreferredSpan(X_AXIS) + 1, rect.width);
            rect.height = (int) getPreferredSpan(Y_AXIS);
            // The content view is fetched again because updateContent or setSize may have replaced
            // the pane's views.
            rootView = HtmlUtils.findContentView(pane.getUI().getRootView(pane));
            rootView.paint(g, rect);

            debug("paint-4");
        }
    }

    private void debug(String message) {
    }

    @Override
    public float getMinimumSpan(int axis) {
        // Axes other than X_AXIS and Y_AXIS are rejected; a valid axis with no content view gives
        // 0.
        if (axis == X_AXIS || axis == Y_AXIS) {
            if (rootView != null) {
                return rootView.getMinimumSpan(axis);
            }
        } else
            throw new IllegalArgumentException("Invalid axis: " + axis);
        return 0;
    }

    @Override
    public float getPreferredSpan(int axis) {
        if (axis == X_AXIS || axis == Y_AXIS) {
            if (rootView != null) {
                // The extra pixel matches the one added when the pane was sized in updateContent.
                return rootView.getPreferredSpan(axis) + 1;
            }
        } else
            throw new IllegalArgumentException("Invalid axis: " + axis);
        return 0;
    }

    @Override
    public float getMaximumSpan(int axis) {
        // Maximum equals preferred, so the enclosing layout cannot stretch this view.
        return getPreferredSpan(axis);
    }

    @Override
    public void setSize(float width, float height) {
        debug("setSize-0");
        super.setSize(width, height);
        if (pane != null) {
            debug("setSize-1");
            // The new size is forwarded to the pane, and its content view is re-fetched for later
            // painting.
            pane.setSize((int) width, (int) height);
            rootView = HtmlUtils.findContentView(pane.getUI().getRootView(pane));
            debug("setSize-2");
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        // Only styles are refreshed here; new resolved text appears at the next updateContent, for
        // example on paint.
        super.changedUpdate(e, a, f);
        stylesDirty = true;
        refreshStyles();
    }

    /**
     * Converts view coordinates to model
     *
     * @see javax.swing.text.View#viewToModel
     */
    @Override
    public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias) {
        // The left half maps to the start offset with backward bias, the right half to the end
        // offset; with x 10 and width 20, fx 15 maps to the start.
        Rectangle alloc = (Rectangle) a;
        if (fx < alloc.x + (alloc.width / 2)) {
            bias[0] = Position.Bias.Backward;
            return getStartOffset();
        }
        bias[0] = Position.Bias.Forward;
        return getEndOffset();
    }

    /**
     * Converts model coordinates to view
     *
     * @see javax.swing.text.View#modelToView(int, java.awt.Shape, javax.swing.text.Position.Bias)
     */
    @Override
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        // Returns a zero-width rectangle at the left edge, or at the right edge for the end
        // offset; positions outside the element throw.
        int p0 = getStartOffset();
        int p1 = getEndOffset();
        if ((pos >= p0) && (pos <= p1)) {
            Rectangle r = a.getBounds();
            if (pos == p1) {
                r.x += r.width;
            }
            r.width = 0;
            return r;
        }
        throw new BadLocationException(pos + " not in range "
                + p0 + "," + p1,
                pos);
    }

    /**
     * Marks view depending on refId as stale - shall be rebuild later.
     */
    public void markContentStale() {
        contentStale = true;
    }

    /**
     * Change events only mark the content stale; the rebuild happens on the next updateContent.
     */
    public void stateChanged(ChangeEvent e) {
        markContentStale();
    }

    /**
     * Dependency types other than PRESENTATION are ignored.
     */
    public void hierarchyInvalidated(DependencyType dependencyType, DependencyTracker dependencyTracker) {
        if (dependencyType == DependencyType.PRESENTATION) {
            updateContent();
        }
    }

    public DependencyTracker getDependencyTracker() {
        return dependencyTracker;
    }

    public void detach() {
    }
}
