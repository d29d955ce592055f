/*
 * Keeps two preview objects on the canvas while a construction is being built. The construction
 * preview is rebuilt on every state invocation, and the step preview is set by individual steps.
 * When a preview is replaced or cleared, the old object is removed unless it has since been pushed
 * as a step argument, because then it belongs to the construction. The tool listens to workbook
 * sheet changes and moves both previews when the target frame changes.
 */
package rus.sketchpad.control.impl.fsm;

import java.lang.reflect.InvocationTargetException;

import app.sketchpad.controller.SheetController;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

public abstract class PreviewTool extends AbstractFsmController 
    implements IWorkbookSheetListener {

    public ICanvasObject constructionPreview;
    protected ICanvasObject currentStepPreview;
    public final ObjectFilter stepFilter = 
        new ExcludingFilter(this);
        
    protected PreviewTool(String key, String name) {
        super(key, name);
    }
    
    protected PreviewTool(String key, String name, boolean pinned) {
        super(key, name, pinned);
    }
    
    @Override
    protected void invokeState(
        Object prevArgValue    
    ) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {        
        // The comparison is by identity. A subclass that updates the old preview in place and
        // returns it causes no remove or add.
        ICanvasObject newPreview = buildConstructionPreview(constructionPreview);
        if (newPreview != constructionPreview) {
            // A preview that has become an argument of a step stays on the canvas.
            if ((constructionPreview != null) && (!this.containsArgument(constructionPreview))) {
                removeObject(constructionPreview);
            }
            if (newPreview != null) {
                addObject(newPreview);
            }
            constructionPreview = newPreview;
        }
    }

    protected abstract ICanvasObject buildConstructionPreview(
        ICanvasObject oldPreview
    ) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException;
    
    public ICanvasObject getCurrentStepPreview() {
        return currentStepPreview;
    }
    
    public ICanvasObject getConstructionPreview() {
        return constructionPreview;
    }
    
    public void setCurrentStepPreview(ICanvasObject o) {
        // The old preview is removed only when clearing to null. Passing a new object just adds it
        // and replaces the reference.
        if (o != null) {
            addObject(o);
        }
        if ( (o == null) && (currentStepPreview != null) && 
            (!this.containsArgument(currentStepPreview)) 
        ) {
            removeObject(currentStepPreview);
        }
        currentStepPreview = o;
    }
    
    @Override
    protected void reset() {
        // Only the references are cleared here; the objects themselves are not removed by this
        // method.
        constructionPreview = null;
        currentStepPreview = null;
        super.reset();
    }
    
    @Override
    protected String getCommitName() {
        return SketchpadResources.formatMessage(
            typeId,
            constructionPreview
        );
    }
    
    public void sheetListChanged() {

    }

    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        // On a sheet switch the references are dropped without remove commands, so the next
        // invocation starts with no previews.
        constructionPreview = null;
        currentStepPreview = null;
    }

    @Override
    public void attach(IApplicationGlobal app, SheetController controller) {
        super.attach(app, controller);
        IWorkbook workbook = getWorkbook(); 
        // Removing before adding keeps repeated attach calls from registering this listener twice.
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);
    }
    
    @Override
    protected void updateTargetFrame(IFrame frame) {
        super.updateTargetFrame(frame);
        // Both flags are taken before any change. The construction preview is then taken out first
        // and put back last, with the step preview moved in between.
        boolean f1 = (constructionPreview != null) && 
            constructionPreview.getOwner() != frame;
        boolean f2 = (currentStepPreview != null) && 
            (currentStepPreview.getOwner() != frame);
        if (f1) {
            removeObject(constructionPreview);
        }
        if (f2) {
            removeObject(currentStepPreview);            
            addObject(currentStepPreview, frame);
        }
        if (f1) {
            addObject(constructionPreview, frame);            
        }
    }
}
