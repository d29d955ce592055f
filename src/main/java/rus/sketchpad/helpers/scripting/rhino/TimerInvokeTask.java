package rus.sketchpad.helpers.scripting.rhino;

import javax.swing.SwingUtilities;

import app.sketchpad.controller.SheetController;

class TimerInvokeTask implements Runnable
{
  final SheetController animationHost;
  final Runnable action;

  TimerInvokeTask(SheetController animationHost, Runnable action)
  {
    this.animationHost = animationHost;
    this.action = action;
  }

  public void run()
  {
    // stop running timer tasks, then run the action on the event thread
    animationHost.getTimer().stopAll();
    // invokeLater returns at once; the action runs later on the event dispatch thread, after the
    // timer tasks were stopped.
    SwingUtilities.invokeLater(action);
  }
}
