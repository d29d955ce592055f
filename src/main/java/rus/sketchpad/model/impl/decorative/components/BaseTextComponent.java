/*
 * Keeps a Swing component on the canvas in step with an object's text, style and position, redoing
 * only as much work as the pending invalidation level asks for. Changes come in through
 * invalidate(level) from style property events, space events and state notices from objects that
 * the content names. They build up in pendingUpdates until recalculate runs. recalculate applies
 * style, content and size to the component returned by createComponent, lays out the selection
 * border and re-links dependencies. Names gathered by namesResolver become CHILD/PARENT dependency
 * links in syncDependencies, so attach must run before recalculate because it creates that
 * resolver.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.border.Border;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.beanutils.PropertyUtils;
import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import objectref.FormulaView;
import objectref.RecursionGuardResolver;
import objectref.RefObjectView;
import javax.swing.plaf.basic.BasicHTML;
import sketchpad.gui.components.MathMLEditorPane;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.SpaceListener;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.ColorHolder;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.AbstractCanvasObject;

public abstract class BaseTextComponent extends AbstractCanvasObject implements PropertyChangeListener, IComponentObject, IObjectStateListener, SpaceListener {
  private final static Log log = LogFactory.getLog(BaseTextComponent.class);

  public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(10, 10, 10, 10);

  /**
   * Position in the owner's space coordinates, saved under the "vector" child and converted to a
   * point when the border is laid out.
   */
  protected Vector2D origin;

  /**
   * Selection border that updateBorder lays out around the component on each recalculate of a
   * valid object.
   */
  private SelectionBorder componentBorder = new DefaultSelectionBorder();

  // namesResolver is initialized at attach() and released at detach().
  protected SheetParentNames namesResolver;

  /**
   * Handed to the component through HtmlUtils on each recalculate of a valid object.
   */
  protected ObjectFormatter formatter = HtmlUtils.defaultFormatter;

  /**
   * Accumulated level not yet applied; starts at REPARSE so the first recalculate loads content,
   * and is reset to NONE after each recalculate. Being transient, it can be null after
   * deserialization, which invalidate(level) handles.
   */
  private transient InvalidationLevel pendingUpdates = InvalidationLevel.REPARSE;
  /**
   * Built lazily from the component in updateBorder and kept for later layouts.
   */
  private SizedComponent sizeProvider;

  /**
   * Objects named by the current content; while listed, each has CHILD/PARENT tracker links to
   * this object and this object as its state listener.
   */
  private final List parentObjects = new ArrayList();
  /**
   * Objects whose change notices arrived since the last recalculate, which clears it.
   */
  private final transient Set changedObjects = new HashSet();
  /**
   * Set when the resolver is cleared or the object is attached or detached; syncDependencies does
   * its work only while this is true.
   */
  private boolean parentsDirty = true;

  /**
   * Document property key under which applyContent stores this object, so code holding the
   * document can reach its owner.
   */
  public static final String CONTEXT_OF = "in context of component object";

  protected BaseTextComponent(ICanvasObjectFactory creator, String type, String version, String text, Vector2D origin, ComponentStyle style, EditableItem containerType) {
    super(creator, type, version, text, style, containerType);
    this.origin = origin;
  }

  /**
   * Restores origin from the "vector" child that save writes; the super constructor reads the
   * remaining state.
   */
  protected BaseTextComponent(ICanvasObjectFactory creator, String type, String version, NodeReader reader) throws StorageException {
    super(creator, type, version, reader);
    this.origin = (Vector2D)reader.getChild("vector").getObject();
  }

  public void shiftLocation(Vector2D vector) {
    // The translated result replaces origin before the object is invalidated.
    origin = origin.translate(vector);
    invalidate();
  }

  public JComponent getComponent() {
    // Validates first so the returned component reflects every pending change.
    validate();
    return createComponent();
  }

  public SelectionBorder getComponentBorder() {
    validate();
    return componentBorder;
  }

  @Override
  public void attach(IFrame workbook) {
    super.attach(workbook);
    workbook.addSpaceListener(this);

    // A freshly attached object reloads its content and rebuilds its parent links on the next
    // recalculate.
    pendingUpdates = InvalidationLevel.REPARSE;
    parentsDirty = true;

    // Created after super.attach, because the resolver looks names up in the owner's sheet.
    namesResolver = new SheetParentNames(getOwner().getSheet());
  }

  @Override
  public void detach() {
    // Clearing the resolver and marking parents dirty lets syncDependencies remove the tracker
    // links and listener of every listed parent; only then are the lists emptied and the resolver
    // dropped.
    namesResolver.clear();
    parentsDirty = true;
    syncDependencies();
    parentObjects.clear();
    changedObjects.clear();
    namesResolver = null;

    // The owner is used here before super.detach runs last.
    getOwner().removeSpaceListener(this);
    super.detach();
  }

  @Override
  public void hierarchyInvalidated(DependencyType dt, DependencyTracker tracker) {
    super.hierarchyInvalidated(dt, tracker);
    // A presentation change requests both STYLE and LAYOUT_SIZE, which invalidate(level) merges
    // into one pending level.
    if (DependencyType.PRESENTATION == dt) {
      invalidate(InvalidationLevel.STYLE);
      invalidate(InvalidationLevel.LAYOUT_SIZE);
    }
  }

  public final String getText() {
    validate();
    return getSourceText();
  }

  public NameResolver getNamesResolver() {
    // Null while the object is detached.
    return namesResolver;
  }

  /**
   * recalculate configures whatever this returns, and updateBorder keeps the first result for
   * sizing; CheckboxObject returns one fixed instance.
   */
  protected abstract JComponent createComponent();

  /**
   * Text that applyContent loads into the component and that getText returns.
   */
  protected abstract String getSourceText();

  public Vector2D getOrigin() {
    validate();
    return origin;
  }

  public void setOrigin(Vector2D origin) {
    // Sets an absolute position, unlike shiftLocation, which moves by a vector.
    this.origin = origin;
    invalidate();
  }

  @Override
  public void recalculate() {
    super.recalculate();
    // Nothing is applied while the object is invalid, but the pending level and the changed
    // objects are still cleared at the end.
    if (isValid()) {
      JComponent jc = createComponent();
      // Resolver and formatter are set on the component before any content is read, so the steps
      // below use the current ones.
      HtmlUtils.setNamesResolver(jc,
          new RecursionGuardResolver(namesResolver, getUid()));
      HtmlUtils.setObjectFormatter(jc, formatter);

      log.debug("recalculate " + this + " : " + pendingUpdates);
      final ContentSource source = getOwner().getSheet().getWorkbook().getSource();
      // Each step runs only when the pending level is at most its threshold, so
      // InvalidationLevel's order decides which of style, content and size are reapplied; when
      // content is not reparsed, the existing formula and reference views are refreshed in place.
      if (pendingUpdates.isAtMost(InvalidationLevel.INVALIDATE)) {
        ComponentStyle props = (ComponentStyle)getStyle();
        if (pendingUpdates.isAtMost(InvalidationLevel.STYLE)) {
          applyStyle(jc, props, source);
        }
        if (pendingUpdates.isAtMost(InvalidationLevel.REPARSE)) {
          applyContent(jc, props);
        } else {
          resetHtmlViews(jc);
        }
        if (pendingUpdates.isAtMost(InvalidationLevel.LAYOUT_SIZE)) {
          applySize(jc, props);
        }
      }
      // Border layout and dependency sync run on every valid recalculate, whatever the pending
      // level.
      updateBorder();
      syncDependencies();
    }
    pendingUpdates = InvalidationLevel.NONE;
    changedObjects.clear();
  }

  private void applyStyle(JComponent jc, ComponentStyle props, ContentSource source) {
    jc.setFont(props.getFont());

    jc.setForeground(props.getColor());
    jc.setBackground(props.getBackgroundColor());
    jc.setOpaque(props.isOpaqueBackground());

    jc.setBorder(props.getBorder());

    // Editor panes take the margin directly and get a base URL set on their document, which is
    // assumed to be an HTMLDocument. Other components get the margin as a bean property.
    if (jc instanceof JEditorPane) {
      JEditorPane pane = (JEditorPane)jc;
      pane.setMargin(props.getMargin());
      if (source != null) {
        ((HTMLDocument)pane.getDocument()).setBase(source.toURL());
      }
    } else {
      try {
        // A component without a settable margin property only logs at info level, and styling
        // continues.
        PropertyUtils.setProperty(jc, "margin", props.getMargin());
      } catch (Exception e) {
        log.info("Error set 'margin' property on " + jc, e);
      }
      if (source != null) {
        // Stored under the client property key that Swing's BasicHTML reads as the document base.
        jc.putClientProperty("html.base", source.toURL());
      }
    }
  }

  private void applyContent(JComponent jc, ComponentStyle props) {
    // After this clear, syncDependencies rebuilds the parent list from the names the resolver
    // collects from here on.
    namesResolver.clear();
    parentsDirty = true;
    TextMode textMode = props.getTextMode();
    String htmlText;
    // HTML mode wraps the source text through HtmlUtils; every other mode passes it unchanged.
    if (textMode == TextMode.HTML) {
      htmlText = HtmlUtils.wrapAsHtml(getSourceText());
    } else {
      htmlText = getSourceText();
    }
    if (jc instanceof JEditorPane) {
      JEditorPane editorPane = (JEditorPane)jc;

      // Views of the old content are detached before the content type changes and the document is
      // rewritten.
      detachEditorViews(editorPane);
      editorPane.setContentType(textMode.getContentType());
      try {
        Document document = editorPane.getDocument();
        // The existing document is emptied and refilled through the editor kit at offset 0, then
        // tagged with this object and set on the pane again.
        document.remove(0, document.getLength());
        StringReader sr = new StringReader(htmlText);
        editorPane.getEditorKit().read(sr, document, 0);
        document.putProperty(CONTEXT_OF, this);
        editorPane.setDocument(document);
      } catch (Exception e) {
        // Any read failure leaves the exception message as the pane's visible text.
        editorPane.setText(e.getMessage());
      }
    } else { // Send text to swing components directly
      jc.putClientProperty("html.disable", true); // Stop custom renderer
      try {
        // Any component with a text bean property works here; one without it fails the recalculate
        // with a RuntimeException.
        PropertyUtils.setProperty(jc, "text", htmlText);
      } catch (Exception e) {
        throw new RuntimeException("Unsupported component:" + jc + " -- unknown type, and can't set 'text' bean property", e);
      }
      // In HTML mode the flag is cleared again and the renderer is built explicitly from the same
      // text.
      if (textMode == TextMode.HTML) {
        jc.putClientProperty("html.disable", false);
        BasicHTML.updateRenderer(jc, htmlText); // Update custom view (if available)
      }
    }
  }

  private void detachEditorViews(JEditorPane editorPane) {
    // Among the span views found, only formula and reference views are detached; other views are
    // left as they are.
    Collection views = HtmlUtils.findSpanViews(editorPane);
    for (Iterator iterator = views.iterator(); iterator.hasNext();) {
      View view = (View)iterator.next();
      if (view instanceof FormulaView) {
        ((FormulaView)view).detach();
      }
      if (view instanceof RefObjectView) {
        ((RefObjectView)view).detach();
      }
    }
  }

  private void applySize(JComponent jc, ComponentStyle props) {
    // Important: invalidate and revalidate component as we change bounds
    jc.invalidate();
    jc.revalidate();

    jc.getPreferredSize(); // Start revalidate from root

    Dimension size;
    // Fixed-size components use the bounds stored in the style; resize-by-content components
    // measure themselves and write the result back into the style bounds.
    if (!props.isResizeByContent()) {
      size = props.getBounds();
    } else {
      if (!(jc instanceof MathMLEditorPane)) {
        size = jc.getPreferredSize();
      } else { // Measure the content view and add margin and border insets
        MathMLEditorPane pane = (MathMLEditorPane)jc;
        // The size is the content view's preferred span plus margin and border insets on both
        // sides, plus one pixel. For example, a 100x20 view with 2 px margins and a 1 px border
        // gives 100+4+2+1 = 107 by 20+4+2 = 26.
        View contentView = HtmlUtils.findContentView(pane.getUI().getRootView(pane));
        size = new Dimension((int)contentView.getPreferredSpan(View.X_AXIS),
            (int)contentView.getPreferredSpan(View.Y_AXIS));
        // A missing border counts as zero insets.
        Insets[] insets = {
            props.getMargin(),
            null == props.getBorder() ? new Insets(0, 0, 0, 0) : props.getBorder().getBorderInsets(pane)
        };

        for (int i = 0; i < insets.length; i++) {
          size.width += insets[i].left + insets[i].right;
          size.height += insets[i].top + insets[i].bottom;
        }
        size.width++; // BasicTextUI lays the text out 1 px (caret margin) narrower than the pane
      }
      props.setBounds(size);
    }
    // A zero or negative dimension leaves the component's size unchanged and marks the object
    // invalid instead.
    if (size.width > 0 && size.height > 0) {
      jc.setSize(size);
    } else {
      markInvalid();
    }
  }

  /**
   * Forces the formula and reference views inside the component to refresh.
   */
  @Deprecated
  private void resetHtmlViews(JComponent jc) {
    // Text components are walked from their UI root view; other components are walked only when
    // they hold a view under Swing's "html" client property.
    if (jc instanceof JTextComponent) {
      JTextComponent editor = (JTextComponent)jc;
      detachViews(editor.getUI().getRootView(editor));
    } else {
      View htmlView = (View)jc.getClientProperty("html");
      if (htmlView != null) {
        detachViews(htmlView);
      }
    }
  }

  private void syncDependencies() {
    // Each old parent loses both tracker links and this listener. The list is then rebuilt from
    // the keys of the resolver's parent map, so a parent named twice is linked once.
    if (parentsDirty) {
      DependencyTracker myTracker = getDependencyTracker();
      // Remove old parents
      for (Iterator iterator = parentObjects.iterator(); iterator.hasNext();) {
        ICanvasObject object = (ICanvasObject)iterator.next();
        DependencyTracker tracker = object.getDependencyTracker();

        myTracker.removeDependency(DependencyType.CHILD, tracker);
        tracker.removeDependency(DependencyType.PARENT, myTracker);
        object.removeStateChangeListener(this);
      }
      parentObjects.clear();
      // Add new parents
      parentObjects.addAll(namesResolver.getParentsNames().keySet());
      for (Iterator iterator = parentObjects.iterator(); iterator.hasNext();) {
        ICanvasObject object = (ICanvasObject)iterator.next();
        DependencyTracker tracker = object.getDependencyTracker();

        myTracker.addDependency(DependencyType.CHILD, tracker);
        tracker.addDependency(DependencyType.PARENT, myTracker);
        object.addStateChangeListener(this);
      }

      parentsDirty = false;
    }
  }

  @Override
  public void setStyle(ColorHolder style) {
    // Only a different style instance triggers work. The listener moves from the old style to the
    // new one, which must be a ComponentStyle, and then STYLE is requested.
    if (getStyle() != style) {
      if (getStyle() != null) {
        ((ComponentStyle)getStyle()).removePropertyChangeListener(this);
      }
      super.setStyle(style);
      ((ComponentStyle)getStyle()).addPropertyChangeListener(this);

      invalidate(InvalidationLevel.STYLE);
    }
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String name = evt.getPropertyName();

    // These five property names request REPARSE; any other name, or a null one, requests STYLE.
    boolean reparseNeeded = "color".equals(name)
        || "backgroundColor".equals(name)
        || "opaqueBackground".equals(name)
        || "font".equals(name)
        || "textMode".equals(name);
    if (reparseNeeded) {
      invalidate(InvalidationLevel.REPARSE);
    } else {
      invalidate(InvalidationLevel.STYLE);
    }
  }

  @Override
  public void save(NodeWriter writer) throws StorageException {
    super.save(writer);
    // Written after the superclass state, under the child name that the reader constructor reads.
    writer.openChild("vector").put(origin);
  }

  public final void invalidate(InvalidationLevel level) {
    // Merges level into the pending one with lesser, so the pending level only moves down until
    // recalculate resets it to NONE.
    if (pendingUpdates != null) {
      pendingUpdates = pendingUpdates.lesser(level);
    } else {
      pendingUpdates = level;
    }
    // While validating, the level is only recorded and invalidate() is not called.
    if (!isValidating()) {
      invalidate();
    }
  }

  private void updateBorder() {
    componentBorder.invalidate();

    // The size adapter is built once from the first non-null component and reused. Layout happens
    // only while attached, because origin is converted to a point through the owner's space.
    if (sizeProvider == null && createComponent() != null) {
      sizeProvider = new ComponentSizeAdapter(createComponent());
    }
    if (sizeProvider != null && attached) {
      componentBorder.layout(sizeProvider, getOwner().getSpace().vectorToPoint(origin));
    }
  }

  public void spaceMoved() {
    // Space moves and transformation changes call the plain invalidate, which leaves the pending
    // level as it is.
    invalidate();
  }

  public void spaceResized() {
  }

  public void transformationChanged() {
    invalidate();
  }

  public void objectUidChanged(ICanvasObject objectModel, String oldUid, String newUid) {
    // A uid change of a watched object requests only STYLE, not a content reparse.
    invalidate(InvalidationLevel.STYLE);
  }

  /**
   * Never vetoes a uid change.
   */
  public void objectUidChanging(ICanvasObject objectModel, String oldUid, String newUid) throws PropertyVetoException {
  }

  public void hierarchyChanged(ICanvasObject objectModel, ICanvasObject oldRoot, ICanvasObject newRoot) {
    markLayoutChanged(objectModel);
  }

  public void hierarchyChanged(ICanvasObject objectModel) {
    markLayoutChanged(objectModel);
  }

  public void objectChanged(ICanvasObject objectModel) {
    markLayoutChanged(objectModel);
  }

  public void objectChanged(ICanvasObject objectModel, Object descriptor) {
    markLayoutChanged(objectModel);
  }

  private void markLayoutChanged(ICanvasObject object) {
    // Every hierarchy and change notice from a watched object lands here and requests LAYOUT_SIZE.
    changedObjects.add(object);
    invalidate(InvalidationLevel.LAYOUT_SIZE);
  }

  @Override
  public boolean doesDependOn(ICanvasObject r) {
    if (super.doesDependOn(r)) {
      return true;
    }
    // Validates so that parentObjects matches the current content, then checks each parent
    // directly and then through that parent's own doesDependOn.
    validate();
    for (Iterator iterator = parentObjects.iterator(); iterator.hasNext();) {
      ICanvasObject p = (ICanvasObject)iterator.next();
      if (p == r || p.doesDependOn(r)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List getParents() {
    List superParents = super.getParents();
    // When only one side has parents, that list is returned as it is, with the component's own
    // parents as an unmodifiable view. Otherwise a new list holds the model parents first, then
    // the content-derived ones.
    if (parentObjects.isEmpty()) {
      return superParents;
    } else if (superParents.isEmpty()) {
      return Collections.unmodifiableList(parentObjects);
    } else {
      List parents = new ArrayList();
      parents.addAll(superParents);
      parents.addAll(parentObjects);
      return parents;
    }
  }

  @Override
  public void setParent(int index, ICanvasObject model) throws ObjectSubstitutionException {
    // Substitutions for model parents only
    if (index < super.getParents().size()) {
      super.setParent(index, model);
    }
  }

  private void detachViews(View root) {
    // Reference views are marked stale and formula views get legacyNoOp. Only views of other kinds
    // are descended into, so children of those two kinds are not visited.
    int count = root.getViewCount();
    for (int i = 0; i < count; i++) {
      View child = root.getView(i);
      if (child instanceof RefObjectView) {
        ((RefObjectView)child).markContentStale();
      } else if (child instanceof FormulaView) {
        ((FormulaView)child).legacyNoOp();
      } else { // Recurse into child views
        detachViews(child);
      }
    }
  }
}
