package rus.sketchpad.global;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.AppFrame;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.view.HtmlUtils;

/**
 * Utility class to store Swing and i18n Java resources.  Supports message localization and formatting
 * and provides access to commonly used resources. 
 * 
 */
public class SketchpadResources {

    /**
     * All state is static. loadResources must run before getString, formatMessage,
     * getResourceBundle or getCursorByName, which otherwise throw IllegalStateException.
     * containsKey does no check and returns false before loading.
     */
    private static final Log log = LogFactory.getLog(SketchpadResources.class);

    // RESOURCE PROPERTIES -----------------------------------------------------------------

    /** Global resource bundle */
    private static ResourceBundle messages;

    /** Set of message keys */
    private static final Set messagesKeys = new HashSet(100);

    /** Cursor resource bundle */
    private static ResourceBundle cursors;

    // CURSORS INITIALIZATION

    /** Set of cursor keys */
    private static final Set cursorsKeys = new HashSet(100);

    /** Hot spot of created cursors */
    private static final Point HOT_SPOT = new Point(5, 5);

    /** Map "String -> java.awt.Cursor" */
    private static final Map nameToCursors = new HashMap();


    /** Flag that resources of this class were already initialized */
    private static boolean initialized = false;

    // INITIALIZATION ----------------------------------------------------------------------

    public static void loadResources(String messagesPath, String cursorsPath) {
        // A missing bundle throws MissingResourceException here, and initialized stays false.
        messages = ResourceBundle.getBundle(messagesPath);
        // create collection of keys in messages resource bundle
        for (Enumeration e = messages.getKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            messagesKeys.add(key);
        }
        cursors = ResourceBundle.getBundle(cursorsPath);
        // The resize cursor is a predefined AWT cursor, so it needs no image entry. It is
        // registered in both the cache and the key set.
        nameToCursors.put("RESIZE_CURSOR", new Cursor(Cursor.SE_RESIZE_CURSOR));
        cursorsKeys.add("RESIZE_CURSOR");

        for (Enumeration e = cursors.getKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            cursorsKeys.add(key);
        }
        // Set last, so a load that throws part way leaves the class uninitialized.
        initialized = true;
    }

    // RESOURCE ACCESS ---------------------------------------------------------------------

    
    public static ResourceBundle getResourceBundle() {
        checkInitialized();
        return messages;
    }
    
    /**
     * Checks wether string messages resouce bundle contains such a key
     *
     * @param key key wich is checked
     */
    public static boolean containsKey(String key) {
        return messagesKeys.contains(key);
    }

    /**
     * Retrieves a localized string by key.
     * 
     * @param   key         the name to lookup
     * @return  localized string, or the key itself if there is no such message
     */
    public static String getString(String key) {
        checkInitialized();
        if (messagesKeys.contains(key)) {
            return messages.getString(key);
        } else {
            // A missing message yields its own key, so the user sees the key instead of an
            // exception.
            return key;
        }
    }

    /**
     * Checks for initialization of resources. If exception thrown this means that
     * resources were not initialized successfully or at right time
     */
    private static void checkInitialized() {
        if (!initialized) throw new IllegalStateException(
            "Resources not initialized yet");
    }

    /**
     * Looks up and formats a localized string.  This is the same as looking up
     * the string and using <code>MessageFormat.format</code>.
     * 
     * @param   key         the name to lookup
     * @param   arguments   the MessageFormat-style variable arguments
     * @return  formatted string
     */
    public static String formatMessage(String key, Object... arguments) {

        // get message and tranform all arguments if possible
        String message = getString(key);

        // Works on a copy, so the caller's array is left unchanged.
        Object[] formatArguments = new Object[arguments.length];
        for (int i = 0; i < arguments.length; ++i) {
            formatArguments[i] = arguments[i];

            // Order matters. A non-empty label replaces the object and then passes through the
            // String branch below. A canvas object without a label falls through to its toString,
            // which is also a String by then.
            if (formatArguments[i] instanceof ILabelable) {
                ILabelable labelable = (ILabelable) formatArguments[i];
                if (labelable.getLabel() != null && labelable.getLabel().length() > 0) {
                    formatArguments[i] = labelable.getLabel();
                }
            }
            if (formatArguments[i] instanceof ICanvasObject) {
                formatArguments[i] = ((ICanvasObject) formatArguments[i]).toString();
            }
            if (formatArguments[i] instanceof String) {
                // Every String argument, including labels and toString results from above, passes
                // through the HtmlUtils helpers.
                formatArguments[i] = HtmlUtils.unwrapParagraph(HtmlUtils.getBody((String) formatArguments[i]));
            }
        }
        // format it using provided arguments and current locale

        return MessageFormat.format(message, formatArguments);
    }

    // -------------------------------------------------------------------------------------

