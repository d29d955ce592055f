package objectref;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.Utils;

/**
 * Decorator which prevents infinite recursion in formula definitions that can
 * happen as derivative from object name resolving process Such case a will be
 * detected by comparing given name with other one which was used for creating
 * of given resolver and recursion terminated. In such case new resolver for
 * given name can be created and it can be wrapped with RecursionGuardResolver.
 * 
 * <code>
 *   RecursionGuardResolver resolver = new RecursionGuardResolver(create(name), name)
 * </code>
 */

public final class RecursionGuardResolver implements NameResolver {
	private final NameResolver resolver;
	private final String refId;

	/**
	 * Constructor
	 * @param resolver real resolver which based on given name
	 * @param name name which was used for constructing current resolver
	 */
	public RecursionGuardResolver(final NameResolver resolver, final String name) {                          
		// A null resolver makes isDefined false and resolve null.
		this.resolver = resolver;
		this.refId = name;
	}

	public boolean isDefined(final String name) {
		return null != resolver && resolver.isDefined(name);
	}

	/**
	 * Delegates name resolving to underlying resolver.
	 */
	public String resolve(final String name, final ObjectFormatter defaultFormatter) {
		if (null != resolver) {
			// Asking for the name this guard was built for returns an error message instead of
			// recursing. Each guard compares only against its own name.
			if (!Utils.nullSafeEquals(this.refId, name)) {
				return resolver.resolve(name, defaultFormatter);
			} 
			return SketchpadResources.formatMessage("error.infinite-recursion",	new Object[] {this.refId});
			
		}
		return null;
	}

	/**
	 * Creates and returns new resoulver for given child name. New resolver guarded from infinite recursion and may be
	 * used as root resolver for underlying formula definitions.
	 */
	public NameResolver getChild(String name) {
		// The wrapped resolver must not be null here. The child is guarded against the child name.
		return new RecursionGuardResolver(resolver.getChild(name), name);
	}
}
