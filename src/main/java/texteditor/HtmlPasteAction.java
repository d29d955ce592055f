package texteditor;

import javax.swing.text.html.HTMLEditorKit;

import rus.sketchpad.gui.mathml.editorkit.EditorKitPasteAction;

public class HtmlPasteAction
    extends KitActionWrapper
{
    public HtmlPasteAction( HtmlEditorActions editorActions, HTMLEditorKit kit )
    {
        super( editorActions.findHtmlEditorAction( kit, EditorKitPasteAction.class ),
                "/rus/sketchpad/gui/icons/button-paste.gif" );
    }
}
