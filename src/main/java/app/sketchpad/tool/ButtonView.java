/*
 * Edits a canvas button object while letting the wrapped Swing button react to mouse input.
 * Forwarded mouse events go through the resize tool's dispatch, and on the first one the tool
 * subscribes to the button model's changes and the button's action events. A button action is
 * passed on to the object's event target, and any model change invalidates the object. Selecting
 * the object clears the model's rollover, armed and pressed flags first.
 */
package app.sketchpad.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.impl.decorative.components.ActionComponentObject;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.view.EditorView;

public class ButtonView extends ComponentResizeTool implements ActionListener, ChangeListener

{
    private boolean borderPressed;
    /**
     * Guards dispatchEvent so the listeners are added only once; adding them again would call
     * dispatchAction twice per click.
     */
    private boolean listenersRegistered;

    public ButtonView(ICanvasObjectFactory f, ActionComponentObject button) {
        // The cast requires the button object to also be a BaseTextComponent, or a
        // ClassCastException is thrown.
        super(f, (BaseTextComponent) button);
        borderPressed = false;
        listenersRegistered = false;
    }

    public void actionPerformed(ActionEvent e) {
        object.getEventTarget().dispatchAction();
    }

    public void stateChanged(ChangeEvent e) {
        // Rollover, armed and pressed changes in the Swing model alter how the button looks, so
        // the canvas object is invalidated.
        object.invalidate();
    }

    @Override
    public void mouseReleased(ISheet sheet, EditorView canvas, MouseEvent e) {
        super.mouseReleased(sheet, canvas, e);
        if (getComponentBorder().contains(e.getPoint()))
            pressed = true;
    }

    @Override
    public void mouseDragged(ISheet sheet, EditorView canvas, MouseEvent e) {
        super.mouseDragged(sheet, canvas, e);
    }

    @Override
    public void mouseClicked(ISheet sheet, EditorView canvas, MouseEvent e) {
        super.mouseClicked(sheet, canvas, e);
    }

    @Override
    public void mousePressed(ISheet sheet, EditorView canvas, MouseEvent e)
    {
        super.mousePressed(sheet, canvas, e);
        if (borderPressed)
        {
            e.consume();
            borderPressed = false;
        }
    }

    @Override
    protected void dispatchEvent(MouseEvent e)
    {
        if (!listenersRegistered)
        {
            // The wrapped component must be an AbstractButton or this cast fails.
            AbstractButton button = (AbstractButton) getComponentObject().getComponent();
            button.getModel().addChangeListener(this);
            button.addActionListener(this);
            listenersRegistered = true;
        }
        super.dispatchEvent(e);
        // Consumed after forwarding so later handlers of the same mouse event do not act on it as
        // well.
        e.consume();
    }

    @Override
    public void objectSelected(ISheet sheet, EditorView canvas, ICanvasObject o)
    {
        AbstractButton button = (AbstractButton) getComponentObject().getComponent();
        {
            ButtonModel sm = button.getModel();
            {
                boolean enabled = button.isEnabled();
                // The enabled value is saved, cleared while the model flags are reset, then
                // restored, so the button ends with the same enabled state it had.
                button.setEnabled(false);
                sm.setRollover(false);
                sm.setArmed(false);
                sm.setPressed(false);
                button.setEnabled(enabled);
                borderPressed = false;
                super.objectSelected(sheet, canvas, o);
            }
        }
    }

    @Override
    public String getDefaultCursor()
    {
        return "ROLLOVER_CURSOR";
    }
}
