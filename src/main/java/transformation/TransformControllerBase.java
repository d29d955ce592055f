/*
 * Base controller that applies a transformation built by a subclass to a group of chosen geometric
 * objects. The subclass supplies the transformation through createTransform, and
 * createTransformedObjects builds it once, pushes it as an argument and then clones each chosen
 * source with glue that ties the copy to its source and to the transform. The copies are created
 * when the edit state is entered or when the tool finishes with an explicit flag, and are guarded
 * so they are made only once. The shared state in transform and createdObjects lives until reset
 * or commit, and getCommitName turns the number of copies into the undo name.
 */
package transformation;

import app.sketch.tools.BreakableState;
import app.sketch.tools.MarqueeSelectState;
import app.sketch.tools.ObjectPickState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import app.construction.controllers.TextLabelController;

import app.glue.TransformationObject;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.TypeFilter;
import app.settings.ConstructionDefaults;
import app.transform.TransformedObjectGlue;

import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Visibility;

import sketchpad.model.geom.AbstractGeomObjectFactory;

/** 
 * Базовым класс для применения преобразований к группе объектов
 */
public abstract class TransformControllerBase extends AbstractFsmController
{
    /** создаваемые в этом преобразовании объекты */
    protected final ArrayList createdObjects = new ArrayList();
    
    /** Состояние выбора преобразуемых объектов */
    protected final MarqueeSelectState chooseSources = new MarqueeSelectState("choose-sources", "", "", IGeomObject.class);
	
    /** состояние выбора объектов, прерываемое по ENTER */
    protected final InteractiveState enterCommand = new BreakableState(chooseSources, 
        KeyStroke.getKeyStroke("ENTER"), true);
    
    /** дочернее состояние для редактрирования преобразования */
    protected final ObjectPickState editObject = new ObjectPickState("edit-object", null, null);

    /** фильтр выбора точек */
    protected static final ObjectFilter pointFilter = new TypeFilter(IPointObject.class);
    
    /** сам создаваемый при построении преобразовычй объект */
    private transient TransformationObject transform;
	 
    /** создание контроллера с заданным идентификатором */
    protected TransformControllerBase(final String id)
    {
        // Uses the generic undo type "undo.transform" when a subclass gives none.
        this(id, "undo.transform");
    }

    /** создание контроллера с заданием типа для выполненного преобразования 
     * Этот тип используется при Undo
     * */
    protected TransformControllerBase(final String id, final String typeId)
    {
        // The type id passed on is later used as the message key in getCommitName.
        super(id, typeId, true);
        
        setCommandModeMixed(true);
    }

    @Override
    protected void invokeState(final Object property)
    {        
        // Entering the edit state builds the transform and copies at once so that the edit state
        // works on the real transform.
        if(property == editObject)
        {
            // активировано состояние редактирования
            createTransformedObjects();
            editObject.setObject(transform);
        }

        // The finishing branch can run after the edit branch in the same call; the empty check on
        // createdObjects keeps copies from being made twice.
        if(isFinished())
        {
            int argumentsDepth = getArgumentsDepth();
            // The last argument level's first value is a flag: only Boolean.FALSE cancels, while
            // null, TRUE or any other object counts as explicit, e.g. FALSE resets and TRUE
            // creates the copies.
            Object flagVal = getArgument(argumentsDepth - 1, 0);
            boolean isExplicit = !Boolean.FALSE.equals(flagVal);

            if(isExplicit)
            {
                // порождаем преобразованные объекты
                createTransformedObjects();

                // и обновляем подписи
                applyLabelTransforms();
            }           
            else
            {
                // сброс режима преобразования
                reset();
            }
        }
    }	

