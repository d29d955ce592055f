/*
 * Resolves names for the expression evaluator in this order: e and π to Math constants, then the
 * owner's detected dependencies, then the owner's variables, else it throws EvaluatorException.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.EvaluatorException;

import expr.functions.VariableResolver;
import rus.sketchpad.model.ICanvasObject;

final class ScriptVariableResolver implements VariableResolver
{
  final AbstractScript owner;

  ScriptVariableResolver(AbstractScript owner)
  {
    this.owner = owner;
  }

  public Object get(String name)
  {
    if ("e".equals(name))
    {
      return Math.E;
    }
    if ("\u03C0".equals(name))
    {
      return Math.PI;
    }
    ICanvasObject co = (ICanvasObject) owner.detectedDependencies.get(name);
    if (co == null)
    {
      // check var
      Object value = owner.variables != null ? owner.variables.get(name) : null;
      // A variable present but mapped to null is also reported as not defined.
      if (value == null)
      {
        throw new EvaluatorException("Variable " + name + " is not defined");
      }
      return value;
    }
    return co;
  }

}
