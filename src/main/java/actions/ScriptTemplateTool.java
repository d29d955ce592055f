/*
 * Creates a sheet button whose script comes from a ScriptTemplate. Registration creates eight
 * commands, each carrying one template as its hint; selection and sheet listeners call updateUI,
 * which enables each command only while its template accepts the current selection. The machine
 * loops on a button-select step that takes one canvas object per completion until ENTER breaks to
 * a rectangle-drag step, and completing the drag exits. invokeState then enforces a minimum size,
 * converts the rectangle to sheet coordinates, builds the script from the collected canvas objects
 * and creates the button. trySelection skips the picking step when the current selection already
 * suits the template.
 */
package actions;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.command.SimpleCommand;
import app.sketch.tools.BreakableState;
import app.sketch.tools.FilterTool;
import app.sketch.tools.RectangleDragState;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;

public class ScriptTemplateTool extends AbstractFsmController implements ChangeListener, IWorkbookSheetListener
{
  //==========================================================================
  private List commands = new ArrayList(10);
  /**
   * The FilterTool accepts any ICanvasObject; wrapping it in BreakableState lets ENTER raise
   * breakEvent and end the picking loop.
   */
  private final InteractiveState selectButtonState = new BreakableState(new FilterTool("select-button", "controllers.button",
      "cursors.button", ICanvasObject.class), KeyStroke.getKeyStroke("ENTER"), true);
  private final RectangleDragState selectRectangleState = new RectangleDragState("select-rectangle", "controllers.button", "cursors.button");