    /** Порождение преобразования и преобразованных объектов */
    protected void createTransformedObjects()
    {
        // The sheet is read first because every clone and label is made on the active sheet.
        final ISheet sheet = getActiveSheet();

        // The transform is created and pushed as an argument only once per use of the tool, so
        // later calls reuse it until reset clears it.
        if(transform == null)
        {
            transform = createTransform();
            pushArgument(transform);
        }

        // An invalid transform produces no copies, and non-empty createdObjects means the copies
        // already exist.
        if(transform.isValid() && createdObjects.isEmpty())
        {
            // позиционируем преобразование
            getTargetFrame().positionComponent(getViewCanvas(), transform);

            // выбрать все исходные объекты
            final List arguments = new ArrayList();            
            // Gathers every argument collected so far, which includes the transform itself and
            // anything the subclass took as its inputs.
            collectArguments(arguments);

            for (Iterator iter = arguments.iterator(); iter.hasNext();)
            {
                Object ao = (Object)iter.next();
                // Non-geometric arguments are dropped, and so are the transform's own parents, so
                // that the objects defining the transform (for example a center point) are not
                // copied.
                if(!(ao instanceof IGeomObject))
                    iter.remove();

                // исключаем родителей самого преобразования
                else if(transform.getParents().contains(ao))
                    iter.remove();
            }

            ConstructionDefaults defaults = getApplication().getConstructionDefaults();            

            for (Iterator iter = arguments.iterator(); iter.hasNext();)
            {
                IGeomObject source = (IGeomObject)iter.next();
                
                // клонируем объект!
                final AbstractGeomObjectFactory factory = (AbstractGeomObjectFactory)source.getFactory();
                // The copy is made by the source's own factory, so it has the source's concrete
                // type on the same sheet with the current construction defaults.
                IGeomObject created = factory.copyObject(source, sheet, defaults);
                // The glue links the copy to its source and to the transform.
                created.setGlue(new TransformedObjectGlue(source, transform));
                created.setZOrder(source.getZOrder()); // копируем относительный z-порядок родительского объекта

                // Registers the copy with the controller.
                addObject(created); // в список создаваемых

                // преобразовываем связанные подписи                
                TransformationTool.transferLabel(sheet, transform, source, created, getTransaction());

                // заполняем результаты преобразования как новые аргументы инструмента
                pushArgument(created);
                // The copy is also kept in createdObjects; its size is the count used for the undo
                // name and it marks that the copies exist.
                createdObjects.add(created); // дополнительный список для отмены
            }          
        }
    }

    // !!! сразу обновляем все лейблы
    protected void applyLabelTransforms()
    {
        final ISheet sheet = getActiveSheet();
        // With auto label transform turned off in the label template, parent labels are left
        // untouched.
        if(!getApplication().getConstructionDefaults().getLabelTemplate().isAutoLabelTransform())
            return;

        // Label changes are recorded in the controller's current undo transaction.
        final UndoTransaction tx = getTransaction();

        // Only the transform's own parents are processed here; the copies' labels were set when
        // they were created.
        final List parents = transform.getParents();
        for (Iterator iter = parents.iterator(); iter.hasNext();)
        {
            final ICanvasObject co = (ICanvasObject)iter.next();
            // Parents that cannot carry a label are skipped.
            if(co instanceof ILabelable)
            {
                // A null origin is passed, so ensureLabel chooses the position itself and makes
                // the label visible.
                TextLabelController.ensureLabel((ILabelable)co, null, Visibility.VISIBLE, sheet, tx);
            }
        }
    }    

    /** Зависимая от конкретного преобразования функция порождения самого преобразования */
    protected abstract TransformationObject createTransform();

    /** выбор объектов из текущего выделения листа */
    @Override
    protected boolean trySelection(final ActionBinding binding)
    {        
        // берём выбранные объекты с активного листа
        List list = getActiveSheet().getSelection().list();
        // An empty selection returns false without changing any state.
        if(list.isEmpty())
            return false;

        // Interactive mode is off while the selection is fed to acceptObject and turned back on
        // only after every object has been accepted.
        setInteractiveMode(false);
        try
        {        
          for (Iterator iter = list.iterator(); iter.hasNext();)
          {
              // The first object that is not accepted ends the method with false, leaving
              // interactive mode as it is.
              if(!acceptObject((ICanvasObject)iter.next()))
                  return false;
          }
          setInteractiveMode(true);

          // Posting the break event ends the ENTER-breakable source state, just as pressing ENTER
          // would.
          postEvent(BreakableState.breakEvent);
          
          return true;
        }
        catch(Throwable t)
        {
            // On any failure the controller state is cleared before the error is rethrown
            // unchecked.
            reset();
            throw new RuntimeException(t);
        }
    }    
    
    @Override
    protected void reset()
    {
        // Clearing transform and createdObjects lets the next use build a fresh transform and
        // fresh copies.
        super.reset();
        transform = null;
        createdObjects.clear();
    }

    /**
     * Must be called once per commit because it clears createdObjects as a side effect.
     */
    @Override
    protected String getCommitName()
    {
        // Three copies, for example, give formatMessage(typeId, 3).
        int count = createdObjects.size();
        createdObjects.clear();
        return SketchpadResources.formatMessage(typeId, count);
    }
}
