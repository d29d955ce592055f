/*
 * Shared base for canvas object factories, holding a display name, a factory id, a default
 * renderer and a uid generator seeded from the lower-cased name. It hands out uids that the given
 * checker reports as free, and declines to provide custom script wrappers.
 */
package sheet;

import java.util.Set;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.view.ObjectRenderer;

import labels.generator.SimpleUidGenerator;
import labels.generator.UidGenerator;
import persistence.AbstractTypeFactory;

/**
 * @see rus.sketchpad.model.ICanvasObjectFactory
 */
public abstract class AbstractCanvasObjectFactory extends AbstractTypeFactory implements ICanvasObjectFactory {

    protected final String name;
    protected final String factoryId;
    protected final UidGenerator idGenerator;
    protected final ObjectRenderer defaultView;

    protected AbstractCanvasObjectFactory (Set types, String name, String factoryId, ObjectRenderer view) {
        super (types);
        this.name = name;
        this.factoryId = factoryId;
        // Runs after name is assigned, because createIdGenerator reads it; a null name would throw
        // here.
        this.idGenerator = createIdGenerator ();
        this.defaultView = view;
    }


    public String generateUid (IUIDChecker checker) {
        // Loops with no limit, taking the generator's next candidate until the checker reports one
        // that is not in use.
        while (true) {
            final String uid = idGenerator.next ();
            if (!checker.isUidOccuped (uid)) {
                return uid;
            }
        }
    }

    public String getFactoryID () {
        return factoryId;
    }

    private UidGenerator createIdGenerator () {
        return new SimpleUidGenerator (name.toLowerCase ());
    }

    /**
     * Every object gets the same renderer passed to the constructor, whatever the argument.
     */
    public ObjectRenderer getStyleFactory (ICanvasObject object) {
        return defaultView;
    }

	/**
	 * Always false, consistent with toScriptable below throwing for any object.
	 */
	public boolean isSupported(ICanvasObject obj) {
		return false;
	}

	public Scriptable toScriptable(ICanvasObject obj, Scriptable parent) {
		throw new IllegalArgumentException("Customized wrappers not supported for " + obj);
	}
}
