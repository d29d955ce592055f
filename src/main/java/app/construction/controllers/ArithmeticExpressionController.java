/*
 * Drives an interactive command that builds one derived object from operands the user picks on the
 * canvas. For expressions it builds an expression text object; for vectors it builds either a
 * vector sum or a dot-product expression. A state machine set up in the constructor routes the
 * first pick to an expression branch or a vector branch. The branch state then repeats on its own
 * completion until a break event ends the command. Each time a branch state runs, invokeState
 * calls a builder. The builder creates the result object on the first operand and rewrites it
 * through transaction commands on each later one, using the result fields that reset clears
 * between runs.
 */
package app.construction.controllers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.KeyStroke;

import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.richtext.AndFilter;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.TypeFilter;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.control.impl.fsm.InteractiveState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.styles.ComponentStyle;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import app.sketchpad.scripting.ScriptSourceType;
import app.sketch.tools.BreakableState;
import app.sketch.tools.FilterTool;
import app.sketch.tools.MultiFilterTool;
import vectors.VectorObject;
import vectors.VectorSumGlue;

/**
 * Builds an arithmetic expression from selected expressions or, for
 * addition, subtraction and multiplication, from selected vectors.
 */
public class ArithmeticExpressionController extends AbstractFsmController
{
    /**
     * Events that tell the first selection step which branch to take; the MultiFilterTool receives
     * each one right after the filter it goes with.
     */
    private static final FsmEvent expressionKind = new FsmEvent("EXPRESSION");
    private static final FsmEvent vectorKind = new FsmEvent("VECTOR");
    
    /**
     * Shared by all instances; it accepts first operands for the expression branch in both the
     * general and the division setup.
     */
    private static final ObjectFilter operandFilter = new DecorativeGlueFilter();
    
    /**
     * Either a MultiFilterTool that accepts vectors or expressions, or, for division, the
     * expression-only tool, so division never enters the vector branch.
     */
    private final InteractiveState selectState;
    private final FilterTool expressionSelectState = new FilterTool("select-expression-1", "", "", operandFilter);
    
    private final FilterTool vectorSelectState = new FilterTool(
        "select-vector-2", "controllers.expression.arithmetic", "cursors.expression", IVectorObject.class);
    /**
     * Later expression picks must pass both objectFilter and a filter bound to this controller.
     */
    private final FilterTool secondExpressionSelectState = new FilterTool(
        "select-expression-2", "controllers.expression.arithmetic", "cursors.expression", new AndFilter(objectFilter,
        new DecorativeGlueFilterWithOwner(this)));
    
    /**
     * Each wrapper listens for the ENTER keystroke passed to it; the final false argument is
     * handed to BreakableState as given.
     */
    private final BreakableState enterOnExpressionState = new BreakableState(
        secondExpressionSelectState, KeyStroke.getKeyStroke("ENTER"), false);
    private final BreakableState enterOnVectorState = new BreakableState(
        vectorSelectState, KeyStroke.getKeyStroke("ENTER"), false);
    
    /**
     * Result of the expression branch, and of vector multiplication; set when the first operand
     * arrives and changed afterwards only through transaction commands.
     */
    private transient TextObject resultComponent;
    private transient ExpressionGlue resultGlue;
    
    /**
     * Result of vector addition or subtraction; sumGlue keeps the running list of added and
     * subtracted vectors.
     */
    private transient VectorObject sumComponent;
    private transient VectorSumGlue sumGlue;
    /** 
     * One of the four arithmetic operations. 
     */
    private final String operator;
    
