/*
 * Loads four display colors from the settings store's "application-settings" node and saves them
 * back. The constructor keeps the store and reads the colors at once. Any color that cannot be
 * read keeps a fixed default. commit writes all four under the same child keys, then flushes the
 * store's root to the backend. Selection color has a getter-free, setter-free field, so commit
 * writes back whatever was loaded or defaulted for it.
 */
package app.settings;

import java.awt.Color;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;

@Named(name = "/rus/sketchpad/storage/ApplicationSettings.xml")
public class ApplicationSettings {
    private static final Log log = LogFactory.getLog(ApplicationSettings.class);
    private final SettingsStore store;

    private transient Color selectionColor;
    private transient Color hiddenColor;
    private transient Color rolloverColor;
    private transient Color highlightColor;

    public ApplicationSettings(SettingsStore store) {
        this.store = store;
        init();
    }

    /**
     * Defaults are assigned before the try so that a failure partway through reading leaves every
     * field that was not yet read at its default. Fields read before the failure keep their loaded
     * values. Throwable is caught, so even casting errors are only logged and never reach the
     * constructor's caller.
     */
    private void init() {
        selectionColor = Color.MAGENTA;
        hiddenColor = new Color(100, 100, 100, 200);
        rolloverColor = Color.CYAN;
        highlightColor = Color.PINK;
        try {
            NodeReader n = store.getLoadNode().getChild("application-settings");
            selectionColor = (Color) n.getChild("selection-color").getObjectOr(Color.MAGENTA);
            hiddenColor = (Color) n.getChild("hidden-color").getObjectOr(new Color(100, 100, 100, 200));
            rolloverColor = (Color) n.getChild("rollover-color").getObjectOr(Color.CYAN);
            // The key "highlighted-color" does not match the field name; commit uses the same key,
            // and the two must stay in step.
            highlightColor = (Color) n.getChild("highlighted-color").getObjectOr(Color.PINK);
        } catch (Throwable e) {
            log.error("Can't load settings", e);
        }
    }

    public Color getHiddenColor() {
        return hiddenColor;
    }

    public Color getRolloverColor() {
        return rolloverColor;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHiddenColor(Color hiddenColor) {
        this.hiddenColor = hiddenColor;
    }

    public void setRolloverColor(Color rolloverColor) {
        this.rolloverColor = rolloverColor;
    }

    /**
     * The child keys must match those read in init. StorageException from opening or putting a
     * child propagates, but flush only logs a failed backend write.
     */
    public void commit() throws StorageException{
        NodeWriter n = store.getStoreNode().openChild("application-settings");

        n.openChild("highlighted-color").put(highlightColor);
        n.openChild("rollover-color").put(rolloverColor);
        n.openChild("hidden-color").put(hiddenColor);
        n.openChild("selection-color").put(selectionColor);
        store.flush();
    }

    /**
     * Returns the localized dialog title, so the object shows as that text wherever it is rendered
     * as a string.
     */
    public String toString() {
        return SketchpadResources.getString("application-settings.dialog.title");
    }
}
