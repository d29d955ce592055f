/*
 * Opens an inline rich-text editor on a label object. The constructor wraps the label in a
 * LabelEditorAdapter and passes it to InlineRichEditor.create, along with a reject-all filter and
 * the label's current text; commit, hide and dialog queries are forwarded to that editor. The
 * adapter calls the static helpers once the text pane exists: preprocessLabelText toggles italics
 * on runs and installBeautifier replaces the pane's input action.
 */
package sketchpad.gui.components;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

import app.paint.RenderUtils;
import app.sketchpad.richtext.RejectAllFilter;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.components.editors.richeditor.EditorCallback;
import rus.sketchpad.gui.components.editors.richeditor.RichEditorHelper;
import rus.sketchpad.gui.components.editors.richeditor.InlineRichEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.view.EditorView;

public class InlineLabelEditor
{
   private static final int EDITOR_STRUT_WIDTH = 10;
   private static final int SHADOW_SHIFT = 3;
   /**
    * Alphas of 150 and 230 out of 255 make the shadow more translucent than the border;
    * LabelEditorAdapter.getBorder reads both.
    */
   public static final Color SHADOW_COLOR = RenderUtils.withAlpha(RenderUtils.HIGHLIGHT_BASE_COLOR, 150);
   public static final Color BORDER_COLOR = RenderUtils.withAlpha(RenderUtils.HIGHLIGHT_BASE_COLOR, 230);

   private final InlineRichEditor editor;

   public static InlineLabelEditor create(ILabelObject label, EditorView view, 
		IApplicationGlobal global, ISheet sheet, EditorCallback callback)
   {
      return new InlineLabelEditor(label, view, global, sheet, callback);
   }

   private InlineLabelEditor(ILabelObject label, EditorView editor, IApplicationGlobal global,
         ISheet sheet, EditorCallback callback)
   {
      // One adapter serves three roles in the call below, as it implements LabelStyle, LabelBorder
      // and EditorCallback.
      LabelEditorAdapter adapter = new LabelEditorAdapter(label, editor,
			new SheetNamesResolver(sheet), callback);
      this.editor = InlineRichEditor.create(adapter, adapter,
         RejectAllFilter.INSTANCE, label.getLabelText(), false, editor, global, sheet, adapter);
   }

   public void commit()
   {
      editor.commitAndHide();
   }

   public void hideInlineEditor()
   {
      editor.hideInlineEditor();
   }

   public boolean isDialogOpened()
   {
      return editor.isDialogOpened();
   }

   /**
    * Installs the beautifying input action into the editor.
    */
   public static void installBeautifier(RichTextPane editor)
   {
      RichEditorHelper formatter = RichEditorHelper.getHelper(editor);
      formatter.modifyInputAction(new BeautifierInputAction(editor));
   }

   static void preprocessLabelText(HTMLDocument doc, int length)
   {
      Element last = null;
      int docLength = doc.getLength();

      // Scans every offset from length to the end, but works on each character element only once,
      // because consecutive offsets inside the same run return the same element as last.
      for (int offset = length; offset < docLength; offset++)
      {
         Element e = doc.getCharacterElement(offset);

         if (e != last)
         {
            last = e;
            AttributeSet attrs = e.getAttributes();
            // The subscript attribute is read as the arrow flag, per the comment below.
            boolean arrow = StyleConstants.isSubscript(attrs);
            boolean italic = StyleConstants.isItalic(attrs);

            // Arrow redefines italic
            if (!(arrow ^ italic))
            {
               /*
                * Arrow/italic can be the same only in two
                * cases: both bits are set, or both clear.
                * In that case the italic attribute is inverted.
                */
               SimpleAttributeSet modSet = new SimpleAttributeSet(attrs);
               // For example, a run with neither flag becomes italic, and a run with both becomes
               // non-italic; a run with exactly one is left alone. Afterwards every scanned run
               // has exactly one of the two set.
               StyleConstants.setItalic(modSet, !italic);
               // The true flag replaces the run's attributes with the copied set, which differs
               // only in italic.
               doc.setCharacterAttributes(e.getStartOffset(),
                  e.getEndOffset() - e.getStartOffset(), modSet, true);
            }
         }
      }
   }
}