    public ArithmeticExpressionController(String commandId, String operator,
        String cursorIdSpecific, String titleIdSpecific,
        String cursorIdSecondary, String titleIdSecondary)
    {
        // Selections are cleared and the command is marked atomic before any state is built.
        super(commandId, "undo.add.description");
        this.operator = operator;
        setClearSelection(true);
        setCommandAtomicy(true);
        
        // Only "/" is treated as division; every other operator string takes the mixed
        // vector-or-expression first step.
        boolean division = "/".equals(operator);
        if (!division)
        {
            selectState = new MultiFilterTool("select-expression-or-vector",
                titleIdSpecific, cursorIdSpecific, new TypeFilter(IVectorObject.class), vectorKind,
                operandFilter, expressionKind);
        }
        else
        {
            expressionSelectState.setCursorId(cursorIdSpecific);
            expressionSelectState.setTitleId(titleIdSpecific);
            selectState = expressionSelectState;
        }
        vectorSelectState.setCursorId(cursorIdSecondary);
        vectorSelectState.setCursorId(cursorIdSecondary);
        secondExpressionSelectState.setCursorId(cursorIdSecondary);
        secondExpressionSelectState.setTitleId(titleIdSecondary);
        
        // Both branch states are registered as steps even for division, where the vector state has
        // no incoming transition.
        setSteps(selectState, enterOnExpressionState, enterOnVectorState);
        if (!division)
        {
            // The kind event posted by the first step picks the branch; each branch state then
            // loops on COMPLETED_EVENT so it can take further operands, and breakEvent leaves the
            // controller.
            addTransition(selectState, vectorKind, enterOnVectorState);
            addTransition(selectState, expressionKind, enterOnExpressionState);
            addTransition(enterOnVectorState,
                AbstractState.COMPLETED_EVENT, enterOnVectorState);
            addExitTransition(enterOnVectorState, BreakableState.breakEvent);
        }
        else
        {
            // With division there is no kind event, so plain completion of the first step leads
            // into the expression loop.
            addTransition(selectState, AbstractState.COMPLETED_EVENT, 
                enterOnExpressionState);
        }
        
        addTransition(enterOnExpressionState,
            AbstractState.COMPLETED_EVENT, enterOnExpressionState);
        addExitTransition(enterOnExpressionState, BreakableState.breakEvent);
    }
    
    
    @Override
    protected void invokeState(Object state)
    {
        // States are compared by identity with the fields; any other state, such as the first
        // selection step, builds nothing here.
        if (state == enterOnExpressionState)
        {
            buildExpressionComponent();
        }
        else if (state == enterOnVectorState)
        {
            buildVectorOperation();
        }
        
        if (isFinished())
        {
        }
    }
    
    private void buildVectorOperation()
    {
        // Depth counts the argument levels collected so far; depth 1 means only the first operand
        // is present.
        int depth = getArgumentsDepth();
        
        // True for "+" and "-"; "*" alone selects the dot product, and any other operator reaching
        // this method hits the exception below.
        boolean additive = "+-".indexOf(operator) >= 0;
        boolean multiply = operator.equals("*");
        if (depth == 1)
        {
            ISheet sheet = getActiveSheet();
            EditorView canvas = getViewCanvas();

            IVectorObject operand = (IVectorObject) getArgument(0, 0);

            // A new vector is created and it receives the sum glue.
            if (additive)
            {
                // The new sum vector starts at the first operand's origin and gets that operand as
                // its first term.
                sumComponent = SketchObjectFactory.createVector(sheet);
                sumComponent.setOrigin(operand.getOrigin());
                sumGlue = new VectorSumGlue();
                sumComponent.setGlue(sumGlue);
                sumGlue.addVector(operand);
                addObject(sumComponent, getTargetFrame());
                // The sum vector is pushed as an argument of its own, after the operand.
                pushArgument(sumComponent);
            }
            else if (multiply)
            {
                // Multiplication shows its result as an expression, set up like the expression
                // branch but with the suffix hidden and empty.
                resultComponent = SketchObjectFactory.createExpression(sheet);
                ComponentStyle style = (ComponentStyle)resultComponent.getStyle();
                style.setResizeByContent(true);
                ExpressionTemplate expressionTemplate = 
                    (ExpressionTemplate)sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();

                resultGlue = (ExpressionGlue)resultComponent.getGlue();
                resultGlue.setResultFormatPattern(
                    expressionTemplate.getCalculationFormat());
                resultGlue.setShowFormula(true);
                resultGlue.setShowResult(true);
                resultGlue.setShowSuffix(false);
                resultGlue.setShowPrefix(false);
                resultGlue.setSuffix("");

                // The origin is zeroed before the frame positions the object on the canvas;
                // editing then opens on it.
                resultComponent.setOrigin(Vector2D.ZERO);
                addObject(resultComponent, getTargetFrame());
                getTargetFrame().positionComponent(canvas, resultComponent);

                pushArgument(resultComponent);
                canvas.editObject(resultComponent);
            }
            else
            {
                throw new IllegalStateException("");
            }
        }
        else if (depth > 1) 
        {
            if (additive)
            {
                // Only the newest level's first argument is folded in. For example, with operator
                // "-" and picks a, b, c, the glue holds a, then a minus b, then a minus b minus c.
                IVectorObject operand = (IVectorObject) getArgument(depth - 1, 0);
                if ("-".equals(operator))
                {
                    sumGlue.subtractVector(operand);
                }
                else
                {
                    sumGlue.addVector(operand);
                }
            }
            else if (multiply)
            {
                // resultComponent created at depth == 1.
                StringBuilder buffer = new StringBuilder();
                
                // Every vector on every level is gathered again on each call; non-vector
                // arguments, such as the pushed result text object, are skipped.
                for (int i = 0; i < depth; i++)
                {
                    for (Object other : getArguments(i))
                    {
                        if (!(other instanceof IVectorObject))
                        {
                            continue;
                        }
                        IVectorObject reference = (IVectorObject) other;
                        if (buffer.length() > 0)
                        {
                            buffer.append(";").append(operandText(reference));
                        }
                        else
                        {
                            buffer.append(operandText(reference));
                        }
                    }
                }
                // Vectors with uids u and v give "dotprod(u;v)".
                buffer.insert(0, "dotprod(").append(")");
                String expression = buffer.toString();
                // Script and formula are set through the transaction so they are part of the
                // command's undo.
                getTransaction().addCommand(
                    new SetValueCommand(resultComponent,
                    "glue.scriptletSource", ScriptSource.createExpression(expression)));
                getTransaction().addCommand(
                    new SetValueCommand(resultComponent,
                    "glue.formula", String.format("<formula formula=\"%1$s\"></formula>", expression)));

                // The dot product is complete, stop collecting vectors.
                postEvent(BreakableState.breakEvent);
            }
        }
    }
    
