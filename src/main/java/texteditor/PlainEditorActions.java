package texteditor;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Actions intended for simple text editors with possibility to produce and
 * receive text through {@link javax.swing.text.JTextComponent#getText()} and
 * {@link javax.swing.text.JTextComponent#setText(String)} methods.
 * <p>
 * <b>NOTE!</b> If you've made changes to this object,
 * don't forget to invoke {@link #createActions()}.
 */
public class PlainEditorActions
    extends EditorKitActions
{
//
// Static publics
///////////////////
    static final Log log = LogFactory.getLog( PlainEditorActions.class );

    public static final String DELETE_ACTION_NAME = "delete";
    public static final String SELECT_ALL_ACTION_NAME = "select-all";
    public static final String FORMAT_SEGMENT_NAME_ACTION_NAME =
        "format-segment-name";
    public static final String INSERT_PI = "INSERT_PI";
    public static final String INSERT_E = "INSERT_E";


//
// Constructors
/////////////////
    public PlainEditorActions( JTextComponent editor )
    {
        super( editor );
        // Runs an overridable method from the constructor, so subclass fields aren't initialised
        // yet when an override runs.
        createActions();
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
            { byName( FORMAT_SEGMENT_NAME_ACTION_NAME ) },
        };

        // Rows must use names registered in createActions; an unregistered name yields a null
        // entry.
        return toolbarActions;
    }


    /**
     * Each call builds fresh actions; Cut, Copy and Delete each add another caret listener to the
     * editor.
     */
    public Action[][] getPopupMenuActions()
    {
        // Build new action instances for the popup menu.
        Action[][] popupActions =
        {
            { new CutAction( editor, true ),
              new CopyAction( editor, true ),
              new PasteAction( editor, true ),
              new DeleteAction( editor, true ) },
            { new SelectAllAction( editor, true ) },
        };

        return popupActions;
    }


    /**
     * Creates map with actions available in this editor. All actions are added
     * with their names and icons.
     * <p>
     * <b>NOTE!</b>
     * If you override this method, and the map length is not default, then
     * override {@link #getToolbarActions()} and/or {@link #getPopupMenuActions()}
     * method either.
     */
    protected void createActions()
    {
        // Keys must match the names the toolbar and bindActions look up; names absent from this
        // map are skipped when binding keys.
        nameToAction.put( CUT_ACTION_NAME,
        new CutAction( editor, true ) );
        nameToAction.put( COPY_ACTION_NAME,
        new CopyAction( editor, true ) );
        nameToAction.put( PASTE_ACTION_NAME,
        new PasteAction( editor, true ) );
        nameToAction.put( DELETE_ACTION_NAME,
        new DeleteAction( editor, true ) );
        nameToAction.put( SELECT_ALL_ACTION_NAME,
        new SelectAllAction( editor, true ) );
        nameToAction.put( BOLD_ACTION_NAME,
        new BoldWrapAction( editor, true ) );
        nameToAction.put( UNDERLINE_ACTION_NAME,
        new UnderlineWrapAction( editor, true ) );
        nameToAction.put( ITALIC_ACTION_NAME,
        new ItalicWrapAction( editor, true ) );
        nameToAction.put( SUBSCRIPT_ACTION_NAME,
        new SubscriptWrapAction( editor, true ) );
        nameToAction.put( SUPERSCRIPT_ACTION_NAME,
        new SuperscriptWrapAction( editor, true ) );
        nameToAction.put( FORMAT_SEGMENT_NAME_ACTION_NAME,
        new FormatSegmentNameAction( editor, true ) );
    }
}
