/*
 * Declares what a sheet editing tool must provide: a factory for the objects it creates, rectangle
 * and point hit tests, handlers for mouse, wheel and key input, reactions to object selection and
 * editing, popup menu filling and dialog close handling. Mouse handlers receive the sheet with an
 * EditorView, while wheel and key handlers receive a CanvasView instead. Editing and dialog close
 * handling also receive an UndoTransaction.
 */
package app.sketchpad.controller;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPopupMenu;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.dialogs.DialogCloseListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.EditorView;
import app.sketchpad.commands.UndoTransaction;

public interface CanvasTool {

    /**
     * Сброс состояния
     */
    void reset();

    void detach();

    ICanvasObjectFactory getFactory();

    boolean containsRectangle(ISheet sheet, EditorView editorView, Rectangle rect);

    /**
     * The result is a ProximityDistance object, not a plain boolean.
     */
    ProximityDistance hitTest(ISheet sheet, EditorView editorView, Point p);

    void mousePressed(ISheet sheet, EditorView editorView, MouseEvent e);

    void mouseReleased(ISheet sheet, EditorView editorView, MouseEvent e);

    void mouseClicked(ISheet sheet, EditorView editorView, MouseEvent e);

    void mouseDragged(ISheet sheet, EditorView editorView, MouseEvent e);

    void mouseMoved(ISheet sheet, EditorView editorView, MouseEvent e);

    void mouseWheelMoved(ISheet sheet, CanvasView canvasView, MouseWheelEvent e);

    void keyPressed(ISheet sheet, CanvasView canvasView, KeyEvent e);

    void keyReleased(ISheet sheet, CanvasView canvasView, KeyEvent e);

    void keyTyped(ISheet sheet, CanvasView canvasView, KeyEvent e);

    /**
     * The parameter is named customEditor but has the same EditorView type the mouse handlers
     * receive.
     */
    void objectSelected(ISheet sheet, EditorView customEditor, ICanvasObject item);

    void objectEdited(ISheet sheet, EditorView editorView, ICanvasObject item, UndoTransaction undoJournal);

    /**
     * The menu is passed in for the tool to add entries to, together with the mouse event that
     * raised it; nothing is returned.
     */
    void fillPopupMenu(ISheet sheet, EditorView editorView, MouseEvent e, JPopupMenu popupMenu);

    int getProximityClass();

    /**
     * Takes the same UndoTransaction type as objectEdited plus a DialogCloseListener, and reports
     * its outcome as a boolean.
     */
    boolean handleDialogClose(ISheet sheet, EditorView editorView, UndoTransaction undoJournal, DialogCloseListener listener);

    String getTooltip();
}
