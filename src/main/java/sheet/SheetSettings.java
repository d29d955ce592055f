/*
 * Holds a sheet's display settings: background and selection colours, flags for showing hidden
 * objects and auto-resizing, and optional background and trace images. Registered change listeners
 * are notified on changes, and the state loads from and saves to a NodeReader and NodeWriter, with
 * images stored as PNG bytes.
 */
package sheet;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.helpers.Utils;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public final class SheetSettings implements ISheetSettings {

    private Image backgroundImage;
    private Image traceImage;
    private Color backgroundColor;
    private Color selectionColor;
    private boolean autoResize;
    private boolean showHidden;
    /**
     * Listener list handed the single shared change event below whenever a setter fires.
     */
    private final StrongChangeListenerList listeners = new StrongChangeListenerList(5);
    private final ChangeEvent changeEvent = new ChangeEvent(this);


    //==============================
    //Constructors

    public SheetSettings (Color background, boolean showHidden, boolean isAutoResize) {
        // This constructor leaves selectionColor and both images null.
        this.backgroundColor = background;
        this.showHidden = showHidden;
        this.autoResize = isAutoResize;

    }

    public SheetSettings (NodeReader nodeReader) throws StorageException {
        // background-color and show-hidden are required, while selection-color defaults to magenta
        // and auto-resize to false.
        backgroundColor = (Color) nodeReader.getChild ("background-color").getObject ();
        selectionColor = (Color) nodeReader.getChild ("selection-color").getObjectOr (Color.MAGENTA);
        showHidden = nodeReader.getChild ("show-hidden").getBoolean ();
        autoResize = nodeReader.getChild ("auto-resize").getBooleanOr (false);
        // Absent image bytes mean no image. ImageIO.read also gives null when no installed reader
        // recognises the bytes, and an IOException is wrapped as a StorageException.
        final byte[] imageArray = (byte[]) nodeReader.getChild ("background-image").getObjectOr (null);
        if (imageArray == null) {
            backgroundImage = null;
        } else {
            try {
                backgroundImage = ImageIO.read (new ByteArrayInputStream (imageArray));
            } catch (IOException e) {
                throw new StorageException ("Can't load backgroundImage", e);
            }
        }

        // Decoded the same way as the background image.
        final byte[] traceImageBytes = (byte[]) nodeReader.getChild ("trace-image").getObjectOr (null);
        if (traceImageBytes == null) {
            traceImage = null;
        } else {
            try {
                traceImage = ImageIO.read (new ByteArrayInputStream (traceImageBytes));
            } catch (IOException e) {
                throw new StorageException ("Can't load traceImage", e);
            }
        }


    }



    public String getTypeID () {
        return "sheet-settings";
    }


    //=============================
    //Implemented from ISheetSettings

    public Image getBackgroundImage () {
        return backgroundImage;
    }

    /**
     * Fires on every call, even when the same image is set again.
     */
    public void setBackgroundImage (Image image) {
        this.backgroundImage = image;
        listeners.fireEvent(changeEvent);
    }


    public Image getTraceImage () {
        return traceImage;
    }

    /**
     * Also fires unconditionally, like setBackgroundImage.
     */
    public void setTraceImage (Image img) {
        this.traceImage = img;
        listeners.fireEvent(changeEvent);
    }


    public Color getBackgroundColor () {
            return backgroundColor;
    }

    public void setBackgroundColor (Color color) {
        // Compared with equals, so setting an equal colour fires nothing.
        if (!backgroundColor.equals (color)) {
            backgroundColor = color;
            listeners.fireEvent(changeEvent);
        }
    }

    public Color getSelectionColor () {
        return selectionColor;
    }

    public void setSelectionColor (Color color) {
        // Compared by reference, and notified through fireChange with this object rather than the
        // shared event.
        if (color != selectionColor) {
            selectionColor = color;
            listeners.fireChange (this);
        }
    }


    public boolean isShowHidden () {
        return showHidden;
    }


    public void setShowHidden (boolean showhidden) {
        // Fires only when the flag actually flips.
        if (showHidden != showhidden){
            showHidden = showhidden;
            listeners.fireEvent(changeEvent);
        }
    }



    public boolean isAutoresize () {
        return autoResize;
    }

    public void setAutoresize (boolean isResize) {
        // Also fires only when the value actually changes.
        if (autoResize != isResize){
            autoResize = isResize;
           listeners.fireEvent(changeEvent);
    }

    }


    //====================================

    public void save (NodeWriter nodeWriter) throws StorageException {
        // Writes the keys the reading constructor expects; each image is PNG-encoded through
        // Utils, and encoding failures are wrapped as StorageException.
        nodeWriter.openChild ("background-color").put (backgroundColor);
        nodeWriter.openChild ("selection-color").put (selectionColor);
        nodeWriter.openChild ("show-hidden").putBoolean (showHidden);
        nodeWriter.openChild ("auto-resize").putBoolean (autoResize);
        try {
            final byte[] encodedImage = Utils.encodeImage (backgroundImage, "png");
            nodeWriter.openChild ("background-image").put (encodedImage);
        } catch (IOException e) {
            throw new StorageException ("Can't write backgroundImage", e);
        }

        try {
            final byte[] encodedImage = Utils.encodeImage (traceImage, "png");
            nodeWriter.openChild ("trace-image").put (encodedImage);
        } catch (IOException e) {
            throw new StorageException ("Can't write traceImage", e);
        }
    }

    //====================================

    public void addChangeListener (ChangeListener listener) {
        listeners.addListener (listener);
    }

    public void removeChangeListener (ChangeListener listener) {
        listeners.removeListener (listener);
    }


}
