/*
 * Creates a button in two steps: drag a rectangle, then edit the button made from it. When the
 * edit step is entered the rectangle is raised to at least 50 in each dimension, mapped to sheet
 * coordinates, and the new button is added, pushed as an argument and opened for editing. If the
 * edit step ends with a false argument, the controller is reset.
 */
package app.construction.controllers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import app.sketch.tools.ObjectPickState;
import app.sketch.tools.RectangleDragState;

public class ComponentButtonController extends AbstractFsmController
{
    private final RectangleDragState rectangleState;
    private final ObjectPickState editButtonState;
    
    public ComponentButtonController()
    {
        super("component-button", "undo.add.description.single");
        rectangleState = new RectangleDragState("select-rectangle",
            "controllers.button", "cursors.button");
        editButtonState = new ObjectPickState("edit-button",
            "controllers.button", "cursors.button");
        
        setSteps(rectangleState, editButtonState);
        addTransition(rectangleState, AbstractState.COMPLETED_EVENT,
            editButtonState);
        addExitTransition(editButtonState, AbstractState.COMPLETED_EVENT);
    }
    
    @Override
    protected void invokeState(Object state)
    {
        if (state == editButtonState)
        {
            Rectangle rectangle = (Rectangle) getArgument(0, 0);
            // Example: a 30x80 drag becomes 50x80, and a 20x10 drag becomes 50x50.
            if (rectangle.getWidth() < 50)
            {
                rectangle.setSize(50, (int) rectangle.getHeight());
            }
            if (rectangle.getHeight() < 50)
            {
                rectangle.setSize((int) rectangle.getWidth(), 50);
            }
            
            // The origin uses the left edge and the maximum Y of the converted sheet rectangle,
            // while the button size keeps the unconverted width and height.
            Rectangle2D originRect = getTargetFrame().getSpace().toSheetRect(rectangle);
            
            SimpleButtonObject resultComponent
                =                  
                  SketchObjectFactory.createButton(getSheet(), new Vector2D(originRect.getX(), originRect.getMaxY()), 
                      new Dimension((int)rectangle.getWidth(), (int)rectangle.getHeight()), null);
                      
            addObject(resultComponent, getTargetFrame());
            pushArgument(resultComponent);
            getViewCanvas().editObject(resultComponent);
            // The pick state is given the new button so that the edit step works on it.
            editButtonState.setObject(resultComponent);
        }
        
        // A false result from the edit step resets the controller instead of keeping the run.
        if (isFinished() && Boolean.FALSE.equals(getArgument(1, 0)))
        {
            reset();
        }
    }
    
    @Override
    protected String getCommitName()
    {
        return SketchpadResources.formatMessage(typeId, getArgument(0, 1));
    }
}
