package texteditor;

import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.EditorKitCopyAction;

public class HtmlCopyAction
    extends KitActionWrapper
{
    public HtmlCopyAction( HtmlEditorActions editorActions, HTMLEditorKit kit )
    {
        super( editorActions.findHtmlEditorAction( kit, EditorKitCopyAction.class ),
                "/rus/sketchpad/gui/icons/button-copy.gif" );
    }
}
