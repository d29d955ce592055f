/*
 * Implements a macro folder that owns ordered lists of macros and subgroups. The group listens to
 * every child it holds and re-fires any child change as its own event, so an edit deep in the tree
 * reaches listeners at the root, such as the library that saves it. Adding ignores items already
 * present, removal through removeGroup, removeMacro or clear detaches the group from the child,
 * and each effective change fires the single shared changeEvent. Ids are names, so findById
 * matches by name.
 */
package macro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.StrongChangeListenerList;

public class MacroGroupImpl implements MacroGroup, ChangeListener {
    private String name = "";
    private String description = "";
    private final List macros;
    private final List groups;
    private final StrongChangeListenerList listeners = new StrongChangeListenerList(10);
    /**
     * One event object, with this group as its source, is reused for every notification.
     */
    private final ChangeEvent changeEvent = new ChangeEvent(this);

    public MacroGroupImpl() {
        this("", "");
    }

    /**
     * Subscribes to each loaded child so that edits made after loading still bubble up.
     */
    public MacroGroupImpl(NodeReader reader) throws StorageException {
        name = reader.getChild("name").getString();
        description = reader.getChild("description").getString();

        macros = (List) reader.getChild("macros").getObject();
        groups = (List) reader.getChild("groups").getObject();

        for (Macro macro : (List<Macro>) macros)
            macro.addChangeListener(this);

        for (MacroGroup group : (List<MacroGroup>) groups)
            group.addChangeListener( this );
    }

    public MacroGroupImpl(String name, String description) {
        this.name = name;
        this.description = description;
        macros = new ArrayList();
        groups = new ArrayList();
    }

    public String getTypeID() {
        return "macro-group";
    }

    public String getName() {
        return name;
    }

    /**
     * The name doubles as the id, so findById returns the first item found with a given name.
     */
    public String getId() {
        return name;
    }

    public void setName( String name )
    {
      assert name != null : "name can't be null!";
      // Fires only on a real change, so setting the same name twice notifies once.
      if( !this.name.equals( name ) )
      {
        this.name = name;
        listeners.fireEvent( changeEvent );
      }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description )
    {
      assert description != null : "Description can't be null!";
      if( !this.description.equals( description ) )
      {
        this.description = description;
        listeners.fireEvent( changeEvent );
      }
    }

    public MacroGroup newSubgroup() {
        // The new subgroup starts with the default name and description from resources and is
        // already attached and announced through addGroup.
        MacroGroupImpl group = new MacroGroupImpl(SketchpadResources.getString("macro.library.default.name"), SketchpadResources.getString("macro.library.default.description"));
        addGroup( group );
        return group;
    }

    public List getMacros() {
        return macros;
    }

    public List getGroups() {
        return groups;
    }

    public void addGroup( MacroGroup group )
    {
      // contains uses equals, so an equal group is not added twice and no duplicate subscription
      // is made.
      if( !groups.contains( group ) )
      {
        groups.add( group );
        group.addChangeListener( this );
        listeners.fireEvent( changeEvent );
      }
    }

    public void removeGroup( MacroGroup group )
    {
      if( groups.remove( group ) )
      {
        group.removeChangeListener( this );
        listeners.fireEvent( changeEvent );
      }
    }

    public void addMacro( Macro macro )
    {
      if( !macros.contains( macro ) )
      {
        macros.add( macro );
        macro.addChangeListener( this );
        listeners.fireEvent( changeEvent );
      }
    }

    public void insertMacro( Macro macro, int index )
    {
      if( !macros.contains( macro ) )
      {
        // index follows List.add rules: 0 to size inclusive, otherwise IndexOutOfBoundsException.
        macros.add( index, macro );
        macro.addChangeListener( this );
        listeners.fireEvent( changeEvent );
      }
    }

    public void removeMacro( Macro macro )
    {
      if( macros.remove( macro ) )
      {
        macro.removeChangeListener( this );
        listeners.fireEvent( changeEvent );
      }
    }

    public void removeMacroAt( int index )
    {
      // An index outside the list throws before any listener is touched.
      Macro macro = (Macro) macros.remove( index );
      macro.removeChangeListener( this );
      listeners.fireEvent( changeEvent );
    }

    /**
     * Tries this group's macros, then its direct subgroups, then each subgroup recursively,
     * stopping at the first removal; a removal inside a subgroup reaches this group's listeners
     * through stateChanged.
     */
    public boolean removeItem( MacroItem item ) {
        boolean removed = macros.remove( item );
        if (removed) {
            listeners.fireEvent( changeEvent );
            return true;
        }
        removed = groups.remove( item );
        if (removed) {
            listeners.fireEvent( changeEvent );
            return true;
        }
        for (MacroGroup group : (List<MacroGroup>) groups)
            if (group.removeItem( item )) return true;
        return false;
    }

    public void addChangeListener( ChangeListener listener )
    {
      listeners.addListener(listener);
    }

    public void removeChangeListener( ChangeListener listener )
    {
      listeners.removeListener(listener);
    }

    public ChangeListener[] getListeners()
    {
      return listeners.getListeners();
    }

    public void clear()
    {
        // Removing through the iterator drops each child while the loop walks the list; one event
        // is fired at the end for the whole clear.
        for( Iterator iterator = macros.iterator(); iterator.hasNext(); )
        {
            Macro macro = (Macro) iterator.next();
            macro.removeChangeListener( this );
            iterator.remove();
        }
        for( Iterator iterator = groups.iterator(); iterator.hasNext(); )
        {
            MacroGroup group = (MacroGroup) iterator.next();
            group.removeChangeListener( this );
            iterator.remove();
        }
        listeners.fireEvent( changeEvent );
    }

    /**
     * A child's event is replaced by this group's own event, so listeners see this group as the
     * source.
     */
    public void stateChanged( ChangeEvent e )
    {
      listeners.fireEvent( changeEvent );
    }

    public String toString() {
        return name;
    }

    /**
     * Depth-first: this group's macros first, then each subgroup's own id before its contents;
     * this group's own id is not checked, and null comes back when nothing matches.
     */
    public MacroItem findById( String id ) {
        for (Macro macro : (List<Macro>) macros)
            if (macro.getId().equals( id )) return macro;
        for (MacroGroup group : (List<MacroGroup>) groups) {
            if (group.getId().equals( id )) return group;
            MacroItem item = group.findById( id );
            if (item != null) return item;
        }

        return null;
    }

    /**
     * Macros match by equals, subgroups by identity, with nested groups searched as well.
     */
    public boolean containsItem( MacroItem item ) {
        if (macros.contains( item )) return true;
        for (MacroGroup group : (List<MacroGroup>) groups) {
            if (group == item) return true;
            if (group.containsItem( item )) return true;
        }
        return false;
    }

    /**
     * Subgroups are copied recursively, but macros are shared, so the copy also listens to the
     * same macro objects.
     */
    public MacroItem copy() {
        MacroGroupImpl copy = new MacroGroupImpl( name, description );
        for (Macro macro : (List<Macro>) macros)
            copy.addMacro( macro );
        for (MacroGroup group : (List<MacroGroup>) groups)
            copy.addGroup( (MacroGroup) group.copy() );
        return copy;
    }

    public void save(NodeWriter node) throws StorageException {
        node.openChild("name").putString( name );
        node.openChild("description").putString( description );
        node.openChild("macros").put( macros );
        node.openChild("groups").put( groups );
    }
}
