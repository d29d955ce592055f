/*
 * Persistable per-sheet display settings covering background and selection colours, background and
 * trace images, whether hidden objects are shown, and automatic resizing. Change listeners are
 * included.
 */
package rus.sketchpad.global;

import java.awt.Color;
import java.awt.Image;

import javax.swing.event.ChangeListener;

import app.settings.Persistable;

public interface ISheetSettings extends Persistable {
    public Color getBackgroundColor();
    public void setBackgroundColor(Color color);

    public Color getSelectionColor();
    public void setSelectionColor(Color color);
    
    public Image getBackgroundImage();
    public void setBackgroundImage(Image backgroundImage);
    
    public Image getTraceImage();
    public void setTraceImage(Image traceImage);

    public boolean isShowHidden();
    public void setShowHidden(boolean showHidden);

    public void setAutoresize(boolean autoresize);
    public boolean isAutoresize();
    
    public void addChangeListener(ChangeListener l);
    public void removeChangeListener(ChangeListener l);
}
