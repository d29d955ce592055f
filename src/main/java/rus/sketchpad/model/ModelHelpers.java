/*
 * Static helpers over the canvas model for a few tasks: collecting the objects of a frame tree,
 * and ordering objects so each dependent comes before the objects it depends on. They also work
 * out which objects a drag moves through glue links, fix duplicate UIDs and labels, wrap additions
 * in undo transactions, and grow the logical canvas bounds to fit content. Dependency order comes
 * from a depth-first walk in which getChildren finds candidates that list the element as a parent.
 * Mode checks read the workbook's mode settings on every call, and the label helpers rescan every
 * object on the sheet each time.
 */
package rus.sketchpad.model;

import app.sketchpad.commands.AddObjectsCommand;
import app.sketchpad.commands.UndoTransaction;

import app.sketchpad.richtext.ObjectFilter;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import labels.generator.LabelGenerators;
import labels.generator.UidGenerator;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.Space;

import visitors.ObjectVisitor;

public final class ModelHelpers {
    /**
     * Limit on canvas width and height in logical units: normalizeCanvasSize stops growing the
     * bounds once either side exceeds it. A side of 999 can still grow, but a side of 1001 cannot.
     */
    public static final int MAX_CANVAS_SIZE = 1000;

    /**
     * Never instantiated; all members are static.
     */
    private ModelHelpers() {
    }

    /**
     * Calculate all direct and indirect interdependents of objects.
     */
    @SuppressWarnings({"unchecked"})
    public static List allDependencies(ICanvasObject item, final List candidates) {
        // The item itself is part of the result and comes after everything that depends on it. For
        // A parent of B and B parent of C, with candidates [A, B, C], the result is [C, B, A].
        return allDependencies(Collections.singletonList(item), candidates);
    }

    /**
     * Collect objects of frame and of all nested frames.
     */
    public static List allObjects(IFrame frame) {
        // When there are no nested frames, the list from getObjects is returned as is; only the
        // nested case builds a fresh list.
        List frames = frame.getFrames();
        List objects = frame.getObjects();
        if (frames.isEmpty()) return objects;
        List result = new ArrayList(objects.size() * 2);
        result.addAll(objects);
        for (Object o : frames) {
            // Each entry of getFrames is cast to IFrameObject, and its objects, along with those
            // of its own nested frames, are appended in order.
            allObjects((IFrameObject) o, result);
        }
        return result;
    }

    /**
     * Collect objects of frame and of all nested frames into provided list.
     */
    public static void allObjects(IFrame frame, List result) {
        List frames = frame.getFrames();
        // Objects are appended before the recursion, so each frame's objects come before those of
        // its nested frames.
        result.addAll(frame.getObjects());
        if (frames.isEmpty()) return;
        for (Object o : frames) {
            allObjects((IFrameObject) o, result);
        }
    }

    /**
     * Calculate lists of direct and indirect dependents of objects.
     */
    public static List allDependencies(final List items, final List candidates) {
        // Without owner links only glue parents count, so objects inside a frame object are not
        // pulled in just because the frame is.
        return allDependencies(items, candidates, false);
    }

    /**
     * Calculate lists of direct and indirect dependents of objects.
     */
    public static List allDependencies(final List items, final List candidates, boolean includeOwner) {
        return sortChildToParent(items, candidates, includeOwner);
    }

    /**
     * Depth-first post-order walk: each dependent found among the candidates is emitted before the
     * object it depends on, and each object appears at most once. Items need not be among the
     * candidates, but dependents are only looked up there. The parent relation must be acyclic,
     * because an object enters stopper only after its children have been visited.
     */
    public static List sortChildToParent(final List items, final List candidates, boolean includeOwner) {
        List result = new ArrayList(items.size() * 2);
        // Holds objects already emitted. If D depends on both B and C, visiting C after B finds D
        // here and does not emit it again.
        Set stopper = new HashSet(items.size() * 2); //to remember visited parent objects
        for (Iterator i = items.iterator(); i.hasNext();) {
            ICanvasObject element = (ICanvasObject) i.next();
            visitChildFirst(element, candidates, result, stopper, includeOwner);
        }
        return result;
    }

    private static void visitChildFirst(ICanvasObject element, List candidates, List result, Set stopper, boolean includeOwner) {
        if (stopper.contains(element)) return;
        for (Iterator i = getChildren(element, candidates, includeOwner).iterator(); i.hasNext();) {
            ICanvasObject candidate = (ICanvasObject) i.next();
            visitChildFirst(candidate, candidates, result, stopper, includeOwner);
        }
        // Added only after all of its children, which is what puts dependents ahead of their
        // parents.
        result.add(element);
        stopper.add(element);
    }

