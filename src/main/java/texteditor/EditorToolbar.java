package texteditor;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Encapsulates JToolBar build for editor given.
 */
public class EditorToolbar
{
//
// Members
////////////
    protected JTextComponent editor;
    protected EditorKitActions editorKitActions;


//
// Constructor
////////////////

    public EditorToolbar( JTextComponent editor )
    {
        this.editor = editor;
        editorKitActions = EditorKitActions.forComponent( editor );
    }


//
// Getters
////////////

    /**
     * Produces toolbar object to use in UI.
     */
    public JToolBar getToolbar()
    {
        Action[][] actions = editorKitActions.getToolbarActions();

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable( false );
        toolbar.setRollover( true );

        for( int i = 0; i < actions.length; ++i )
        {
            for( int j = 0; j < actions[i].length; ++j )
            {
                JButton actionButton = new JButton();
                // Link action and button. Button zeroes text and leaves icon
                // only.
                actionButton.setAction( actions[i][j] );
                actionButton.setText( "" );
                toolbar.add( actionButton );
            }

            if( i != actions.length - 1 )
                toolbar.addSeparator();
        }

        return toolbar;
    }


    public JPopupMenu getPopupMenu()
    {
        Action [][] actions = editorKitActions.getPopupMenuActions();
        JPopupMenu menu = new JPopupMenu();

        for( int i = 0; i < actions.length; ++i )
        {
            for( int j = 0; j < actions[i].length; ++j )
                menu.add( actions[i][j] );

            if( i != actions.length - 1 )
                menu.addSeparator();
        }

        return menu;
    }


//
// Binding
////////////

    /**
     * Binds some useful action with key strokes. Invoke only after
     * <B>all</B> toolbar actions belonging to specific kit (such as those
     * declared in {@link PlainEditorActions#createActions()}) are installed!
     */
    public void bindActions()
    {
        bindAction( EditorKitActions.CUT_ACTION_NAME,
        KeyStroke.getKeyStroke( KeyEvent.VK_DELETE, KeyEvent.CTRL_MASK ) );
        bindAction( EditorKitActions.COPY_ACTION_NAME,
        KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, KeyEvent.CTRL_MASK ) );
        bindAction( EditorKitActions.PASTE_ACTION_NAME,
        KeyStroke.getKeyStroke( KeyEvent.VK_INSERT, KeyEvent.SHIFT_MASK ) );
        bindAction( EditorKitActions.BOLD_ACTION_NAME,
        KeyStroke.getKeyStroke( KeyEvent.VK_B, KeyEvent.CTRL_MASK ) );
        bindAction( EditorKitActions.UNDERLINE_ACTION_NAME,
        KeyStroke.getKeyStroke( KeyEvent.VK_U, KeyEvent.CTRL_MASK ) );
        bindAction( EditorKitActions.ITALIC_ACTION_NAME,
        KeyStroke.getKeyStroke( KeyEvent.VK_I, KeyEvent.CTRL_MASK ) );
        bindAction( EditorKitActions.SUBSCRIPT_ACTION_NAME,
        KeyStroke.getKeyStroke( KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK ) );
        bindAction( EditorKitActions.SUPERSCRIPT_ACTION_NAME,
        KeyStroke.getKeyStroke( KeyEvent.VK_EQUALS, KeyEvent.CTRL_MASK ) );
    }


    /**
     * Binds some action controlled by editor kit with keystroke specified.
     * @param actionName Name of action known to editor kit.
     * @param keyStroke Keystroke a pressing of which invokes the action.
     */
    protected void bindAction( String actionName, KeyStroke keyStroke )
    {
        Action action = editorKitActions.byName( actionName );

        // If action isn't defined, return.
        if( null == action )
            return;

        // Get maps and bind action with keystroke.
        InputMap inputMap = editor.getInputMap();
        ActionMap actionMap = editor.getActionMap();
        inputMap.put( keyStroke, action );
        // Put action into action map as well.
        actionMap.put( action, action );
    }
}
