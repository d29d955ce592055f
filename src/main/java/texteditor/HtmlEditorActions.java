package texteditor;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Actions intended for HTML editors: most of them are the actions of the
 * editor's {@link HTMLEditorKit}, wrapped with icons.
 * <p>
 * <b>NOTE!</b> If you've made changes to this object,
 * don't forget to invoke {@link #createActions()}.
 */
public class HtmlEditorActions
    extends EditorKitActions
{
//
// Constructors
/////////////////
    public HtmlEditorActions( JEditorPane editor )
    {
        super( editor );
        createActions();
    }


//
// Lookup
///////////

    /**
     * Finds the action of the kit that is an instance of the class given.
     * @return the kit's action or <code>null</code> if the kit has none.
     */
    public Action findHtmlEditorAction( HTMLEditorKit kit, Class actionClass )
    {
        Action[] actions = kit.getActions();
        for( int i = 0; i < actions.length; i++ )
        {
            if( actionClass.isInstance( actions[i] ) )
                return actions[i];
        }
        return null;
    }


//
// Overrides
//////////////

    public Action[][] getToolbarActions()
    {
        // Use currently defined actions to build toolbar actions.
        Action[][] toolbarActions =
        {
            { byName( CUT_ACTION_NAME ), byName( COPY_ACTION_NAME ),
              byName( PASTE_ACTION_NAME ) },
            { byName( BOLD_ACTION_NAME ), byName( UNDERLINE_ACTION_NAME ),
              byName( ITALIC_ACTION_NAME ) },
            { byName( SUBSCRIPT_ACTION_NAME ),
              byName( SUPERSCRIPT_ACTION_NAME ) },
        };

        return toolbarActions;
    }


    public Action[][] getPopupMenuActions()
    {
        HTMLEditorKit kit = (HTMLEditorKit) ( (JEditorPane) editor ).getEditorKit();

        // Build new action instances for the popup menu.
        Action[][] popupActions =
        {
            { new HtmlCutAction( this, kit ),
              new HtmlCopyAction( this, kit ),
              new HtmlPasteAction( this, kit ) },
            { new SelectAllAction( editor, true ) },
        };

        return popupActions;
    }


    /**
     * Creates map with actions available in this editor. All actions are added
     * with their names and icons.
     */
    protected void createActions()
    {
        JEditorPane pane = (JEditorPane) editor;
        HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();

        nameToAction.put( CUT_ACTION_NAME,
        new HtmlCutAction( this, kit ) );
        nameToAction.put( COPY_ACTION_NAME,
        new HtmlCopyAction( this, kit ) );
        nameToAction.put( PASTE_ACTION_NAME,
        new HtmlPasteAction( this, kit ) );
        nameToAction.put( BOLD_ACTION_NAME,
        new HtmlBoldAction( this, kit ) );
        nameToAction.put( UNDERLINE_ACTION_NAME,
        new HtmlUnderlineAction( this, kit ) );
        nameToAction.put( ITALIC_ACTION_NAME,
        new HtmlItalicAction( this, kit ) );
        nameToAction.put( SUBSCRIPT_ACTION_NAME,
        new HtmlSubscriptAction( pane ) );
        nameToAction.put( SUPERSCRIPT_ACTION_NAME,
        new SuperscriptAction( pane ) );
    }
}
