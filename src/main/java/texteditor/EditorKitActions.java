package texteditor;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Manages set of actions for different customization of editing possibilities.
 */
public abstract class EditorKitActions
{
//
// Static publics
///////////////////
    /** Key, identifying Cut action in action map. */
    public static final String CUT_ACTION_NAME = "cut";
    /** Key, identifying Copy action in action map. */
    public static final String COPY_ACTION_NAME = "copy";
    /** Key, identifying Paste action in action map. */
    public static final String PASTE_ACTION_NAME = "paste";
    /** Key, identifying Bold selection action in action map. */
    public static final String BOLD_ACTION_NAME = "bold";
    /** Key, identifying underline (as in HTML) selection in action map. */
    public static final String UNDERLINE_ACTION_NAME = "underline";
    /** Key, identifying italic selection action in action map. */
    public static final String ITALIC_ACTION_NAME = "italic";
    /** Key, identifying command to subscript selection in action map. */
    public static final String SUBSCRIPT_ACTION_NAME = "subscript";
    /** Key, identifying command to superscript selection in action map. */
    public static final String SUPERSCRIPT_ACTION_NAME = "superscript";

//
// Protected members
//////////////////////
    /** Attribute name used for mapping action name, to use by editor kit
     * keymap. */
    protected static final String ACTION_NAME_KEY = "editor-action-name";

    /** Editor used for bindings. */
    protected JTextComponent editor;

    /** Maps action name with original action object. */
    protected Map nameToAction;


//
// Constructor
////////////////
    public EditorKitActions( JTextComponent editor )
    {
        this.editor = editor;
        // Subclasses fill this map; keys are the action name constants.
        nameToAction = new HashMap( 16 );
    }


//
// Creation
/////////////

    /**
     * Produces kit actions instance for editor given.
     * @param editor Is analyzed to extract its editor kit and create explicit
     * actions for choosing type.
     * @return Reference to instance of {@link EditorKitActions}.
     */
    public static EditorKitActions forComponent( JTextComponent editor )
    {
        // Components other than JEditorPane, such as text fields and areas, get the plain
        // tag-inserting actions.
        if( ! (editor instanceof JEditorPane) )
            return new PlainEditorActions( editor );

        // Here, editor is JEditorPane.
        JEditorPane jep = (JEditorPane) editor;
        EditorKit editorKit = jep.getEditorKit();

        // HTMLEditorKit extends DefaultEditorKit through StyledEditorKit, so this test must come
        // before the DefaultEditorKit one.
        if( editorKit instanceof HTMLEditorKit )
            return new HtmlEditorActions( jep );

        if( editorKit instanceof DefaultEditorKit )
            return new PlainEditorActions( jep );

        // Any kit not derived from DefaultEditorKit ends here, so the caller gets an exception
        // instead of an action set.
        throw new UnsupportedOperationException( "Can create the action set " +
            "for editor kit '" + editorKit.getClass().getName() + "'" );
    }


//
// Getters
////////////

    public Action byName( String name )
    {
        // Returns null for names a subclass didn't register; callers must check.
        return (Action) nameToAction.get( name );
    }


//
// Abstracts
//////////////

    /**
     * Defines actions to place in toolbar, splitting them into groups by logical
     * similarity.
     * <p>
     * Elements of the returned array are used to make toolbar 'rows'. Each
     * subarray contains elements of similar function.
     */
    public abstract Action[][] getToolbarActions();


    /**
     * Defines actions for context menu, splitting commands by logical similarity.
     */
    public abstract Action[][] getPopupMenuActions();
}