    /**
     * Scans every candidate on each call and keeps candidate order. A candidate matches when its
     * parent list contains element or, with includeOwner, when its owner is that very instance, as
     * for objects inside a frame object. A candidate that passes both tests is added once.
     */
    public static List getChildren(ICanvasObject element, List candidates, boolean includeOwner) {
        List result = new ArrayList(10);
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            ICanvasObject candidate = (ICanvasObject) i.next();
            if (candidate.getParents().contains(element)) {
                result.add(candidate);
            } else if (includeOwner && candidate.getOwner() == element) {
                result.add(candidate);
            }
        }
        return result;
    }

    public static void removeWithChildren(ICanvasObject object, IFrame frame) {
        // Dependents are searched only among this frame's direct objects. They come back child
        // first with the object itself last, so each dependent leaves the frame before what it
        // depends on.
        List objects = allDependencies(object, frame.getObjects());
        for (Iterator i = objects.iterator(); i.hasNext();) {
            ICanvasObject dependent = (ICanvasObject) i.next();
            frame.removeObject(dependent);
        }
    }

    public static UndoTransaction addObjectUndoable(ISheet sheet, IFrame parent, ICanvasObject obj, String undoDescription) {
        // Builds a transaction holding a single command and commits it under undoDescription, so
        // the addition forms one undo step; the committed transaction is returned.
        UndoTransaction us = sheet.getUndoManager().beginUnownedTransaction(false);
        AddObjectsCommand cmd = new AddObjectsCommand(parent, obj);
        us.addCommand(cmd);
        us.commitWithDescription(undoDescription);
        return us;
    }

    public static UndoTransaction addObjectUndoable(ISheet sheet, IFrame parent, ICanvasObject obj) {
        // The description text comes from this resource key, formatted with the object.
        String key = "undo.add.description";
        String undoDescription = SketchpadResources.formatUndo(key, obj);
        return addObjectUndoable(sheet, parent, obj, undoDescription);
    }

    /**
     * Fills found with object-to-delta entries for a drag by delta. Every movable object starts
     * with delta, propagateToParents pushes movement up through the glue, and then entries that
     * should not be moved directly are pruned.
     */
    public static void findMovableParents(Collection objects, Map found, ISheet sheet, Vector2D delta) {
        for (Iterator i = objects.iterator(); i.hasNext();) {
            ICanvasObject item = (ICanvasObject) i.next();
            if (isMovable(item, sheet)) {
                found.put(item, delta);
            }
        }
        propagateToParents(objects, found, sheet, delta);
        //drop objects that are not directly movable, and objects whose movement
        //equals the movement already computed for a parent and transferred by their glue
        List parentsMovement = new ArrayList(found.keySet());
        for (Iterator j = parentsMovement.iterator(); j.hasNext();) {
            ICanvasObject object = (ICanvasObject) j.next();
            if (!object.isDirectlyMovable()) {
                found.remove(object);
            } else {
                IGlue glue = object.getGlue();
                List parents = glue.getParents();
                if (!glue.getParents().isEmpty()) {
                    int desiredCount = parents.size();
                    for (int k = 0; k < desiredCount; k++) {
                        ICanvasObject parent = (ICanvasObject) parents.get(k);
                        Vector2D existingDelta = (Vector2D) found.get(parent);
                        Vector2D deltaToAdd = glue.transferMovement(k, delta);
                        // Example: with delta (2,3), found[A] = (2,3) and transferMovement(k,
                        // delta) giving (2,3), the object is dropped; if the transfer gave (1,0),
                        // it stays.
                        if (delta.equals(existingDelta) && existingDelta.equals(deltaToAdd)) {
                            found.remove(object);
                        }
                    }
                }
            }
        }
    }

    /**
     * Level-by-level recursion: parents whose entries were added or changed form the next level,
     * and the recursion ends on an empty set. Only valid, movable items pass movement on, but
     * their parents are queued whether or not they are movable themselves.
     */
    private static void propagateToParents(Collection items, Map found, ISheet sheet, Vector2D delta) {
        if (items.isEmpty()) return;
        Set newItems = new HashSet();
        for (Iterator i = items.iterator(); i.hasNext();) {
            ICanvasObject item = (ICanvasObject) i.next();
            if (item.isValid() && isMovable(item, sheet)) {
                IGlue glue = item.getGlue();
                List parents = glue.getParents();
                for (int j = 0, len = parents.size(); j < len; j++) {
                    ICanvasObject parent = (ICanvasObject) parents.get(j);
                    // The item's own recorded delta is transferred rather than the drag delta, so
                    // chains of glue compound their transfers.
                    Vector2D itemDelta = (Vector2D) found.get(item);
                    Vector2D deltaToAdd = glue.transferMovement(j, itemDelta);
                    Vector2D parentExistingDelta = (Vector2D) found.get(parent);
                    // Conflicting requests reset a parent to the full drag delta. If one child
                    // asked for (1,0) and another transfers (0,1), the parent ends up with delta
                    // and is visited again.
                    if ((parentExistingDelta != null) && !parentExistingDelta.equals(deltaToAdd)) {
                        found.put(parent, delta);
                        newItems.add(parent);
                    } else if (parentExistingDelta == null) {
                        found.put(parent, deltaToAdd);
                        newItems.add(parent);
                    }
                }
            }
        }
        propagateToParents(newItems, found, sheet, delta);
    }

    /**
     * Removes rejected objects in place through the iterator, so the collection must support
     * Iterator.remove.
     */
    public static void filter(Collection vertices, ObjectFilter filter) {
        for (Iterator i = vertices.iterator(); i.hasNext();) {
            ICanvasObject ang = (ICanvasObject) i.next();
            if (!filter.evaluate(ang)) {
                i.remove();
            }
        }
    }

    /**
     * Unlike filter, this leaves the source untouched and returns a new list of the accepted
     * objects in iteration order.
     */
    public static List findObjects(Collection vertices, ObjectFilter filter) {
        List result = new ArrayList(10);
        for (Iterator i = vertices.iterator(); i.hasNext();) {
            ICanvasObject ang = (ICanvasObject) i.next();
            if (filter.evaluate(ang)) {
                result.add(ang);
            }
        }
        return result;
    }

    public static void visit(Collection items, ObjectVisitor visitor) {
        for (Iterator i = items.iterator(); i.hasNext();) {
            ICanvasObject ang = (ICanvasObject) i.next();
            visitor.visit(ang);
        }
    }

    public static void visit(IFrame frame, ObjectVisitor visitor) {
        // Only the frame's direct objects are visited, not those of nested frames.
        Collection items = frame.getObjects();
        visit(items, visitor);
    }

    /**
     * Simple but on each call it returns new result.
     */
    public static List descendants(IFrame frame) {
        // Each frame object is replaced by its own expansion, which ends with the frame itself,
        // and the given frame is appended last. A root R holding point P and frame object F, where
        // F holds Q, gives [P, Q, F, R].
        List result = new ArrayList();
        Collection children = frame.getObjects();
        for (Iterator i = children.iterator(); i.hasNext();) {
            ICanvasObject child = (ICanvasObject) i.next();
            if (child instanceof IFrameObject) {
                result.addAll(descendants((IFrameObject) child));
            } else {
                result.add(child);
            }
        }
        result.add(frame);
        return result;
    }

    /**
     * Determine minimal Zorder of provided objects.
     */
    public static int getMinZOrder(ICanvasObject... items) {
        // With no items the result stays Integer.MAX_VALUE.
        int zorder = Integer.MAX_VALUE;
        for (ICanvasObject item : items) {
            if (item.getZOrder() < zorder) {
                zorder = item.getZOrder();
            }
        }
        return zorder;
    }

    /**
     * Determine minimal Zorder of objects in provided collection.
     */
    public static int getMinZOrder(Collection items) {
        // An empty collection yields Integer.MAX_VALUE.
        int zorder = Integer.MAX_VALUE;
        for (Iterator i = items.iterator(); i.hasNext();) {
            ICanvasObject item = (ICanvasObject) i.next();
            if (item.getZOrder() < zorder) {
                zorder = item.getZOrder();
            }
        }
        return zorder;
    }

    /**
     * Modes helpers.
     */
    public static boolean isEditable(ICanvasObject object, ISheet sheet) {
        // Each mode check reads the workbook's current mode settings anew, so results follow mode
        // changes without caching.
        return sheet.getWorkbook().getModeSettings().canEdit(object);
    }

    public static boolean isSelectable(ICanvasObject object, ISheet sheet) {
        return sheet.getWorkbook().getModeSettings().canSelect(object);
    }

    public static boolean isMovable(ICanvasObject object, ISheet sheet) {
        return sheet.getWorkbook().getModeSettings().canMove(object);
    }

    public static boolean isRemovable(ICanvasObject object, ISheet sheet) {
        return sheet.getWorkbook().getModeSettings().canRemove(object);
    }

    public static boolean isEditor(ISheet sheet) {
        return sheet.getWorkbook().getModeSettings().isEditorMode();
    }

    /**
     * Gives each object a UID that is unused both by the oracle and by earlier objects in this
     * list, keeping the current UID when possible. uids tracks the UIDs assigned in this call, so
     * no two objects of the list end up sharing one, whatever the oracle reports. A vetoed setUid
     * also leads to a fresh UID, and the loop repeats until one is accepted, with no retry limit.
     */
    public static void updateUids(List objects, IUIDChecker oracle) {
        Set uids = new HashSet(objects.size() * 3 / 2);
        for (Iterator i = objects.iterator(); i.hasNext();) {
            ICanvasObject object = (ICanvasObject) i.next();
            String uid = object.getUid();
            boolean propertySet = false;
            while (!propertySet) {
                if (uids.contains(uid) || oracle.isUidOccuped(uid)) {
                    uid = object.getFactory().generateUid(oracle);
                } else {
                    try {
                        object.setUid(uid);
                        propertySet = true;
                        uids.add(uid);
                    } catch (PropertyVetoException e) {
                        uid = object.getFactory().generateUid(oracle);
                    }
                }
            }
        }
    }

    public static void updateLabels(List objects, ISheet sheet) {
        // Every labelable among the sheet's descendants, frames included, contributes its label
        // with HTML tags stripped, so comparisons ignore markup.
        List allObjects = descendants(sheet.getRootFrame());
        Set labels = new HashSet(allObjects.size() * 2);
        //add all labels used
        for (Iterator i = allObjects.iterator(); i.hasNext();) {
            Object ang = i.next();
            if (ang instanceof ILabelable) {
                ILabelable labelable = (ILabelable) ang;
                labels.add(HtmlUtils.stripTags(labelable.getLabel()));
            }
        }
        UidGenerator gen = null;
        //check against this labels and replace dupes if any
        for (Iterator i = objects.iterator(); i.hasNext();) {
            Object a = i.next();
            if (a instanceof ILabelable) {
                ILabelable labelable = (ILabelable) a;
                ILabelableFactory factory = (ILabelableFactory) labelable.getFactory();
                // The generator is reset only when it differs from the previous object's.
                // Consecutive objects that share a factory generator therefore continue one
                // sequence instead of restarting it and retrying the same values.
                if (factory.getLabelGenerator() != gen) {
                    gen = factory.getLabelGenerator();
                    gen.reset();
                }
                String label = labelable.getLabel();
                String check = label;
                // Empty labels are left as they are and are not recorded.
                if (check.length() > 0) {
                    // Replacement values come from the generator until the stripped text is free.
                    // The free value is then recorded, so later objects in the list cannot take
                    // it.
                    for (boolean ready = false; !ready;) {
                        String tagger = HtmlUtils.stripTags(check);
                        if (labels.contains(tagger)) {
                            check = gen.next();
                        } else {
                            labels.add(tagger);
                            // The stored label keeps its markup; only the lookup uses the stripped
                            // text.
                            labelable.setLabel(check);
                            ready = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Return similar style label for the object.
     */
    public static String createLabel(ISheet sheet, ILabelable object) {
        UidGenerator generator = null;
        // Points take labels from the point generator, and every other labelable from the curve
        // generator.
        if (object instanceof IPointObject) {
            generator = LabelGenerators.pointUid;
        } else {
            generator = LabelGenerators.curveUid;
        }
        return createLabel(sheet, generator, object);
    }

    /**
     * Return similar style label for the object.
     */
    public static String createLabel(ISheet sheet, UidGenerator generator, ILabelable object) {
        // The reset makes each call start the generator sequence from its beginning, so the first
        // free value is returned. With A and B in use and a sequence A, B, C, the result is C.
        generator.reset();
        List allObjects = descendants(sheet.getRootFrame());
        Set labels = new HashSet(allObjects.size() * 2);
        //add all labels used
        for (Iterator i = allObjects.iterator(); i.hasNext();) {
            Object ang = i.next();
            if (ang instanceof ILabelable) {
                ILabelable labelable = (ILabelable) ang;
                labels.add(HtmlUtils.stripTags(labelable.getLabel()));
            }
        }
        // The object's own label, as getLabel returns it, is removed from the used set so the
        // object may receive its current label again.
        labels.remove(object.getLabel());
        String check;
        do {
            // Loops until the generator yields an unused label, so the generator must eventually
            // produce one.
            check = generator.next();
        } while (labels.contains(HtmlUtils.stripTags(check)));
        return check;
    }

    /**
     * Return similar label relative to provided one.
     */
    public static String deriveLabel(String label, ISheet sheet) {
        List allObjects = descendants(sheet.getRootFrame());
        Set labels = new HashSet(allObjects.size() * 2);
        //add all labels used
        for (Iterator i = allObjects.iterator(); i.hasNext();) {
            Object ang = i.next();
            if (ang instanceof ILabelable) {
                ILabelable labelable = (ILabelable) ang;
                labels.add(HtmlUtils.stripTags(labelable.getLabel()));
            }
        }
        // A label not yet in use is returned unchanged.
        String check = label;
        while (labels.contains(HtmlUtils.stripTags(check))) {
            // Markup is removed before the point generator is asked for a follow-on label. When it
            // has none, its next plain value is tried, and the loop repeats until the candidate is
            // free.
            String body = HtmlUtils.getBody(check);
            String labelText = HtmlUtils.unwrapParagraph(body);
            String newLabel = LabelGenerators.pointUid.nextLabel(labelText);
            if (newLabel != null) {
                check = newLabel;
            } else {
                check = LabelGenerators.pointUid.next();
            }
        }
        return check;
    }

    public static void normalizeCanvasSize(ISheet sheet, EditorView view) {
        // This bounds object is grown in place below and compared with the space frame afterwards.
        Rectangle2D bounds = sheet.getLogicalCanvasBounds();
        Point2D p = view.getViewportCenter();
        Space space = sheet.getRootFrame().getSpace();
        // The viewport centre is captured as a logical vector before the bounds change. It is
        // turned back into a point only after setLogicalCanvasBounds, so the point passed on
        // matches the same logical position under the mapping that holds afterwards.
        final Vector2D v = space.toVector((int) p.getX(), (int) p.getY());
        List allObjects = ModelHelpers.descendants(sheet.getRootFrame());
        for (Iterator i = allObjects.iterator(); i.hasNext();) {
            ICanvasObject object = (ICanvasObject) i.next();
            // Only valid, visible points and components count: points supply their vector, and
            // components supply their origin.
            if (object.isValid() && object.getVisibility().isVisible()
                    && (object instanceof IPointObject || object instanceof IComponentObject)) {
                if (object instanceof IPointObject) {
                    IPointObject pointObject = (IPointObject) object;
                    Vector2D v2 = pointObject.getVector();
                    //grow bounds only for points outside them, and only while
                    //the logical space does not exceed MAX_CANVAS_SIZE
                    if (!bounds.contains(v2.x, v2.y) && bounds.getWidth() <= MAX_CANVAS_SIZE
                            && bounds.getHeight() <= MAX_CANVAS_SIZE) {
                        // Each point outside the bounds is added to them, and the bounds are then
                        // inflated by 0.5 through GeometryUtils. Once either side exceeds
                        // MAX_CANVAS_SIZE, later points are ignored.
                        bounds.add(v2.x, v2.y);
                        GeometryUtils.inflateInPlace(bounds, 0.5);
                    }
                } else {
                    IComponentObject componentObject = (IComponentObject) object;
                    Vector2D v2 = componentObject.getOrigin();
                    if (!bounds.contains(v2.x, v2.y) && bounds.getWidth() <= MAX_CANVAS_SIZE
                            && bounds.getHeight() <= MAX_CANVAS_SIZE) {
                        bounds.add(v2.x, v2.y);
                        GeometryUtils.inflateInPlace(bounds, 0.5);
                    }
                }
            }
        }
        // Nothing changes, and no task is scheduled, when the grown bounds equal the current space
        // frame.
        if (!space.getFrame().equals(bounds)) {
            sheet.setLogicalCanvasBounds(bounds);
            p = space.vectorToPoint(v);
            Runnable task = new CanvasPointTask(view, p);
            // The view update is queued on the Swing event thread rather than run immediately.
            SwingUtilities.invokeLater(task);
        }
    }

    public static IFrame getRoot(ICanvasObject object) {
        // Walks up the owner chain to the topmost frame. An unattached frame is its own root,
        // while any other unattached object raises IllegalArgumentException. A point in frame F
        // inside root R yields R.
        IFrame owner = object.getOwner();
        if (owner == null) {
            if (object instanceof IFrame) {
                return (IFrame) object;
            }
            throw new IllegalArgumentException("Object " + object + " is not attached");
        }
        while (owner.getOwner() != null) {
            owner = owner.getOwner();
        }
        return owner;
    }
}
