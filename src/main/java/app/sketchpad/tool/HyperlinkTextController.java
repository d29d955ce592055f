/*
 * Adds rich-text behaviour on top of component resizing: a double-click opens either an inline
 * rich editor or the properties dialog, and clicked links inside the component's editor pane are
 * followed. The inline editor stays in a field from the time it is created until Ctrl+Enter,
 * Escape or a selection change commits or discards it, and while it is open, mouse releases are
 * swallowed and resizes move the editor with the component. Link activation runs a JavaScript
 * snippet against the sheet's scripting context or opens a URL through the application.
 */
package app.sketchpad.tool;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.labelstyle.LabelBorderAdapter;
import app.labelstyle.LabelStyleAdapter;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.InlineRichEditor;
import rus.sketchpad.gui.dialogs.ObjectExclusionFilter;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.SelectionBorder;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.Dialogs;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.styles.ComponentStyle;

public class HyperlinkTextController extends ComponentResizeTool implements HyperlinkListener {
  private static final Log log = LogFactory.getLog(HyperlinkTextController.class);

  /**
   * Guards against adding this class as a hyperlink listener to the editor pane more than once.
   */
  private boolean listenerRegistered = false;

  /**
   * Not null only while inline editing is active; each path that ends the edit sets it back to
   * null.
   */
  InlineRichEditor inlineEditor;

  public HyperlinkTextController(TextComponentType componentType, ICanvasObject object) {
    super(componentType, (BaseTextComponent) object);
  }

  @Override
  protected void dispatchEvent(MouseEvent e) {
    // The listener is registered lazily on the first mouse event, once the component can be
    // treated as a JEditorPane.
    if (!listenerRegistered) {
      ((JEditorPane) getComponentObject().getComponent()).addHyperlinkListener(this);
      listenerRegistered = true;
    }
    super.dispatchEvent(e);
  }

  @Override
  public void mouseReleased(ISheet sheet, EditorView view, MouseEvent e) {
    setContext(sheet, view);
    // While inline editing is active, releases are consumed so they don't reach the canvas object
    // or start another edit.
    if (null != inlineEditor) {
      e.consume();
      return;
    }

    Point point = e.getPoint();
    // A left double-click inside the selection border opens properties when it lands on the frame
    // itself; inside the frame, text with empty glue and edit rights is edited inline, and any
    // other glue opens properties.
    if (SwingUtilities.isLeftMouseButton(e) && 2 == e.getClickCount() && getComponentBorder().contains(point)) {
      if (getComponentBorder().containsInBorder(point)) {
        openProperties(sheet, view, transaction);
      } else {
        if (object.getGlue() instanceof EmptyComponentGlue) {
          if (ModelHelpers.isEditable(object, sheet)) {
            startInlineEdit(sheet, view);
          }
        } else {
          openProperties(sheet, view, transaction);
        }
      }
      e.consume();
    } else {
      super.mouseReleased(sheet, view, e);
    }
  }

  private void startInlineEdit(ISheet sheet, EditorView view) {
    SelectionBorder border = getComponentBorder();
    // The view is switched into edit mode for the object before the editor and its undo handler
    // are built.
    view.editObject(object);
    // The handler records changes to the "text" property on the sheet's undo manager under the
    // given undo label.
    DecorativeMouseHandler inlineTxHandler = new DecorativeMouseHandler(
            this, sheet.getUndoManager(), object, sheet, view, "text", "undo.settext.single", true, border);
    // Any earlier editor is hidden so that just one inline editor is on screen.
    if (null != inlineEditor) {
      inlineEditor.hideInlineEditor();
    }
    inlineEditor = InlineRichEditor.create(new LabelBorderAdapter(border),
            new LabelStyleAdapter(((ComponentStyle)object.getStyle())),
            new ObjectExclusionFilter(object), getComponentObject().getText(), true, view,
            sheet.getWorkbook().getApplication(), sheet, inlineTxHandler);
  }

  @Override
  public void keyReleased(ISheet sheet, CanvasView view, KeyEvent e) {
    super.keyReleased(sheet, view, e);
    if (inlineEditor != null) {
      if (KeyEvent.VK_ENTER == e.getKeyCode()) {
        // The modifiers must be exactly Ctrl, so plain Enter and Ctrl+Shift+Enter leave the editor
        // open.
        if (KeyEvent.CTRL_MASK == e.getModifiers()) {
          inlineEditor.commitAndHide();
          inlineEditor = null;
        }
      } else if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
        // Escape throws away the inline changes, and clearing the field lets a later double-click
        // start a fresh edit.
        inlineEditor.rollbackAndHide();
        inlineEditor = null;
      }
    }
  }

  @Override
  protected void resizeComponent(BaseTextComponent component, SelectionBorder border, MouseEvent e) {
    super.resizeComponent(component, border, e);
    if (inlineEditor != null) {
      // After a resize the editor is moved so it stays over the component's new bounds.
      inlineEditor.updateEditorPosition();
    }
  }

  @Override
  public void objectSelected(ISheet sheet, EditorView view, ICanvasObject o) {
    // Pending inline text is committed before the base class sends blur, confirms any dialog and
    // rolls back its transaction.
    if (inlineEditor != null) {
      inlineEditor.commitAndHide();
      inlineEditor.hideInlineEditor();
      inlineEditor = null;
    }
    super.objectSelected(sheet, view, o);
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    String description = e.getDescription();

    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

      // The text after the "javascript:" prefix is evaluated with this object as context, and any
      // Throwable, errors included, is shown in a dialog and logged instead of being passed on.
      if (description.startsWith("javascript:")) {
        String javascript = description.substring("javascript:".length());
        ScriptingContext scriptingContext = activeSheet.getScriptingContext();
        try {
          scriptingContext.evaluateSource(ScriptSource.createJavaScript(javascript), object);
        } catch (Throwable t) {
          Dialogs.showScriptException(t);
          log.error("Error in script", t);
        }
      } else if (description.startsWith("www.")) {
        try {
          activeSheet.getWorkbook().getApplication().openURL(new URL("http://" + description));
        } catch (MalformedURLException e1) {
          log.error("Incorrect url", e1);
        }
      } else {
        if (e.getURL() != null) {
          activeSheet.getWorkbook().getApplication().openURL(e.getURL());
        } else {
          // Relative links are resolved against the workbook's source URL, so "page.html" under
          // "file:/docs/book" becomes "file:/docs/page.html"; with no source or base URL nothing
          // is opened.
          ContentSource source = activeSheet.getWorkbook().getSource();
          if (source != null) {
            URL base = source.toURL();
            if (base != null) {
              try {
                URL url = new URL(base, description);
                activeSheet.getWorkbook().getApplication().openURL(url);
              } catch (MalformedURLException e1) {
                log.error("Incorrect url", e1);
              }
            }
          }
        }
      }
      // After activation the rollover cursor is restored, because the pointer is still over the
      // link.
      setDefaultCursorName("ROLLOVER_CURSOR");
    } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
      setDefaultCursorName("ROLLOVER_CURSOR");
    } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
      setDefaultCursorName("DEFAULT_CURSOR");
    }
  }
}
