/*
 * Turns a selection of canvas objects into a macro. Objects are split by their dependencies within
 * the selection into arguments, targets and free objects, each argument paired with the set of
 * types its dependents expect. buildMacro then serializes the targets, with each argument
 * registered under a positional id, and wraps the result in a MacroImpl; free objects must be
 * cleared with normalize first.
 */
package macro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.settings.Codec;
import app.settings.ObjectId;
import app.settings.StorageException;
import persistence.DataWriter;
import persistence.IdentityObjectRegistry;
import persistence.SimpleNode;
import rus.sketchpad.model.ICanvasObject;

public class MacroBuilder {
    private List argumentObjects;
    private List argumentTypes;
    private List targetObjects;
    private List freeObjects;

    public MacroBuilder(List objects) {
        classify(objects);
    }

    /**
     * Takes the split ready-made: each argument's only constraint is its own runtime class, and
     * there are no free objects.
     */
    public MacroBuilder( List argument, List targets ) {
        this.argumentObjects = argument;
        argumentTypes = new ArrayList(argument.size());
        for (ICanvasObject object : (List<ICanvasObject>) argument) {
            Class typeClass = object.getClass();
            Set types = new HashSet(1);
            types.add(typeClass);
            argumentTypes.add(types);
        }
        this.targetObjects = targets;
        freeObjects = Collections.EMPTY_LIST;
    }

    /**
     * Free means no links within the list, target means it depends on some listed object, argument
     * means only others depend on it; for points A, B and a line L through them, A and B are
     * arguments and L is a target.
     */
    private void classify(List objects) {
        argumentObjects = new ArrayList(objects.size() / 2);
        argumentTypes = new ArrayList(objects.size() / 2);
        targetObjects  = new ArrayList(objects.size() / 2);
        freeObjects    = new ArrayList(10);
        for (ICanvasObject object : (List<ICanvasObject>) objects) {
            boolean dependsOnOthers = false;
            boolean othersDependOnIt = false;
            Set types = new HashSet(5);
            for (ICanvasObject other : (List<ICanvasObject>) objects) {
                if (object.doesDependOn(other)) dependsOnOthers = true;
                if (other.doesDependOn(object)) {
                    othersDependOnIt = true;
                    collectParentTypes(object, other, types);
                }
            }
            if ( !(othersDependOnIt || dependsOnOthers) ) {
                freeObjects.add(object);
            } else if (!othersDependOnIt || dependsOnOthers) {
                targetObjects.add(object);
            } else {
                // Reached when a listed object depends on this one but the walk up its parents
                // never meets it.
                if (types.isEmpty()) throw new IllegalStateException("types can't be empty! (" + object + ")");
                argumentObjects.add(object);
                argumentTypes.add(types);
            }
        }
    }

    public List getArgumentObjects() {
        return argumentObjects;
    }

    public List getTargetObjects() {
        return targetObjects;
    }

    public List getFreeObjects() {
        return freeObjects;
    }

    public void normalize() {
        freeObjects.clear();
    }

    public MacroImpl buildMacro(Codec context) throws StorageException
    {
      if (!freeObjects.isEmpty()) throw new IllegalStateException("Can't build macro with free objects.");
      SimpleNode node = new SimpleNode();
      IdentityObjectRegistry identity = new IdentityObjectRegistry();
      int id = 0;
      for (ICanvasObject object : (List<ICanvasObject>) argumentObjects) {
          // The i-th argument gets id arg::::i, and MacroImpl.apply binds the i-th supplied object
          // to that same id, so this order fixes the argument order.
          identity.register(object, new ObjectId("arg::::"+(id)));
          id++;
      }
      DataWriter writer = new DataWriter(node, identity, context);
      writer.put(targetObjects);
      MacroArgumentImpl[] arguments = new MacroArgumentImpl[argumentTypes.size()];
      for (int i = 0; i < arguments.length; i++) {
          Set types = (Set) argumentTypes.get(i);
          ICanvasObject object = (ICanvasObject) argumentObjects.get(i);
          // Names join the object's name and index, so a point named A at index 0 becomes A-0.
          arguments[i] = new MacroArgumentImpl(object.getName()+"-"+i);
          arguments[i].setConstraints(types);
      }
      return new MacroImpl(arguments, node);
    }

    /**
     * Walks o2's parents recursively and, where a parent is the object itself, takes
     * o2.getParentType at that parent's index; for L with parents [A, B], A yields
     * getParentType(0).
     */
    private void collectParentTypes(ICanvasObject object, ICanvasObject o2, Collection types) {
        List parents = o2.getParents();
        int i = 0;
        for (ICanvasObject parent : (List<ICanvasObject>) parents) {
            if (parent == object)
                types.add(o2.getParentType(i));
            else
                collectParentTypes(object, parent, types);
            i++;
        }
    }
}
