/*
 * Supplies global functions that scripts call to show, hide, toggle and present canvas objects,
 * move points, reload the workbook and animate points along curves. export binds each name in
 * FUNCTIONS to the static method of the same name, so each one has Rhino's (Context, Scriptable,
 * Object[], Function) signature. Every function reaches the application through the top-level
 * scope of the called function, which must wrap an IApplicationGlobal; timed effects are scheduled
 * on the timer of its action dispatcher. Script arguments become canvas objects through
 * Context.jsToJava.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.awt.Color;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

import app.sketchpad.controller.SheetController;
import app.sketchpad.points.CurvePointGlue;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.helpers.animation.TaskScheduler;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;

/**
 * Библиотека глобальных функций скриптов (showObjects, hideObjects,
 * presentation, movePointTo и т.д.), экспортируется в глобальную область.
 */
public final class RhinoGlobalLibrary
{
  /**
   * Every name here needs a public static method of this class with the same name and the function
   * signature.
   */
  private static final String[] FUNCTIONS = {
    "showObjects",
    "hideObjects",
    "toggleObjectsVisibility",
    "presentation",
    "movePointTo",
    "smoothMovePointTo",
    "reload",
    "animate",
  };

  /**
   * Delay between steps of smooth movement, ms
   */
  private static final long MOVE_STEP_DELAY = 50;

  private RhinoGlobalLibrary()
  {
  }

  public static void export(ScriptableObject scope)
  {
    // DONTENUM keeps these functions out of for-in enumeration of the global scope.
    scope.defineFunctionProperties(FUNCTIONS, RhinoGlobalLibrary.class, ScriptableObject.DONTENUM);
  }

