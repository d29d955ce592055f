/*
 * Edits a label object in place with an inline editor and reports the outcome as arguments
 * followed by a completion event. In interactive mode with a label set, start opens the editor
 * with this state as its callback. Otherwise the state pushes TRUE and completes at once. The
 * editor calls submitted or resetted. These push true and the text, or just false, then complete
 * the state and process the owner's queued events immediately.
 */
package app.construction.controllers;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import rus.sketchpad.control.impl.fsm.AbstractState;
import sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.gui.components.editors.richeditor.CallbackResult;
import rus.sketchpad.gui.components.editors.richeditor.EditorCallback;

/**
 * State that edits a label object with the inline label editor.
 */
public class LabelEditorTool extends AbstractState implements EditorCallback
{

  private ILabelObject labelObject;

  private InlineLabelEditor labelEditor;

  public LabelEditorTool( String name, String title, String cursorId )
  {
    super( name, title, cursorId );
  }

  public ILabelObject getObject()
  {
    return labelObject;
  }

  public void setObject( ILabelObject object )
  {
    this.labelObject = object;
  }

  @Override
  public void start()
  {
    super.start();
    if( isInteractiveMode() && labelObject != null )
    {
      labelEditor = InlineLabelEditor.create( labelObject, getViewCanvas(), getApplication(), getSheet(), this );
    }
    else
    {
      pushArgument( Boolean.TRUE );
      postEvent2( COMPLETED_EVENT );
    }
  }

  public void acceptObject( ICanvasObject object )
  {

  }

  public void editorCreated( JComponent editor )
  {
  }

  public void submitted( Object text )
  {
    pushArgument( true );
    pushArgument( text );
    postEvent2( COMPLETED_EVENT );
    getOwner().processQueuedEvents();
  }

  public void resetted()
  {
    pushArgument( false );
    postEvent2( COMPLETED_EVENT );
    getOwner().processQueuedEvents();
  }

  public CallbackResult dispatchEvent( MouseEvent event )
  {
    // While the editor's dialog is open, mouse input is ignored; otherwise any press submits the
    // edit.
    if( labelEditor.isDialogOpened() )
      return CallbackResult.IGNORE;
    if( event.getID() == MouseEvent.MOUSE_PRESSED )
      return CallbackResult.SUBMIT;
    return CallbackResult.IGNORE;
  }

  public CallbackResult dispatchEvent( KeyEvent event )
  {
    // Enter submits regardless of modifiers, unlike the rich text state, which requires exactly
    // Ctrl+Enter. Escape resets.
    if( KeyEvent.VK_ENTER == event.getKeyCode() )
    {
      return CallbackResult.SUBMIT;
    }
    if( KeyEvent.VK_ESCAPE == event.getKeyCode() )
    {
      return CallbackResult.RESET;
    }
    return CallbackResult.IGNORE;
  }

}
