/*
 * Keeps the default and user colour lists as given and hands them out as they are. User colours
 * change through addUserColor or load, and each of these notifies the listeners. save and load use
 * the same user-colors child.
 */
package rus.sketchpad.helpers;

import java.awt.Color;
import java.util.List;

import javax.swing.event.ChangeListener;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Палитра цветов: стандартные цвета и цвета, добавленные пользователем.
 */
public class ColorPalette {
    private final List defaultColors;
    private final List userColors;
    private final StrongChangeListenerList listeners = new StrongChangeListenerList();

    public ColorPalette(List defaultColors, List userColors) {
        this.defaultColors = defaultColors;
        this.userColors = userColors;
    }

    public List getDefaultColors() {
        return defaultColors;
    }

    public List getUserColors() {
        return userColors;
    }

    /**
     * A colour present in both lists counts twice.
     */
    public int size() {
        return defaultColors.size() + userColors.size();
    }

    public boolean containsColor(Color color) {
        return defaultColors.contains(color) || userColors.contains(color);
    }

    public void addUserColor(Color color) {
        // There is no duplicate check: adding a colour already in the palette appends it again and
        // still fires.
        userColors.add(color);
        listeners.fireChange(this);
    }

    public void addChangeListener(ChangeListener l) {
        listeners.addListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.removeListener(l);
    }

    public void load(NodeReader reader) throws StorageException {
        // A missing or null entry leaves the user colours untouched and fires nothing; otherwise
        // the existing list is refilled in place.
        List colors = (List) reader.getChild("user-colors").getObjectOr(null);
        if (colors != null) {
            userColors.clear();
            userColors.addAll(colors);
            listeners.fireChange(this);
        }
    }

    public void save(NodeWriter writer) throws StorageException {
        writer.openChild("user-colors").put(userColors);
    }
}
