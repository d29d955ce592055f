package scripting;

import java.awt.Color;
import java.awt.Font;

import org.mozilla.javascript.ClassShutter;

import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.TextMode;

/**
 * Restricts which Java classes scripts may access.
 */
public class ScriptClassShutter implements ClassShutter {
	/**
	 * The prefixes of the fully qualified names of classes that are allowed to be
	 * scripted.
	 */
	private static final String[] allowedPrefixes;

	/**
	 * The prefixes of the fully qualified names of classes that are not allowed
	 * to be scripted. Each prefix names a package or class.
	 */
	private static final String[] blockedPrefixes;
	static {
		allowedPrefixes = new String[] 
		    {"java.lang.", "java.math.", "java.text.", Color.class.getName(), Font.class.getName(), IParametricCurveObject.class.getName(), Task.class.getName(), 
		     Vector2D.class.getName(), Visibility.class.getName(), TextMode.class.getName(), LineVariant.class.getName(),
		     LineType.class.getName(), PointType.class.getName(), AngleType.class.getName(), EnumType.class.getName()};
		blockedPrefixes = new String[] {Runtime.class.getName(), Compiler.class.getName(), SecurityManager.class.getName(), Process.class.getName(),
				System.class.getName(), Thread.class.getName(), ThreadDeath.class.getName(), ThreadGroup.class.getName(), ThreadLocal.class.getName(),
				ClassLoader.class.getName(), "java.lang.invoke.", "java.lang.reflect.", "java.util.jar.", "java.util.zip.",
				"java.util.prefs.", "java.util.logging.", "java.util.ResourceBundle", "java.util.ListResourceBundle", "java.util.Properties",
				"java.util.Locale"};
	}

	/**
	 * Answers whether scripts are allowed to access any class with the specified
	 * fully qualified name. True if name starts with any string in
	 * allowedPrefixes[] and none in blockedPrefixes[].
	 * @param className the fully qualified name of a class, such as
	 *        "java.lang.String". Cannot be null.
	 * @return true if scripts are allowed to access the specified class, otherwise
	 *         false
	 */
	@Override
	public boolean visibleToScripts(String className) {
		boolean allowed = false;

		for (int i = 0; i < allowedPrefixes.length; i++) {
			if (className.startsWith(allowedPrefixes[i])) {
				allowed = true;
				break;
			}
		}
		if (allowed) {
			for (int i = 0; i < blockedPrefixes.length; i++) {
				if (className.startsWith(blockedPrefixes[i])) {
					return false;
				}
			}
		}

		return allowed;
	}
}
