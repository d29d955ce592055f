/*
 * Declares a persistable, cloneable holder of a color and a palette color that notifies
 * ChangeListeners; clone is narrowed to return a ColorHolder, so callers need no cast.
 */
package rus.sketchpad.view;

import java.awt.Color;

import javax.swing.event.ChangeListener;

import app.settings.Persistable;

public interface ColorHolder extends Cloneable, Persistable {
    void setColor(Color color);

    Color getColor();

    void setPaletteColor(Color paletteColor);

    Color getPaletteColor();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    ColorHolder clone();
}
