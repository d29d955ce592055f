/*
 * Edits a text object's rich text inline and reports the outcome as arguments plus a completion
 * event, in the same way as the label editor state. In interactive mode, start opens an inline
 * rich editor. It is given adapters for the object's border and style, an exclusion filter for the
 * object, its current text, and this state as callback. Outside interactive mode it pushes TRUE
 * and completes at once. submitted pushes true and the text, and resetted pushes false. Both then
 * complete the state and process the owner's queued events.
 */
package app.construction.controllers;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import app.sketchpad.tool.ComponentResizeTool;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.gui.dialogs.ObjectExclusionFilter;
import rus.sketchpad.gui.components.editors.richeditor.CallbackResult;
import rus.sketchpad.gui.components.editors.richeditor.EditorCallback;
import rus.sketchpad.gui.components.editors.richeditor.InlineRichEditor;
import app.labelstyle.LabelBorderAdapter;
import app.labelstyle.LabelStyleAdapter;

/**
 * State that edits the text of a text object with the inline rich text editor. Outside of interactive mode it
 * completes immediately.
 */
public class RichTextLabelTool extends AbstractState implements EditorCallback
{

  private TextObject richTextObject;

  private InlineRichEditor richTextEditor;

  public RichTextLabelTool( String name, String title, String cursorId )
  {
    super( name, title, cursorId );
  }

  public TextObject getObject()
  {
    return richTextObject;
  }

  public void setObject( TextObject object )
  {
    this.richTextObject = object;
  }

  @Override
  public void start()
  {
    super.start();
    if( isInteractiveMode() )
    {
      // The object must be set beforehand, its controller must be a ComponentResizeTool and its
      // style a ComponentStyle, or these casts fail.
      richTextEditor = InlineRichEditor.create( new LabelBorderAdapter( ( (ComponentResizeTool)richTextObject
          .getController() ).getComponentBorder() ), new LabelStyleAdapter( (ComponentStyle)richTextObject.getStyle() ),
          new ObjectExclusionFilter( richTextObject ), richTextObject.getText(), true, getViewCanvas(),
          getApplication(), getSheet(), this );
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
    // While a dialog from the editor is open, mouse input is ignored; otherwise any press submits.
    if( richTextEditor.isDialogOpened() )
      return CallbackResult.IGNORE;
    if( event.getID() == MouseEvent.MOUSE_PRESSED )
      return CallbackResult.SUBMIT;
    return CallbackResult.IGNORE;
  }

  public CallbackResult dispatchEvent( KeyEvent event )
  {
    // Plain Enter returns IGNORE here. The modifiers must equal CTRL_MASK exactly, so
    // Ctrl+Shift+Enter does not submit.
    if( KeyEvent.VK_ENTER == event.getKeyCode() && KeyEvent.CTRL_MASK == event.getModifiers() )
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