  /**
   * showObjects( a, b, ... ) - makes objects visible
   */
  public static Object showObjects(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {
    for (int i = 0; i < args.length; i++)
    {
      // An argument that cannot be converted to ICanvasObject makes jsToJava throw.
      toObject(args[i]).setVisibility(Visibility.VISIBLE);
    }
    return Context.getUndefinedValue();
  }

  /**
   * hideObjects( a, b, ... ) - smoothly hides visible objects
   */
  public static Object hideObjects(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {
    // Objects that are not VISIBLE are skipped; for each visible one, the first FadeOutStep runs
    // right away in the script call and receives the scheduler for later steps.
    TaskScheduler animator = getAnimationHost(funObj).getTimer();
    for (int i = 0; i < args.length; i++)
    {
      ICanvasObject object = toObject(args[i]);
      if (object.getVisibility() == Visibility.VISIBLE)
      {
        Color color = object.getStyle().getColor();
        new FadeOutStep(color, object, animator, color).run();
      }
    }
    return Context.getUndefinedValue();
  }

  /**
   * toggleObjectsVisibility( a, b, ... ) - shows hidden objects and hides visible
   */
  public static Object toggleObjectsVisibility(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {
    for (int i = 0; i < args.length; i++)
    {
      ICanvasObject object = toObject(args[i]);
      // Any state other than VISIBLE, not just HIDDEN, becomes VISIBLE.
      if (object.getVisibility() == Visibility.VISIBLE)
      {
        object.setVisibility(Visibility.HIDDEN);
      }
      else
      {
        object.setVisibility(Visibility.VISIBLE);
      }
    }
    return Context.getUndefinedValue();
  }

  /**
   * presentation( a, delay, b, delay, c ... ) - shows objects one after
   * another, with given delays (ms) between them
   */
  public static Object presentation(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {
    // Arguments alternate object and delay. For (a, 500, b, 300, c): a is shown, b and c are
    // hidden, and after 500 ms a task runs with (b, 300, c), which shows b, hides c and schedules
    // (c) after 300 ms; that last task only shows c.
    if (args.length == 0)
    {
      return Context.getUndefinedValue();
    }

    // The first object is shown now; objects at later even indexes are hidden until their turn.
    toObject(args[0]).setVisibility(Visibility.VISIBLE);

    // the rest of objects are shown later
    for (int i = 2; i < args.length; i += 2)
    {
      toObject(args[i]).setVisibility(Visibility.HIDDEN);
    }

    // With fewer than three arguments nothing is scheduled, so a trailing delay with no object
    // after it has no effect.
    if (args.length > 2)
    {
      long delay = (long) Context.toNumber(args[1]);
      // rest drops the current object and its delay, so the next object sits at index 0 for the
      // scheduled call.
      Object[] rest = new Object[args.length - 2];
      System.arraycopy(args, 2, rest, 0, rest.length);

      // The task runs a CallRunnable built from this call's context, this object, the remaining
      // arguments and this same function.
      Task task = new Task("presentation:" + toObject(args[2]), delay, false,
          new CallRunnable(cx, thisObj, rest, funObj));
      getAnimationHost(funObj).getTimer().schedule(task, false);
    }
    return Context.getUndefinedValue();
  }

  /**
   * movePointTo( a, b ) - moves point a to the position of point b
   */
  public static Object movePointTo(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {
    IPointObject point = (IPointObject) toObject(args[0]);
    IPointObject target = (IPointObject) toObject(args[1]);
    // Moves by target minus point, so the point ends on the target; for example, point (1,1) and
    // target (4,5) give a move by (3,4). Both arguments must be points, otherwise the casts throw
    // ClassCastException.
    point.move(target.getVector().diff(point.getVector()));
    return Context.getUndefinedValue();
  }

  /**
   * smoothMovePointTo( a, b, step ) - moves point a to the point b by steps
   * of given length
   */
  public static Object smoothMovePointTo(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {
    final IPointObject point = (IPointObject) toObject(args[0]);
    final IPointObject target = (IPointObject) toObject(args[1]);
    // The third argument is the step length in model units per step.
    final double step = Context.toNumber(args[2]);
    final TaskScheduler animator = getAnimationHost(funObj).getTimer();

    Runnable moveStep = new Runnable()
    {
      public void run()
      {
        // The delta is recomputed on each step, so a target that moves meanwhile is still reached.
        Vector2D delta = target.getVector().diff(point.getVector());
        double distance = delta.abs();
        // For example, distance 10 and step 4 give moves of 4 and 4, then the last 2. A zero or
        // negative step moves straight to the target in one jump.
        if (distance > step && step > 0)
        {
          point.move(delta.mul(step / distance));
          // Each further step is a new non-repeating task that runs this same Runnable after
          // MOVE_STEP_DELAY ms.
          animator.schedule(new Task("smooth move:" + point, MOVE_STEP_DELAY, false, this), true);
        }
        else
        {
          point.move(delta);
        }
      }
    };
    // The first step runs in the script call itself.
    moveStep.run();
    return Context.getUndefinedValue();
  }

  /**
   * reload( [sheetIndex] ) - stops animation and reloads the workbook
   */
  public static Object reload(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {
    IApplicationGlobal application = getApplication(funObj);
    IWorkbook workbook = application.getWorkbook();
    // Without an argument the active sheet is reloaded; a given index is truncated to int.
    int sheetIndex = (args.length > 0) ? (int) Context.toNumber(args[0]) : workbook.getActiveSheetIndex();

    LoadSheetTask load = new LoadSheetTask(workbook.getSource(), workbook, application, sheetIndex);
    // The load is wrapped in a TimerInvokeTask with the action dispatcher and run immediately.
    new TimerInvokeTask(application.getActionDispatcher(), load).run();
    return Context.getUndefinedValue();
  }

  /**
   * animate( point, speed, lower, upper, repeating, timer ) - moves the point
   * along its curve by speed each step, within the bounds of the parameter;
   * repeating is ONCE, WIGWAG or CYCLIC. Returns the timer of the animation;
   * called with a running timer, stops it.
   */
  public static Object animate(Context cx, Scriptable thisObj, Object[] args, Function funObj)
  {
    TaskScheduler animator = getAnimationHost(funObj).getTimer();
    // The sixth argument is the task returned by an earlier animate call; only a wrapped Task is
    // recognised.
    Object timer = (args.length > 5 && args[5] instanceof Wrapper) ? ((Wrapper) args[5]).unwrap() : null;
    // This is a toggle: a running task is unscheduled and nothing new starts, while a stopped or
    // absent task lets a new animation begin.
    if (timer instanceof Task && !((Task) timer).isStopped())
    {
      animator.unschedule((Task) timer);
      return Context.getUndefinedValue();
    }
    IPointObject point = (IPointObject) toObject(args[0]);
    // The point's glue must be a CurvePointGlue, otherwise the cast throws ClassCastException.
    AnimationStep step = new AnimationStep((CurvePointGlue) point.getGlue(), Context.toNumber(args[1]),
        Context.toNumber(args[2]), Context.toNumber(args[3]), Context.toString(args[4]), animator);
    // The task is stored before scheduling so that the step can unschedule itself when it stops at
    // a bound.
    step.task = new Task("animate:" + point, MOVE_STEP_DELAY, true, step);
    animator.schedule(step.task, true);
    // A script passes this wrapped task back as the sixth argument to stop the animation.
    return Context.javaToJS(step.task, ScriptableObject.getTopLevelScope(funObj));
  }

  /**
   * Holds the state of one running animation; speed is not final because WIGWAG flips its sign.
   */
  private static final class AnimationStep implements Runnable
  {
    final CurvePointGlue glue;
    double speed;
    final double lower;
    final double upper;
    final String repeating;
    final TaskScheduler animator;
    Task task;

    AnimationStep(CurvePointGlue glue, double speed, double lower, double upper, String repeating, TaskScheduler animator)
    {
      this.glue = glue;
      this.speed = speed;
      this.lower = lower;
      this.upper = upper;
      this.repeating = repeating;
      this.animator = animator;
    }

    public void run()
    {
      double parameter = glue.getParameter() + speed;
      if (parameter > upper || parameter < lower)
      {
        // With lower 0, upper 1, parameter 0.9 and speed 0.3, the new value 1.2 is out of range.
        // CYCLIC gives 1.2 - 1 = 0.2, WIGWAG sets speed to -0.3 and the value to 0.6, and any
        // other mode clamps to 1 and stops.
        if ("CYCLIC".equals(repeating))
        {
          // Wraps by one interval length only, so a speed larger than upper minus lower can still
          // leave the range.
          parameter += (parameter > upper) ? lower - upper : upper - lower;
        }
        else if ("WIGWAG".equals(repeating))
        {
          speed = -speed;
          parameter = glue.getParameter() + speed;
        }
        else
        {
          // Any repeating value other than CYCLIC or WIGWAG, including ONCE, ends at the bound and
          // unschedules the task.
          parameter = (parameter > upper) ? upper : lower;
          animator.unschedule(task);
        }
      }
      glue.setParameter(parameter);
    }
  }

  private static ICanvasObject toObject(Object arg)
  {
    return (ICanvasObject) Context.jsToJava(arg, ICanvasObject.class);
  }

  private static IApplicationGlobal getApplication(Function funObj)
  {
    Scriptable global = ScriptableObject.getTopLevelScope(funObj);
    // The top-level scope must be a Wrapper around IApplicationGlobal.
    return (IApplicationGlobal) ((Wrapper) global).unwrap();
  }

  private static SheetController getAnimationHost(Function funObj)
  {
    // The action dispatcher serves as the animation host, and its getTimer supplies the scheduler.
    return getApplication(funObj).getActionDispatcher();
  }
}
