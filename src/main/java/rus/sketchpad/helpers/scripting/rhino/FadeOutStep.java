/*
 * Fades a canvas object's colour out in steps, rescheduling itself on the given TaskScheduler
 * until alpha reaches zero, then hides the object and sets its colour to endColor.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.awt.Color;

import app.paint.RenderUtils;
import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.helpers.animation.TaskScheduler;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;

class FadeOutStep implements Runnable
{
  int step;

  final Color startColor;
  final ICanvasObject object;
  final TaskScheduler animator;
  final Color endColor;

  FadeOutStep(Color startColor, ICanvasObject object, TaskScheduler animator, Color endColor)
  {
    this.startColor = startColor;
    this.object = object;
    this.animator = animator;
    this.endColor = endColor;
    this.step = 0;
  }

  public void run()
  {
    // Alpha drops by a quarter of the start alpha per run; with start alpha 200, runs 0 to 3 give
    // 200, 150, 100 and 50, and run 4 gives 0, which ends the fade.
    int alpha = (int) (startColor.getAlpha() * (4 - step) / 4d);
    step++;
    if (alpha > 0)
    {
      object.getStyle().setColor(RenderUtils.withAlpha(startColor, alpha));
      Task task = new Task("smooth hide:" + object, 150, false, this);
      animator.schedule(task, true);
    }
    else
    {
      // cleanup
      object.setVisibility(Visibility.HIDDEN);
      // Runs only after the object is hidden, so the style does not keep the faded colour.
      object.getStyle().setColor(endColor);
    }
  }
}
