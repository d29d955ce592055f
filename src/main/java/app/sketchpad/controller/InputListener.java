/*
 * Merges the AWT key, mouse, motion and wheel listener interfaces into one type and adds
 * clearInput plus focus gained and lost callbacks, without extending FocusListener.
 */
package app.sketchpad.controller;

import java.awt.event.FocusEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

public interface InputListener extends KeyListener,
        MouseListener,
        MouseMotionListener,
        MouseWheelListener {

    void clearInput();

    void focusGained(FocusEvent e);

    void focusLost(FocusEvent e);

}
