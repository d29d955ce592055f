/*
 * Tool that applies an existing transformation object to chosen objects and adds the copies to the
 * sheet one by one, without grouping them. The state machine first collects source objects, either
 * by clicking or by taking the current selection, until ENTER or a posted break event, then waits
 * for a single transformation pick and exits. When it finishes, invokeState clones every geometric
 * source through its factory, links the clone to its source and the transform, carries over its
 * label and counts the copies for the undo name. The static transferLabel is also used by other
 * transform controllers for their copies.
 */
package transformation;

import app.sketch.tools.BreakableState;
import app.sketch.tools.FilterTool;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import app.construction.controllers.TextLabelController;

import app.glue.TransformableObject;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.ActionBinding;
import app.settings.ConstructionDefaults;
import app.transform.TransformedObjectGlue;

import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;

import sketchpad.model.geom.AbstractGeomObjectFactory;

/**
 * Класс применения преобразования к конструкции:
 *  выбор объектов на которые надо применить преобразование
 *  выбор преобразования
 *  (результаты НЕ сгруппированы в 1 объект).
 */
public class TransformationTool
  extends AbstractFsmController
{
    /** дочернее состояние для задания объектов к преобразованию */
    protected final FilterTool chooseSource =
        new FilterTool("choose-source", "controllers.transformation.select-object",
            "cursors.transformation.sources",
            IGeomObject.class
        );

    /** дочернее состояние для преобразования */
    protected final FilterTool chooseTransform =
        new FilterTool("choose-transform", "controllers.transformation.select-transformation",
            "cursors.transformation.transformation",
            TransformableObject.class
        );
        
    /** состояние выбора объектов, прерываемое по ENTER */
    protected final InteractiveState enterCommand = new BreakableState(chooseSource,
        KeyStroke.getKeyStroke("ENTER"), true);
    
    /** количество созданных объектов для Undo */
    private transient int count = 0;

    /** создание контроллера */
    public TransformationTool()
    {
        // The type id "undo.transform" is the message key getCommitName formats with the copy
        // count.
        super("transformation", "undo.transform", true);

        setCommandModeMixed(true);            
        
        // Two steps: source collection and then the pick of the transformation.
        setSteps(enterCommand, chooseTransform);
        // Each completed source pick loops back to pick another source, so any number of sources
        // can be collected.
        addTransition(enterCommand, AbstractState.COMPLETED_EVENT, enterCommand);
        // ENTER or the break event posted by trySelection moves on to choosing the transformation.
        addTransition(enterCommand, BreakableState.breakEvent, chooseTransform);
        // Completing the transformation pick ends the tool, which then finishes in invokeState.
        addExitTransition(chooseTransform, AbstractState.COMPLETED_EVENT);
    }

    @Override
    protected void invokeState(final Object property)
    {
        // Intermediate state changes are ignored; copies are made only once the whole sequence has
        // finished.
        if(!isFinished())
            return;
            
        // получаем преобразование - первый объект последнего уровня аргументов
        int argumentsDepth = getArgumentsDepth();
        // The transformation pick is the last step, so it sits first in the last argument level.
        TransformableObject transform = (TransformableObject)getArgument(argumentsDepth - 1, 0);

        List list = new ArrayList();              
        // All collected arguments, sources and the transform, are flattened into one list.
        collectArguments(list);
                    
        // убираем преобразование и неподходящие объекты из исходных аргументов        
        list.remove(transform);              
                
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            // Only canvas objects are kept; canvas objects that are not geometric are later
            // skipped without being counted.
            if(!(iter.next() instanceof ICanvasObject))
                iter.remove();
        }        

        final ISheet sheet = getActiveSheet();
        ConstructionDefaults defaults = getApplication().getConstructionDefaults();

        // Reset on every finish so the undo name reflects only this run, e.g. 3 geometric sources
        // give a count of 3.
        count = 0;

        // создание копий объектов
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            Object oo = iter.next();
            if(oo instanceof IGeomObject)
            {
                count++;                
                IGeomObject original = (IGeomObject)oo;
                
                // клонируем объект!
                final AbstractGeomObjectFactory factory = (AbstractGeomObjectFactory)original.getFactory();
                // The copy is made by the original's own factory, so it has the same concrete type
                // on the active sheet.
                IGeomObject result = factory.copyObject(original, sheet, defaults);
                // The glue links the copy to its original and to the chosen transform.
                result.setGlue(new TransformedObjectGlue(original, transform));
                result.setZOrder(original.getZOrder()); // копируем относительный z-порядок родительского объекта

                // Registers the copy with the controller.
                addObject(result);

                // оттранслировать лейбл!
                transferLabel(sheet, transform, original, result, getTransaction());

                // вернуть построенный объект как аргумент
                pushArgument(result);
            } 
        }     
    }
    
    /** оттранслировать лейбл */
    public static void transferLabel(ISheet sheet, TransformableObject transform,
        IGeomObject original, IGeomObject copy, UndoTransaction tx)
    {
        // The affine transform is read before the label check and is used only when a label is
        // found.
        final AffineTransform at = transform.getTransform(); 
        // Unlabelable originals and originals without a label leave the copy unlabeled.
        if(original instanceof ILabelable)
        {
          ILabelObject lo = TextLabelController.findLabel((ILabelable)original);
          if(lo != null)
          {
              // уникализация имени собственно лейбла                                          
              String labelText = ModelHelpers.deriveLabel(lo.getLabelText(), sheet);
              ((ILabelable)copy).setLabel(labelText);

              // преобразовать позицию лейбла
              Vector2D pos = lo.getOrigin();
              // AffineTransform works on coordinate arrays, so the origin is packed as x,y and
              // transformed in place, one point; e.g. a shift by (2,3) moves (1,1) to (3,4).
              final double[] data = new double[] { pos.x, pos.y };
              at.transform(data, 0, data, 0, 1);
              // The copy's label is placed at the transformed position of the original label, so
              // it follows the object.
              Vector2D origin = new Vector2D(data[0], data[1]);

              // позиционировать лейбл
              TextLabelController.ensureLabel((ILabelable)copy, origin, Visibility.VISIBLE, sheet, tx);
          }              
        }   
    }

    @Override
    protected String getCommitName()
    {
        // Uses the count from the last invokeState, which stays 0 if the tool never finished.
        return SketchpadResources.formatMessage(typeId, count);
    }

    @Override
    protected boolean trySelection(final ActionBinding binding)
    {        
        // берём выбранные объекты с активного листа
        List list = getActiveSheet().getSelection().list();
        // An empty selection returns false without changing any state.
        if(list.isEmpty())
            return false;

        try 
        {        
            // Interactive mode is off while the selection is fed to acceptObject and turned back
            // on only after every object has been accepted.
            setInteractiveMode(false);
            
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                // The first object that is not accepted ends the method with false, leaving
                // interactive mode as it is.
                if(!acceptObject((ICanvasObject)iter.next()))
                    return false;
            }
            setInteractiveMode(true);

            // Ends source collection as if ENTER were pressed, so the tool goes straight to
            // choosing the transformation.
            postEvent(BreakableState.breakEvent);
            
            return true;
            
        } catch (Throwable t)
        {
            // On any failure the controller is reset before the error is rethrown unchecked.
            reset();
            throw new RuntimeException(t);
        }
    }    
}
