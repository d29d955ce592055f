/*
 * Holds one AWT event and one RichTextPane, and dispatches that event to the pane each time it
 * runs.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.AWTEvent;

class EventDispatchTask implements Runnable {
    final AWTEvent event;
    final RichTextPane pane;

EventDispatchTask(RichTextPane richTextPane, AWTEvent event2) {
    this.pane = richTextPane;
    this.event = event2;
}

public void run() {
    pane.dispatchEvent(event);
}
}