  /**
   * Minimum button size in the drag rectangle's own units, applied before conversion to sheet
   * coordinates.
   */
  private static final Dimension MIN_SIZE = new Dimension(50, 20);
  /**
   * Set from the binding hint and used by invokeState and trySelection.
   */
  private ScriptTemplate template;
  //==========================================================================
  public ScriptTemplateTool()
  {
    super("script-template", "undo.add.description.single", true);
    setCommandModeMixed(true);
    setSteps(selectButtonState, selectRectangleState);

    // Completing the select step returns to it, so several objects can be picked one after
    // another.
    addTransition(selectButtonState, AbstractState.COMPLETED_EVENT, selectButtonState);
    // Only breakEvent, from ENTER or from trySelection, moves on to the rectangle drag.
    addTransition(selectButtonState, BreakableState.breakEvent, selectRectangleState);
    addExitTransition(selectRectangleState, AbstractState.COMPLETED_EVENT);
  }
  //----------------------------------------------
  @Override
  protected void registerWithDispatcher()
  {
    // Cleared first so repeated registration does not duplicate entries.
    commands.clear();
    // Each template becomes the command's hint; updateUI reads it back through
    // getEvent().getDefaultHint().
    commands.add(SimpleCommand.createSimpleWithId(getActionDispatcher(), "script-template-show",
        "script-template", new ShowObjectsTemplate(this)));
    commands.add(SimpleCommand.createSimpleWithId(getActionDispatcher(), "script-template-hide",
        "script-template", new HideObjectsTemplate(this)));
    commands.add(SimpleCommand.createSimpleWithId(getActionDispatcher(), "script-template-toggle",
        "script-template", new ToggleVisibilityTemplate(this)));
    commands.add(SimpleCommand.createSimpleWithId(getActionDispatcher(), "script-template-move",
        "script-template", new MovePointTemplate(this)));
    commands.add(SimpleCommand.createSimpleWithId(getActionDispatcher(), "script-template-smove",
        "script-template", new SmoothMoveTemplate(this)));
    commands.add(SimpleCommand.createSimpleWithId(getActionDispatcher(), "script-template-reload",
        "script-template", new ReloadScriptTemplate(this)));
    commands.add(SimpleCommand.createSimpleWithId(getActionDispatcher(), "script-template-presentation",
        "script-template", new PresentationScriptTemplate(this)));
    commands.add(SimpleCommand.createSimpleWithId(getActionDispatcher(), "script-template-check",
        "script-template", new ScriptTemplateCheck(this)));
  }
  //----------------------------------------------
  @Override
  public void attach(IApplicationGlobal app, SheetController owner)
  {
    super.attach(app, owner);
    IWorkbook workbook = getWorkbook();
    // Removing before adding keeps a single registration when attach runs more than once.
    workbook.removeWorkbookSheetsListener(this);
    workbook.addWorkbookSheetsListener(this);
    // Here only the selection is watched; the sheet settings listener is added in
    // activeSheetChanged.
    ISelection selection = getActiveSheet().getSelection();
    selection.removeChangeListener(this);
    selection.addChangeListener(this);
    updateUI();
  }
  //----------------------------------------------
  public void sheetListChanged()
  {

  }
  //----------------------------------------------
  public void activeSheetChanged( ISheet oldSheet, ISheet activeSheet )
  {
    // Listeners move from the old sheet to the new one, with remove-then-add to avoid duplicates.
    if (oldSheet != null) {
      oldSheet.getSettings().removeChangeListener(this);
      oldSheet.getSelection().removeChangeListener(this);
    }
    if (activeSheet != null) {
      ISheetSettings settings = activeSheet.getSettings();
      settings.removeChangeListener(this);
      settings.addChangeListener(this);
      ISelection selection = activeSheet.getSelection();
      selection.removeChangeListener(this);
      selection.addChangeListener(this);
    }
    updateUI();
  }
  //----------------------------------------------
  public void stateChanged(ChangeEvent changeEvent)
  {
    // Any selection or settings change re-evaluates which templates are applicable.
    updateUI();
  }
  //----------------------------------------------
  private void updateUI()
  {
    ISheet sheet = getActiveSheet();
    // With no active sheet the commands keep their previous enabled state.
    if (sheet != null) {
      List list = sheet.getSelection().list();
      for (Iterator iterator = commands.iterator(); iterator.hasNext();) {
        SimpleCommand simpleCommand = (SimpleCommand) iterator.next();
        ScriptTemplate tpl = (ScriptTemplate) simpleCommand.getEvent().getDefaultHint();
        simpleCommand.setEnabled(tpl.isApplicable(list));
      }
    }
  }
  //----------------------------------------------
  @Override
  public void setActionBinding(ActionBinding binding)
  {
    // The assert runs only when assertions are enabled; otherwise a wrong hint fails on the cast
    // below with ClassCastException.
    assert binding.getDefaultHint() instanceof ScriptTemplate : "hint's type is not ITemplate. Vot nezadacha...:" + binding.getDefaultHint();
    template = (ScriptTemplate) binding.getDefaultHint();
    super.setActionBinding(binding);
  }
  //----------------------------------------------
  @Override
  protected void invokeState(Object hint)
  {
    if (isFinished()) {
      ISheet sheet = getActiveSheet();

      // The rectangle is the first value of the last argument level. Example: a 30 x 10 drag
      // becomes 50 x 20; setSize keeps the origin, so the box grows right and down.
      Rectangle rectangle = (Rectangle) getArgument(getArgumentsDepth() - 1, 0);
      if (rectangle.getWidth() < MIN_SIZE.getWidth())
        rectangle.setSize(MIN_SIZE.width, (int) rectangle.getHeight());
      if (rectangle.getHeight() < MIN_SIZE.getHeight())
        rectangle.setSize((int) rectangle.getWidth(), MIN_SIZE.height);

      Rectangle2D rect2D = getTargetFrame().getSpace().toSheetRect(rectangle);

      List objects = new ArrayList();
      collectArguments(objects);

      // keep only the canvas objects among the collected arguments
      for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
        // This drops the rectangle and any other values that are not canvas objects, leaving only
        // picked objects for the template.
        if (!(iterator.next() instanceof ICanvasObject))
          iterator.remove();
      }

      // Unlike trySelection, a rejected list here throws instead of returning.
      if (!template.isApplicable(objects)) {
        throw new AssertionError("Objects are not applicable for template '" + template + "'! ");
      }
      String script = template.buildScript(objects);
      String title = template.getName();
      //----------------------------------------------
      SimpleButtonObject buttonObject = SketchObjectFactory.createButton(sheet, new Vector2D(rect2D.getX(), rect2D.getMaxY()),
              new Dimension((int) rectangle.getWidth(), (int) rectangle.getHeight()), title);
      // The button above sits at the sheet rectangle's left x and maximum y, takes its size from
      // the clamped view rectangle and its title from the template name; here it gets the script.
      buttonObject.setJavaScript(script);
      // getCommitName formats its message from index 1 of the last argument level.
      pushArgument(buttonObject);
    }
  }
  //----------------------------------------------
  @Override
  protected String getCommitName()
  {
    return SketchpadResources.formatMessage(typeId, getArgument(getArgumentsDepth() - 1, 1));
  }
  //==========================================================================
  @Override
  protected boolean trySelection(ActionBinding binding)
  {
    ISheet activeSheet = getActiveSheet();
    List selection = activeSheet.getSelection().list();

    // Interactive mode stays off while the selection is fed in as arguments and is turned back on
    // before the break event.
    setInteractiveMode(false);

    if (!template.isApplicable(selection)) {
      return false;
    }
    try {

      for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
        ICanvasObject argument = (ICanvasObject) iterator.next();
        // Each selected object must be accepted by the current step; a refusal is treated as
        // impossible and throws.
        if (!acceptObject(argument))
          throw new AssertionError("Should not happens");
      }
      setInteractiveMode(true);
      // Posting breakEvent jumps straight to the rectangle drag with the selection already
      // recorded as arguments.
      postEvent(BreakableState.breakEvent);
      return true;

    } catch (Throwable throwable) {
      // On any failure the controller is reset and the error is rethrown wrapped in a
      // RuntimeException.
      reset();
      throw new RuntimeException(throwable);
    }
  }
  //==========================================================================
}
