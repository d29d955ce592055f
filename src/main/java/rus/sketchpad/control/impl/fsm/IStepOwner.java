/*
 * This is the contract through which a step's state reaches its tool. It gives access to the undo
 * transaction, the argument stack, event posting and queueing, the application, sheet and view,
 * adding objects to a frame, and codec lookup. States call back through it rather than touching
 * the tool directly.
 */
package rus.sketchpad.control.impl.fsm;

import app.settings.Codec;
import app.sketchpad.commands.UndoTransaction;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.view.EditorView;

public interface IStepOwner {
   UndoTransaction getTransaction();

   void pushArgument(Object o);

   void postEvent(FsmEvent event);

   IApplicationGlobal getApplication();
    
   EditorView getViewCanvas();
   
   ISheet getSheet();
   
   void addObject(ICanvasObject o);
   void addObject(ICanvasObject object, IFrame frame);
   
   IFrame getTargetFrame();
   
   boolean isInteractiveMode();
   
   Codec getGlobalFactory();

   Codec getFactory(String key);   

   long getLastTimePressed();
    
   void processQueuedEvents();

   void lockEvents();

   void unlockEvents();

   boolean containsArgument(Object o);
    
}
