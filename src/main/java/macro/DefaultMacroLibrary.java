/*
 * Holds a macro library made of two groups: a system group read from an XML content source and a
 * local group set from outside. The constructor parses the source through ValueCodec and falls
 * back to an empty system group when loading fails. The library listens to both groups, and a
 * change in either one rewrites the system group back to the same source as XML. Lookup by id
 * tries the local group before the system group, and combineGroups merges both into one new group.
 */
package macro;

import java.io.Writer;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.settings.Codec;
import app.settings.ValueCodec;
import org.jdom.Document;
import org.jdom.Element;
import persistence.SimpleNode;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.helpers.ContentSource;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.input.SAXBuilder;

public class DefaultMacroLibrary implements MacroLibrary, ChangeListener {
    private static final Log log = LogFactory.getLog(DefaultMacroLibrary.class);
    /**
     * Outside listeners; in this class they are notified only when setLocalGroup replaces the
     * local group, not when a group's content changes.
     */
    private final StrongChangeListenerList listeners = new StrongChangeListenerList(5);
    private final Codec context;
    private MacroGroup systemGroup;
    private MacroGroup localGroup;
    private final ContentSource resource;

    public DefaultMacroLibrary( Codec context, ContentSource resource ) {
        this.context = context;
        this.resource = resource;
        localGroup = new MacroGroupImpl(SketchpadResources.getString("macro.library.local.name"),
                SketchpadResources.getString("macro.library.local.description"));
        try {
            // Any parse or codec failure, including a root object that is not a MacroGroup, lands
            // in the catch below.
            systemGroup = (MacroGroup) ValueCodec.load(new SAXBuilder().build(resource.getReader()).getRootElement(), context).getObject();
        } catch (Exception e) {
            log.error("Can't load macros from resource " + resource, e);
            systemGroup = new MacroGroupImpl(SketchpadResources.getString("macro.library.global.name"),
                    SketchpadResources.getString("macro.library.global.description"));
        }
        // Registered in both branches, so edits to the system group always reach stateChanged and
        // get saved.
        systemGroup.addChangeListener( this );
    }

    public MacroGroup getSystemGroup() {
        return systemGroup;
    }

    public void setLocalGroup( MacroGroup localGroup ) {
        MacroGroup old = this.localGroup;
        if (old != null) old.removeChangeListener( this );
        this.localGroup = localGroup;
        this.localGroup.addChangeListener( this );
        // Listeners that others attached to the old group move to the new one, so views keep
        // getting events after the swap; this library was detached first, so it is not among those
        // moved.
        if (old != null) {
            ChangeListener[] listeners = old.getListeners();
            for (int i=0; i<listeners.length; i++) {
                ChangeListener listener = listeners[i];
                old.removeChangeListener( listener );
                localGroup.addChangeListener( listener );
            }
        }
        this.listeners.fireChange( this );
    }

    public MacroGroup createLocalGroup() {
        return new MacroGroupImpl(SketchpadResources.getString("macro.library.local.name"),
                SketchpadResources.getString("macro.library.local.description"));
    }

    public MacroGroup getLocalGroup() {
        return localGroup;
    }

    public MacroItem findById( String id ) {
        // Local items win: an id present in both groups resolves to the local one, and null comes
        // back when neither group has it.
        MacroItem item = localGroup.findById( id ); if (item != null) return item;
                        item = systemGroup.findById(  id ); if (item != null) return item;
        return item;
    }

    /**
     * Runs on every change bubbling up from either group, but writes only the system group,
     * pretty-printed as UTF-8 XML under a root element named group.
     */
    public void stateChanged( ChangeEvent e ) {
        try {
            SimpleNode node = new SimpleNode();
            ValueCodec.createWriter(node, context).put( systemGroup );
            Element element = new Element("group");
            ValueCodec.writeNode(node, element);
            XMLOutputter writer = new XMLOutputter();
            writer.setFormat(Format.getPrettyFormat());
            writer.getFormat().setEncoding("UTF-8");
            writer.getFormat().setOmitDeclaration(false);
            writer.getFormat().setOmitEncoding(false);
            Writer out = resource.getWriter();
            try {
                writer.output(new Document(element), out);
            } catch ( Exception ex ) {
                log.error("Error in saving macros", ex);
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            log.error("Error saving macros", ex);
        }
    }

    public void addChangeListener( ChangeListener listener ) {
        this.listeners.addListener( listener );
    }

    public void removeChangeListener( ChangeListener listener ) {
        this.listeners.removeListener( listener );
    }

    public String toString() {
      return SketchpadResources.getString("macro.library.name");
    }

    /**
     * Adds local subgroups, then system subgroups, then local macros, then system macros, by
     * reference; addGroup and addMacro skip an item equal to one already added.
     */
    public static MacroGroup combineGroups(MacroLibrary library) {
        MacroGroup result = new MacroGroupImpl(SketchpadResources.getString("gui.dialogs.exportasapplet.avaliable-macros"),
                SketchpadResources.getString("gui.dialogs.exportasapplet.avaliable-macros"));
        MacroGroup localGroup = library.getLocalGroup();
        MacroGroup systemGroup = library.getSystemGroup();

        for (MacroGroup group : (List<MacroGroup>) localGroup.getGroups())
            result.addGroup(group);
        for (MacroGroup group : (List<MacroGroup>) systemGroup.getGroups())
            result.addGroup(group);
        for (Macro macro : (List<Macro>) localGroup.getMacros())
            result.addMacro(macro);
        for (Macro macro : (List<Macro>) systemGroup.getMacros())
            result.addMacro(macro);
        return result;
    }
}