    private void buildExpressionComponent()
    {
        int depth = getArgumentsDepth();
        
        // Suffixes can survive only for "+" and "-"; for "*" and "/" this flag starts false, so
        // the suffix is always cleared once a second operand arrives.
        boolean suffixHonorable = "+-".indexOf(operator) >= 0;
        if (depth == 1)
        {
            ISheet sheet = getActiveSheet();
            EditorView canvas = getViewCanvas();

            ICanvasObject operand = (ICanvasObject) getArgument(0, 0);
            
            // The first operand alone becomes the initial script, and the suffix is shown, copied
            // from the operand when it is an expression.
            resultComponent = SketchObjectFactory.createExpression(sheet);
            ComponentStyle style = (ComponentStyle)resultComponent.getStyle();
            style.setResizeByContent(true);
            ExpressionTemplate expressionTemplate = 
                (ExpressionTemplate)sheet.getWorkbook().getConstructionDefaults().getExpressionTemplate();

            resultGlue = (ExpressionGlue)resultComponent.getGlue();
            resultGlue.setResultFormatPattern(
                expressionTemplate.getCalculationFormat());
            resultGlue.setShowFormula(true);
            resultGlue.setShowResult(true);
            resultGlue.setShowSuffix(true);
            resultGlue.setShowPrefix(false);
            if (operand.getGlue() instanceof ExpressionGlue)
            {
                ExpressionGlue glue = (ExpressionGlue)operand.getGlue();
                resultGlue.setSuffix(glue.getSuffix());
            }
            
            try
            {
                resultGlue.setScriptAndFormula(ScriptSource.parse(operandText(operand)));
            }
            catch (ScriptSourceException e)
            {
                // A parse failure of the operand text is rethrown unchecked and aborts the build.
                throw new RuntimeException(e);
            }

            resultComponent.setOrigin(Vector2D.ZERO);
            addObject(resultComponent, getTargetFrame());
            getTargetFrame().positionComponent(canvas, resultComponent);

            pushArgument(resultComponent);
            canvas.editObject(resultComponent);
        }
        else if (depth > 1) 
        {
            // The common suffix is kept only if all operands share it.
            StringBuilder buffer = new StringBuilder();
            String suffix = null;
            // The whole formula is rebuilt from all levels; the result object itself is skipped so
            // it never becomes its own operand.
            for (int i = 0; i < depth; i++)
            {
                for (Object other : getArguments(i))
                {
                    if (!(other instanceof TextObject) || other == resultComponent)
                    {
                        continue;
                    }
                    TextObject reference = (TextObject) other;
                    // An operand that is not an expression makes the suffix unusable; otherwise
                    // the first suffix seen becomes the reference and later ones must match it.
                    if (!(reference.getGlue() instanceof ExpressionGlue))
                    {
                        suffixHonorable = false;
                    }
                    else 
                    {
                        String itemSuffix = ((ExpressionGlue)reference.getGlue()).getSuffix();
                        if (suffix == null)
                        {
                            suffix = itemSuffix;
                        }
                        else
                        {
                            suffixHonorable &= Utils.nullSafeEquals(itemSuffix, suffix);
                        }
                    }
                    if (buffer.length() > 0)
                    {
                        // Operands are joined with the operator itself. For example, with "*", p
                        // and a q whose script is "x+1" give "p*(q)".
                        buffer.append(operator).append(operandText(reference));
                    }
                    else
                    {
                        buffer.append(operandText(reference));
                    }
                }
            }
            String expression = buffer.toString();
            getTransaction().addCommand(
                new SetValueCommand(resultComponent,
                "glue.scriptletSource", ScriptSource.createExpression(expression)));
            getTransaction().addCommand(
                new SetValueCommand(resultComponent,
                "glue.formula", String.format("<formula formula=\"%1$s\"></formula>", expression)));
        
            // Example: two "+" operands both suffixed "cm" keep "cm"; if one has "m" instead, the
            // suffix is hidden and set to empty.
            if (suffix != null && suffixHonorable)
            {
                getTransaction().addCommand(new SetValueCommand(resultComponent, "glue.showSuffix", true));
                getTransaction().addCommand(new SetValueCommand(resultComponent, "glue.suffix", suffix));
            }
            else
            {
                getTransaction().addCommand(new SetValueCommand(resultComponent, "glue.showSuffix", false));
                getTransaction().addCommand(new SetValueCommand(resultComponent, "glue.suffix", ""));
            }
        }
    }
    
