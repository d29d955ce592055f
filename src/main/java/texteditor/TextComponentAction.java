/*
 * Base for actions bound to one text component: the name is read from the resource key only when
 * showName is set, otherwise it is empty, and the icon loads only for a non-null path.
 */
package texteditor;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import rus.sketchpad.global.SketchpadResources;

public abstract class TextComponentAction
    extends AbstractAction
{
//
// Protected members
///////////////////////
    /** Editor to work with. */
    protected final JTextComponent comp;


//
// Constructor
////////////////
    /**
     * Creates and initializes a new fully-described instance of action.
     */
    public TextComponentAction( JTextComponent comp,
                                String nameKey,
                                String iconPath,
                                boolean showName,
                                boolean trackSelection )
    {
        super( showName ? SketchpadResources.getString( nameKey ) : "",
              null != iconPath ? SketchpadResources.getIcon( iconPath ) : null );
        this.comp = comp;

        // Each caret move calls setEnabled with the current isEnabled result, letting
        // selection-based overrides reach buttons.
        if( trackSelection )
            comp.addCaretListener( new CaretEnableListener( this ) );
    }
}
