/*
 * Script wrapper for text components that decides what the object becomes when a script asks for a
 * primitive. For a TextObject, a null or number hint gives the first element of its value array,
 * and a string hint gives the shown text when formatting is on. Other components give their text
 * for a string hint.
 */
package rus.sketchpad.model.impl.decorative.components;

import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

import scripting.bridge.HostObject;

class ComponentScriptable extends HostObject
{
	public ComponentScriptable(Scriptable scope, TextComponentObject _obj)
	{
		super(scope, _obj);
	}

	@Override
	public Object getDefaultValue(Class typeHint)
	{
		if (wrappedObject instanceof TextObject)
		{
			TextObject textObj = (TextObject) wrappedObject;

			Object[] values = (Object[]) textObj.getValue();

			if (typeHint == null || typeHint == ScriptRuntime.NumberClass)
				return values[0];

			if (typeHint == ScriptRuntime.StringClass)
			{
				if (textObj.isFormatted())
					return textObj.getText();
				else
					return values[0];
			}

			return super.getDefaultValue(typeHint);
		}

		TextComponentObject textComponent = (TextComponentObject) wrappedObject;

		if (typeHint == ScriptRuntime.StringClass)
			return textComponent.getText();

		return super.getDefaultValue(typeHint);
	}
}
