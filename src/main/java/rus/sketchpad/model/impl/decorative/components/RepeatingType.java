/*
 * Closed set of three repeat modes, since the constructor is private. Each pairs the key given to
 * EnumType with a second name returned by getJsName.
 */
package rus.sketchpad.model.impl.decorative.components;

import rus.sketchpad.helpers.EnumType;

public class RepeatingType extends EnumType
{
	public static final RepeatingType ONCE = new RepeatingType("repeatingtype.once", "ONCE");
	public static final RepeatingType WIGWAG = new RepeatingType("repeatingtype.wigwag", "WIGWAG");
	public static final RepeatingType CYCLIC = new RepeatingType("repeatingtype.cyclic", "CYCLIC");

	private final String jsName;

	private RepeatingType(String _name, String _jsName)
	{
		super(_name);
		jsName = _jsName;
	}

	public String getJsName()
	{
		return jsName;
	}
}