    /**
     * Returns the operand's uid as its reference in a script, wrapped in parentheses when the
     * operand is an expression whose source contains any of + - * / ^.
     */
    private String operandText(ICanvasObject operand)
    {
        if (operand instanceof TextObject)
        {
            IGlue glue = ((TextObject) operand).getGlue();
            if (glue instanceof ExpressionGlue)
            {
                ScriptSource ss = ((ExpressionGlue) glue).getScriptletSource();
                // Only EXPRESSION-type sources are inspected; any other operand is referenced by
                // its bare uid.
                if (ss.getType() == ScriptSourceType.EXPRESSION)
                {
                    // Parenthesize expressions that may contain arithmetic operators.
                    String script = ss.getSource();
                    if (script.indexOf('+') >= 0 || script.indexOf('-') >= 0
                        || script.indexOf('*') >= 0 || script.indexOf('/') >= 0
                        || script.indexOf('^') >= 0) 
                    {
                        return new StringBuilder().append("(").append(operand.getUid()).append(")").toString();
                    }
                }
            }
        }
        return operand.getUid();
    }
    
    /**
     * Drops the references to the objects built in the last run.
     */
    @Override
    protected void reset()
    {
        // Cleared before super.reset so that getCommitName and the builders of the next run start
        // with no result object.
        resultComponent = null;
        resultGlue = null;
        sumComponent = null;
        sumGlue = null;
        super.reset();
    }
    
    /** 
     * Finishes the command once more than two arguments were collected and
     * the object was not part of a multiple selection.
     */
    @Override
    protected void onObjectAccepted(boolean multiSelection, ICanvasObject primary)
    {
        // Single picks finish the command once depth passes two; during a multiple selection the
        // command keeps waiting for a break from the user.
        if (!multiSelection && getArgumentsDepth() > 2)
        {
            postEvent(BreakableState.breakEvent);
        }
    }
    
    @Override
    protected String getCommitName()
    {
        // The expression result wins when it exists; otherwise the sum vector names the undo
        // entry.
        if (resultComponent != null)
        {
            return SketchpadResources.formatUndo(typeId, resultComponent);
        }
        else
        {
            return SketchpadResources.formatUndo(typeId, sumComponent);
        }
    }

    /**
     * All selected objects form a single combination.
     */
    @Override
    protected Collection getCombinations(List items)
    {
        // All items are packed into one array, giving exactly one combination instead of one per
        // item.
        return Collections.singletonList(items.toArray(new Object[items.size()]));
    }        
}
