/*
 * Runs a stored macro. Registration creates a plain command plus up to seven numbered slot
 * commands, keeping only slots whose "macro-id" property names an item in the workbook's macro
 * library. On binding the macro comes from a dialog, from the hint, or from the slot's macro-id,
 * and one interactive step per macro argument is built and chained. When the last step completes,
 * invokeState gathers the canvas objects from all steps, applies the macro, assigns uids to the
 * results and adds each one to the sheet.
 */
package actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

import app.command.SelectableCommand;
import app.command.SimpleCommand;
import app.settings.StorageException;
import app.sketch.tools.FilterTool;
import app.sketch.tools.SmartPointTool2;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.richtext.AndFilter;
import macro.Macro;
import macro.MacroArgument;
import macro.MacroItem;
import macro.MacroLibrary;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.dialogs.EditMacroDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.Dialogs;

public class RunMacroTool extends AbstractFsmController
{
  private static final Log log = LogFactory.getLog(RunMacroTool.class);

  /**
   * The plain command followed by each slot command that passed the macro-id checks.
   */
  private List commands;
  /**
   * Set by setActionBinding; invokeState and getCommitName dereference it, so they need a binding
   * that found a macro.
   */
  private Macro macro = null;

  public RunMacroTool()
  {
    super("run-macro", "undo.run-macro.description");
  }

  @Override
  protected void registerWithDispatcher()
  {
    commands = new ArrayList(7);
    SimpleCommand command = SimpleCommand.createSimple(getActionDispatcher(), getTypeID());
    commands.add(command);

    MacroLibrary library = getWorkbook().getMacroLibrary();

    // Seven fixed slots; i = 0 gives "run-macro-1" and i = 6 gives "run-macro-7".
    for (int i = 0; i < 7; i++) {
      String actionId = "run-macro-" + (i + 1);
      ActionCommand macroCommand = SelectableCommand.createSelectableWithId(
          getActionDispatcher(), actionId, "run-macro", actionId);

      String macroId = macroCommand.getProperty("macro-id");
      // Slot commands without a macro-id, or with an id not in the library, are only logged and
      // left out of the list; registration carries on.
      if (macroId == null) {
        log.error("Macro command '" + actionId + "' havn't macro-id reference");
      } else {
        MacroItem item = library.findById(macroId);
        if (item == null) {
          log.error("Invalid macro-id reference '" + macroId + "' in command " + actionId
              + "-- no such macro");
        } else {
          log.warn("Loading macro-id '" + macroId + "' -> " + item);
          commands.add(macroCommand);
        }
      }

    }
  }

  @Override
  protected void invokeState(Object hint)
  {
    if (isFinished()) {
      try {
        ISheet sheet = getActiveSheet();
        List objects = new ArrayList();
        // Arguments from every step are flattened in step order; values that are not canvas
        // objects are dropped.
        for (int i = 0; i < getArgumentsDepth(); i++) {
          for (Iterator it = getArguments(i).iterator(); it.hasNext();) {
            Object obj = it.next();
            if (obj instanceof ICanvasObject)
              objects.add((ICanvasObject) obj);
          }
        }

        List result = macro.apply(objects, getApplication().getGlobalFactory(), sheet
            .getScriptingContext(), getTargetFrame().getSpace());

        // The helper's order is reversed before uids are assigned and objects added, so both
        // follow the reversed order.
        List sorted = ModelHelpers.sortChildToParent(result, result, false);

        Collections.reverse(sorted);
        // Uids are assigned before adding, so each object already carries its sheet uid when
        // added.
        ModelHelpers.updateUids(sorted, sheet);
        for (Iterator iterator = sorted.iterator(); iterator.hasNext();) {
          ICanvasObject canvasObject = (ICanvasObject) iterator.next();
          addObject(canvasObject);
        }
      } catch (StorageException e) {
        log.error("Error in run macro", e);
        Dialogs.showRootError("Error in run macro:" + e.getMessage());
      }
    }
  }

  @Override
  protected String getCommitName()
  {
    // The undo label is formatted from typeId and the macro's name.
    return SketchpadResources.formatMessage(typeId, macro.getName());
  }

  @Override
  public void setActionBinding(ActionBinding binding)
  {
    try {
      Object defaultHint = binding.getDefaultHint();
      MacroLibrary library = getWorkbook().getMacroLibrary();
      // Three sources: a null hint opens an EditMacroDialog and uses its return value, a Macro
      // hint is used directly, and any other hint means a slot command whose macro-id is looked
      // up.
      if (defaultHint == null) {
        EditMacroDialog dialog = new EditMacroDialog(library, null, true);
        dialog.setVisible(true);
        macro = (Macro) dialog.getReturnValue();
      } else if (defaultHint instanceof Macro) {
        macro = (Macro) defaultHint;
      } else {
        MacroItem item = library.findById(binding.getActionCommand().getProperty("macro-id"));
        if (item instanceof Macro) {
          macro = (Macro) item;
        }
      }

      // Without a macro the steps are not rebuilt and the binding is not passed to the superclass.
      if (macro != null) {
        MacroArgument[] arguments = macro.getArguments();
        String[] names = new String[arguments.length];
        String[] cursorIds = new String[arguments.length];

        // Dialog and hint macros use one generic cursor; slot commands read per-step ids, e.g. the
        // second argument reads property "cursors.step2", and a missing property gives null.
        if (defaultHint == null || defaultHint instanceof Macro) {
          for (int i = 0; i < arguments.length; i++) {
            names[i] = arguments[i].getName();
            cursorIds[i] = "cursors.run-macro";
          }
        } else {
          for (int i = 0; i < arguments.length; i++) {
            names[i] = arguments[i].getName();
            cursorIds[i] = binding.getActionCommand().getProperty("cursors.step" + (i + 1));
          }
        }

        // The selection is copied before the steps are rebuilt and put back afterwards, so
        // rebuilding does not lose it.
        ArrayList oldSelection = new ArrayList(getActiveSheet().getSelection().list());
        addArgumentSteps(arguments, names, cursorIds, macro.getName());
        getActiveSheet().getSelection().replaceWith(oldSelection);

        super.setActionBinding(binding);
      }

    } catch (Exception e) {
      log.error("Error in prepare macro", e);
    }
  }

  /**
   * Builds one state per argument with ids "step-0", "step-1" and so on: smart-point arguments get
   * a SmartPointTool2, others a FilterTool that needs both the argument and objectFilter to accept
   * an object. For three arguments, completion leads step-0 to step-1 to step-2 and then out; with
   * none, the step list is empty and no transitions are added.
   */
  private void addArgumentSteps(MacroArgument[] argument, String[] names, String[] cursorIds,
      String macroName)
  {
    InteractiveState[] states = new InteractiveState[argument.length];
    for (int i = 0; i < argument.length; i++) {
      MacroArgument base = argument[i];
      if (base.isSmartPoint()) {
        states[i] = new SmartPointTool2("step-" + i, names[i], cursorIds[i], objectFilter);
      } else {
        states[i] = new FilterTool("step-" + i, names[i], cursorIds[i], new AndFilter(base,
            objectFilter));
      }
    }
    setSteps(states);
    for (int i = 0; i < states.length; i++) {
      InteractiveState animateMacroToCanvasState = states[i];
      if (i < states.length - 1) {
        addTransition(animateMacroToCanvasState, AbstractState.COMPLETED_EVENT, states[i + 1]);
      } else {
        addExitTransition(animateMacroToCanvasState, AbstractState.COMPLETED_EVENT);
      }
    }
  }

}
