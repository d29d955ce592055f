/*
 * Answers name lookups by treating names as uids of one sheet's objects, formatting a found object
 * to text, and handing lookups into component objects to their own resolvers.
 */
package rus.sketchpad.model;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;

import rus.sketchpad.global.ISheet;

public class SheetNamesResolver implements NameResolver {
	protected final ISheet sheet;
	
	public SheetNamesResolver(ISheet sheet) {
		this.sheet = sheet;
	}

	public boolean isDefined(String uid) {
		return sheet.isUidOccuped(uid);
	}

	public String resolve(String uid, ObjectFormatter formatter) {
		ICanvasObject obj = sheet.getObjectByUid(uid);
		return formatter.toString(obj);
	}

	public ICanvasObject getObjectByUid(String uid) {
		return sheet.getObjectByUid(uid);
	}
	
	public NameResolver getChild(String name) {
		ICanvasObject co = sheet.getObjectByUid(name);
		// A name that is not a component object, including an unknown uid, falls back to this
		// resolver, so the lookup stays at sheet level.
		return (co instanceof IComponentObject) ? ((IComponentObject) co).getNamesResolver() : this;
	}

}
