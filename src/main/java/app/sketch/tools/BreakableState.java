/*
 * Wraps another interactive state and forwards every input and lifecycle call to it, with two
 * exceptions that post breakEvent to the step owner instead. One is a key event equal to the
 * configured shortcut. The other, when enabled, is a multi-click. For a multi-click the press is
 * swallowed and the click posts the break, while the release still reaches the wrapped state.
 */
package app.sketch.tools;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.control.impl.fsm.IStepOwner;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

/**
 * State wrapper that posts a break event when the given shortcut is used
 * or, if enabled, on a double click; everything else goes to the wrapped state.
 */
public class BreakableState implements InteractiveState {
  private static final Log log = LogFactory.getLog(BreakableState.class);
  /**
   * A single shared instance is posted on every break, so the state machine can match its
   * transitions against this one object.
   */
  public static final FsmEvent breakEvent = new FsmEvent("break");

  private final InteractiveState wrapped;
  /**
   * This stays null until setOwner runs, and postBreak dereferences it, so setOwner must come
   * before any break input.
   */
  private IStepOwner stepOwner;
  private final KeyStroke shortcut;
  private final boolean doubleClickBreaks;

  public BreakableState(InteractiveState wrapped, KeyStroke shortcut, boolean doubleClickBreaks) {
    this.wrapped = wrapped;
    this.shortcut = shortcut;
    this.doubleClickBreaks = doubleClickBreaks;
  }

  /**
   * The same owner is passed to the wrapped state, so both post into one machine.
   */
  public void setOwner(IStepOwner owner) {
    stepOwner = owner;
    wrapped.setOwner(stepOwner);
  }

  public void start() {
    wrapped.start();
  }

  public void onFrame(IFrame frame) {
    wrapped.onFrame(frame);
  }

  public void end() {
    wrapped.end();
  }

  public void keyTyped(KeyEvent e) {
    // A null shortcut disables key breaks. getKeyStrokeForEvent builds a typed, pressed or
    // released stroke according to the event, so the shortcut matches only the event kind it was
    // built for. A matching event is consumed and never forwarded.
    if (shortcut != null) {
      KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
      if (shortcut.equals(stroke)) {
        postBreak();
        return;
      }
    }
    wrapped.keyTyped(e);
  }

  public void keyPressed(KeyEvent e) {
    if (shortcut != null) {
      KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
      if (shortcut.equals(stroke)) {
        postBreak();
        return;
      }
    }
    wrapped.keyPressed(e);
  }

  public void keyReleased(KeyEvent e) {
    if (shortcut != null) {
      KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
      if (shortcut.equals(stroke)) {
        postBreak();
        return;
      }
    }
    wrapped.keyReleased(e);
  }

  public void mousePressed(MouseEvent e) {
    if (doubleClickBreaks && e.getClickCount() > 1) {
      // the break waits for the click: otherwise the rest of the double click reaches the next tool
    } else {
      wrapped.mousePressed(e);
    }
  }

  public void mouseReleased(MouseEvent e) {
    wrapped.mouseReleased(e);
  }

  public void mouseClicked(MouseEvent e) {
    // Any click count above one counts, so a triple click also breaks.
    if (doubleClickBreaks && e.getClickCount() > 1) {
      postBreak();
    } else {
      wrapped.mouseClicked(e);
    }
  }

  public void mouseEntered(MouseEvent e) {
    wrapped.mouseEntered(e);
  }

  public void mouseExited(MouseEvent e) {
    wrapped.mouseExited(e);
  }

  public void mouseDragged(MouseEvent e) {
    wrapped.mouseDragged(e);
  }

  public void mouseMoved(MouseEvent e) {
    wrapped.mouseMoved(e);
  }

  public void mouseWheelMoved(MouseWheelEvent e) {
    wrapped.mouseWheelMoved(e);
  }

  private void postBreak() {
    stepOwner.postEvent(breakEvent);
  }

  public void acceptObject(ICanvasObject iCanvasObject) {
    wrapped.acceptObject(iCanvasObject);
  }

  @Override
  public String toString() {
    return "wrapped[" + wrapped + "]";
  }
}
