/*
 * Glue that keeps its script source on a named property expression of the target object instead of
 * in a field of its own. findExpression looks that entry up by property name in the target's
 * expression list. If none exists, it creates a PropertyExpression with the parent scripting
 * context and registers it. The getter, setter, attach and save all go through that lookup, and
 * detach removes the entry. Movement is handed straight to the controlled component, and the glue
 * reports that it has no parent objects.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.List;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IPropertyExpression;
import rus.sketchpad.model.ModelException;
import rus.sketchpad.model.PropertyExpression;
import rus.sketchpad.model.Vector2D;
import sheet.ParentGlue;

/**
 * Glue that binds a named property expression of the target object to a scriptlet source.
 */
public class ExpressionDelegateGlue extends ParentGlue implements IMovableGlue
{

	private String propertyName;
	private ICanvasObject targetObject;
	private final ScriptingContext parentContext;

	public ExpressionDelegateGlue(ScriptingContext _parentContext, ICanvasObject _sheetObject, String _propertyName,
			ScriptSource expression)
	{
		super("expression-delegate-glue");
		propertyName = _propertyName;
		targetObject = _sheetObject;
		parentContext = _parentContext;
		// Runs after propertyName and targetObject are set, because findExpression needs both;
		// constructing may already add an expression to the target.
		setScriptletSource(expression);
	}

	public ExpressionDelegateGlue(NodeReader in) throws StorageException
	{
		super(in, "expression-delegate-glue");
		// Target and property name are read before the expression for the same reason as in the
		// other constructor.
		targetObject = (ICanvasObject) in.getChild("target").getObject();
		propertyName = in.getChild("property-name").getString();
		parentContext = (ScriptingContext) in.getValue("scripting-context");
		setScriptletSource(ScriptSource.read(in.getChild("expression")));
	}

	public ICanvasObject getTargetObject()
	{
		return targetObject;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	/**
	 * Does not rename the existing entry; later calls find or create one under the new name.
	 */
	public void setPropertyName(String _propertyName)
	{
		propertyName = _propertyName;
	}

	public ScriptSource getScriptletSource()
	{
		return findExpression().getExpression();
	}

	public void setScriptletSource(ScriptSource _expression)
	{
		assert (_expression != null) : "source can't be null!";
		findExpression().setExpression(_expression);
	}

	private IPropertyExpression findExpression()
	{
		// The first entry with a matching name wins.
		List<IPropertyExpression> expressions = targetObject.getExpressions().getExpressions();

		for (IPropertyExpression expression : expressions)
			if (propertyName.equals(expression.getPropertyName()))
				return expression;

		PropertyExpression expression = new PropertyExpression(parentContext, propertyName);
		targetObject.getExpressions().add(expression);
		return expression;
	}

	public Class getParentType(int index)
	{
		throw new IllegalArgumentException("There is no parents");
	}

	public void validate()
	{
	}

	public boolean isDepends(ICanvasObject obj)
	{
		return false;
	}

	public boolean isParentsValid()
	{
		return true;
	}

	public Vector2D transferMovement(ICanvasObject parent, Vector2D deltaParent)
	{
		// Parent movement never propagates to this glue.
		return Vector2D.ZERO;
	}

	public Vector2D move(Vector2D deltaChildren)
	{
		// Assumes the controlled object is an IComponentObject; the whole delta is applied and
		// returned as consumed.
		IComponentObject component = (IComponentObject) getControlledObject();
		component.shiftLocation(deltaChildren);
		return deltaChildren;
	}

	public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent)
			throws ModelException
	{
		return false;
	}

	@Override
	public void attach(ICanvasObject _controlledObject)
	{
		super.attach(_controlledObject);
		findExpression();
	}

	@Override
	public void detach()
	{
		super.detach();
		// findExpression may create an entry when none matches, in which case it is added and
		// removed at once.
		targetObject.getExpressions().remove(findExpression());
	}

	@Override
	public void save(NodeWriter out) throws StorageException
	{
		super.save(out);
		out.openChild("target").put(targetObject);
		out.openChild("property-name").putString(propertyName);
		// Written from the target's expression entry, since the glue keeps no copy.
		out.openChild("expression").put(getScriptletSource());
	}
}
