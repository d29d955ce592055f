/*
 * Turns construction objects into undoable commands in the tool's current transaction. Proxies
 * that stand for several objects are first unwrapped into their underlying objects, and each one
 * is handled on its own. When the label template asks for it, a newly added point also gets a
 * label added in the same transaction. The commit name is built from the unwrapped objects of the
 * construction preview.
 */
package rus.sketchpad.control.impl.fsm;

import java.util.List;

import app.sketchpad.commands.AddObjectsCommand;
import app.sketchpad.commands.RemoveObjectsCommand;
import app.sketchpad.richtext.ObjectFilter;
import label.LabelTemplate;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;

public abstract class ConstructionTool extends PreviewTool {
    public final ObjectFilter constructionFilter = new SelectableObjectFilter(this);
    
    public ConstructionTool(String key, String name, boolean pinned) {
        super(key, name, pinned);
    }
    
    @Override
    public void addObject(ICanvasObject o, IFrame targetFrame) {
        for (ICanvasObject c : (List<ICanvasObject>) CanvasObjectProxies.unwrapObjects(o)) {
             // Objects already in the target frame are skipped, so adding the same preview twice
             // records no second command.
             if (!targetFrame.contains(c, false)) {
                getTransaction().addCommand(new AddObjectsCommand(
                        targetFrame, c
                ));
                LabelTemplate tmpl = getApplication().getConstructionDefaults().
                        getLabelTemplate();
                 
                // Only points get an automatic label. Its add command follows the point's, so undo
                // and redo keep the point and its label together.
                if ( (tmpl.isAutoLabelPoint()) && (c instanceof IPointObject) ) {
                    ILabelObject lbl = SketchObjectFactory.createLabel(getSheet());
                    tmpl.setup(lbl);
                    ((IPointObject)c).stickLabel(lbl, Vector2D.ZERO, tmpl.getDistance());
                    getTransaction().addCommand(new AddObjectsCommand(
                        targetFrame, lbl
                    ));
                } 
            }
        }
    }
    
    @Override
    public void removeObject(ICanvasObject o) {
        for (ICanvasObject c : (List<ICanvasObject>) CanvasObjectProxies.unwrapObjects(o)) {
            IFrame frame = c.getOwner();
            // Objects with no owner, or not found in their owner, get no remove command.
            if ((frame != null) && (frame.contains(c, false))) {
                getTransaction().addCommand(new RemoveObjectsCommand(c));
            }
        }
    }

    @Override
    protected String getCommitName() {
        // The message receives every unwrapped object as a separate format argument, not the proxy
        // itself.
        return SketchpadResources.formatMessage(typeId,
            CanvasObjectProxies.unwrapObjects(constructionPreview).toArray()
        );
    }
}
