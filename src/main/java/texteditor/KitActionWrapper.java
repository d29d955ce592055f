package texteditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rus.sketchpad.global.SketchpadResources;

/**
 * This action wraps another one provided by the editor that lacks appropriate
 * icon(s).
 */
public abstract class KitActionWrapper
    extends AbstractAction
{
//
// Protected members
//////////////////////
    /** The predefined editor kit's action, wrapped with different trappings. */
    protected Action wrappedAction;


//
// Constructor
////////////////

    /**
     * Creates and inits the action.
     */
    public KitActionWrapper( Action wrappedAction,
                             String iconPath )
    {
        // Empty name, so buttons and menu items built from this show only the icon.
        super( "",
        null != iconPath ? SketchpadResources.getIcon( iconPath ) : null );

        // Fails at construction, not at first use, when the kit lookup found nothing to wrap.
        if( null != wrappedAction )
            this.wrappedAction = wrappedAction;
        else
            throw new IllegalStateException(
            "Found no action in the editor kit to wrap." );
    }


//
// Action overrides
/////////////////////

    /** Passes the action performed event to the wrapped action. */
    public void actionPerformed( ActionEvent e )
    {
        wrappedAction.actionPerformed( e );
    }
}
