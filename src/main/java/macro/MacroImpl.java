/*
 * Represents a macro as a stored construction plus its arguments. apply binds the supplied objects
 * to the argument ids, rebuilds the construction from storage and returns the result objects
 * together with the intermediate ones it created, the latter set to super-hidden. Changes to an
 * argument, the name or the description are sent to listeners, and save writes the children the
 * reader constructor expects.
 */
package macro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.settings.Codec;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.ObjectId;
import app.settings.StorageException;
import app.settings.StorageNode;
import app.sketchpad.scripting.ScriptingContext;
import persistence.DataReader;
import persistence.ReferenceResolver;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.view.Space;

/** Макро-команда. */
public final class MacroImpl implements Macro, ChangeListener {
    private String name = "";
    private String description = "";
    private final MacroArgument[] arguments;
    /**
     * Node from MacroBuilder.buildMacro or from storage; apply reads it through a new DataReader
     * on every call.
     */
    private final StorageNode construction;
    private final transient StrongChangeListenerList listeners = new StrongChangeListenerList(10);
    private final transient ChangeEvent changeEvent = new ChangeEvent(this);

    public MacroImpl(NodeReader reader) throws StorageException {
        name = reader.getChild("name").getString();
        description = reader.getChild("description").getString();
        construction = (StorageNode) reader.getChild("construction").getObject();
        List objects = (List) reader.getChild("arguments").getObject();
        // Subscribes to every argument, so renaming one argument is reported as a change of this
        // macro.
        arguments = (MacroArgument[]) objects.toArray(new MacroArgument[objects.size()]);
        for (MacroArgument argument : arguments)
            argument.addChangeListener(this);
    }

    public MacroImpl(MacroArgument[] arguments, StorageNode construction) {
        this.construction = construction;
        this.arguments = arguments;
        for (MacroArgument argument : arguments)
            argument.addChangeListener(this);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        assert description != null : "description  should not be null!";
        if (!this.description.equals(description)) {
            this.description = description;
            listeners.fireEvent(changeEvent);
        }
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return name;
    }

    public void setName( String name )
    {
      assert name != null : "name should not be null!";
      if( !this.name.equals( name ) )
      {
        this.name = name;
        listeners.fireEvent( changeEvent );
      }
    }

    public MacroArgument[] getArguments() {
        // Returns a copy of the array so callers can't reorder this macro's arguments; the
        // argument objects themselves are shared.
        return (MacroArgument[]) arguments.clone();
    }

    public List apply(List objects, Codec codec, ScriptingContext scriptingContext, Space space ) throws StorageException {
        ReferenceResolver resolver = new ReferenceResolver(construction);
        // The i-th object is bound to arg::::i, the id MacroBuilder gave the i-th argument, so the
        // list must follow the order of getArguments.
        for (int i = 0; i < objects.size(); i++) {
            ICanvasObject object = (ICanvasObject) objects.get(i);
            resolver.setValue(new ObjectId("arg::::" + i), object);
        }
        NodeReader context = new DataReader(construction, resolver, codec);
        // Set before getObject so both values are in the reader context while the construction is
        // decoded.
        context.set( "scripting-context", scriptingContext );
        context.set( "space", space );
        List result = (List) context.getObject();
        List list = new ArrayList(result.size() * 2 + 10);
        // Each canvas object the resolver holds that is neither a result nor an input is an
        // intermediate step; it is hidden and placed ahead of the results in the returned list.
        for (Object o : resolver.getIdToObjects().values()) {
            if (!result.contains(o) && !objects.contains(o) && o instanceof ICanvasObject) {
                ICanvasObject object = (ICanvasObject) o;
                object.setVisibility( Visibility.SUPERHIDDEN );
                list.add(object);
            }
        }
        list.addAll(result);
        return list;
    }

    public String getTypeID() {
        return "macro";
    }

    public void save(NodeWriter node) throws StorageException {
        node.openChild("name").putString(name);
        node.openChild("description").putString(description);
        node.openChild("construction").put(construction);
        node.openChild("arguments").put(Arrays.asList(arguments));
    }

    public String toString()
    {
      return getName();
    }

    public void addChangeListener( ChangeListener listener )
    {
      listeners.addListener( listener );
    }

    public void removeChangeListener( ChangeListener listener )
    {
      listeners.removeListener( listener );
    }

    public MacroItem copy() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /**
     * Fires with this macro as the source rather than the argument that changed.
     */
    public void stateChanged( ChangeEvent e )
    {
      listeners.fireChange( this );
    }
}
