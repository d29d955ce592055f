/*
 * Prepares text editing helpers once startup is done. It loads the expression and script editor
 * classes, then obtains the helper for a rich text pane and the one for a plain text field,
 * requests each one's shared toolbar and attaches its popup.
 */
package rus.sketchpad.gui;

import javax.swing.JTextField;

import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.components.editors.richeditor.RichEditorHelper;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.gui.components.expression.JSEditorPanel;

class ToolbarSetupTask implements Runnable
{
    final StartupTask startupTask;

    ToolbarSetupTask(StartupTask startupTask)
    {
        this.startupTask = startupTask;
    }

    public void run()
    {
        {
            // The class literals load these classes ahead of their first use; nothing is
            // instantiated.
            ExpressionPanel.class.getName();
            JSEditorPanel.class.getName();
            final RichEditorHelper formattingHelper = RichEditorHelper.getHelper(new RichTextPane());
            formattingHelper.getSharedToolBar();
            formattingHelper.attachPopup();
        }

        {
            final editor.richtext.FormattingHelper formattingHelper = editor.richtext.FormattingHelper.
                    getHelper(new JTextField());
            formattingHelper.getSharedToolBar();
            formattingHelper.attachPopup();
        }
    }
}
