/*
 * Loads the five stored sheet-related types: it registers their names with the type factory, then
 * builds each object by passing the same reader to the matching constructor. The names are held in
 * a static set that all instances share.
 */
package sheet;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.settings.NodeReader;
import app.settings.StorageException;
import persistence.AbstractTypeFactory;
import rus.sketchpad.view.NestedSpaceTransformer;
import rus.sketchpad.view.ScaledSpace;

/**
 * TypeProvider which simply have ability to load from stored format
 */
public class SheetLoader extends AbstractTypeFactory {
   private static final Log log = LogFactory.getLog(SheetLoader.class);

    /**
     * These names must match the strings that load compares, or a registered type would fall
     * through to the exception.
     */
    private final static Set types = new HashSet(10);
    static {
        types.add("sheet");
        types.add("sheet-settings");
        types.add("space-transformer");
        types.add("nested-space-transformer");

        types.add("sheet-template");
    }

    public SheetLoader() {
        super(types);
    }

    /**
     * load or create object from given nodeInput
     * @param nin - NodeReader to read from
     */
    public Object load(NodeReader nin) throws StorageException {
        // The "type" attribute picks the class. An unknown or missing type throws
        // StorageException.
        String type = nin.getAttribute("type");
        if ("sheet".equals(type))
            return new Sheet(nin);
        else if ("sheet-settings".equals(type))
            return new SheetSettings(nin);
        else if ("space-transformer".equals(type))
            return new ScaledSpace(nin);
        else if ("nested-space-transformer".equals(type))
            return new NestedSpaceTransformer(nin);
        else if ("sheet-template".equals(type))
            return new SheetTemplate(nin);

        throw new StorageException("Can't load object of type '" + type + "'");
    }
}