    /**
     * Formats a localized undoableEdit message for for selection.  The following
     * resource keys must be defined: <code>key + ".single"</code>,
     * <code>key + ".group"</code>.  If there is one element in the group, <code>key + ".single"</code>
     * is used otherwise <code>key + ".group"</code> with the number of items is
     * used to format the message.
     * @param key base key for resource bundle
     * @param objects collection of objects, one or more.
     * @return formatted string
     */
    public static String formatUndo(String key, Collection objects) {
        // An empty collection takes the ".group" branch with a count of 0.
        if (objects.size() == 1) {
            return formatMessage(key + ".single", objects.iterator().next());
        } else {
            return formatMessage(key + ".group", objects.size());
        }
    }

    /**
     * Formats a localized undoableEdit message for a group of objects.  The following
     * resource keys must be defined: <code>key + ".single"</code>,
     * <code>key + ".group"</code>.  If there is one element in the group, <code>key + ".single"</code>
     * is used otherwise <code>key + ".group"</code> with the number of items is
     * used to format the message.
     *
     * @param key base key for resource bundle
     * @param objects one or more objects
     * @return formatted string
     */
    public static String formatUndo(String key, Object... objects) {

        // With no arguments the ".group" message is formatted with 0.
        if (objects.length == 1) {
            return formatMessage(key + ".single", objects[0]);
        } else {
            return formatMessage(key + ".group", objects.length);
        }
    }

    // IMAGE ICONS  ------------------------------------------------------------------------

    /**
     * Reads the image icon at the specific resource path and returns the image
     * icon.
     *
     * @param resource icon resource
     * @return icon read
     */
    public static ImageIcon getIcon(String resource) {
        // Class.getResource resolves a path without a leading '/' relative to AppFrame's package.
        URL icon = AppFrame.class.getResource(resource);

        if (icon != null) {
            return new ImageIcon(icon);
        } else {
            log.error("Can't load icon '" + resource + "'");
            // A missing resource throws instead of returning null, so callers never receive a null
            // icon.
            throw new IllegalArgumentException("Can't load icon '" + resource + "'");
        }
    }

    /**
     * Retrieves image from resources
     *
     * @param resource image resource path
     */
    public static Image getImage(String resource) {
        URL icon = AppFrame.class.getResource(resource);

        if (icon != null) {
            // Toolkit.createImage may still be loading the image when it returns.
            return Toolkit.getDefaultToolkit().createImage(icon);
        } else {
            log.error("Can't load icon '" + resource + "'");
            throw new IllegalArgumentException("Can't load icon '" + resource + "'");
        }
    }

    /**
     * Creates cursor by specifying it's image, hotSpot pont and name
     *
     * @param imageName  image location which is strored into cursor resources....
     * @param hotSpot specifies hotSpot
     * @param cursorName logical name of the cursor
     */
    public static Cursor createCursor(String imageName, Point hotSpot, String cursorName) {
        Image cursorImage = getImage(imageName);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.createCustomCursor(cursorImage, hotSpot, cursorName);
    }

    /**
     * Creates cursor from the given image with the default hot spot
     *
     * @param image cursor image
     * @param cursorName logical name of the cursor
     */
    public static Cursor createCursor(Image image, String cursorName) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        return toolkit.createCustomCursor(image, HOT_SPOT, cursorName);
    }

    /**
     * Creates cursor by specifying it's image and hotSpot point; the image location is used as name
     *
     * @param cursorName image location of the cursor, also used as its name
     * @param hotSpot specifies hotSpot
     */
    public static Cursor createCursor(String cursorName, Point hotSpot) {
        return createCursor(cursorName, hotSpot, cursorName);
    }

    /**
     * Returns cursor by name, creating and caching it if its image location is defined in *cursors.properties
     *
     * @param cursorName logical name of the cursor
     */
    public static Cursor getCursorByName(String cursorName) {
        checkInitialized();

        if (nameToCursors.containsKey(cursorName)) {
            return (Cursor) nameToCursors.get(cursorName);
        } else if (cursorsKeys.contains(cursorName)) {
            // The properties value is trimmed because trailing spaces would become part of the
            // resource path. Each cursor is created once, then served from the cache.
            Cursor cursor = createCursor(cursors.getString(cursorName).trim(), HOT_SPOT, cursorName);
            nameToCursors.put(cursorName, cursor);
            return cursor;
        } else {
            log.error("There is no such cursor: '" + cursorName + "' -- use default one");
            // The stack dump shows which caller asked for an unknown name.
            Thread.dumpStack();
        }
        // Returns null unless a DEFAULT_CURSOR entry has been cached, through putCursor or an
        // earlier lookup of that name.
        return (Cursor) nameToCursors.get("DEFAULT_CURSOR");
    }

    public static void putCursor(String name, Cursor cursor) {
        // Entries put here take precedence over the properties file and need no initialization.
        nameToCursors.put(name, cursor);
    }
}
