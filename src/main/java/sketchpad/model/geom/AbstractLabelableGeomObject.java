package sketchpad.model.geom;

import sheet.AbstractCanvasObject;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.IGeomObjectFactory;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.TextFormat;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.EditableItem;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Base implementation of geometrical object with label.
 */
@Named(name = "/rus/sketchpad/model/impl/geom/AbstractGeomObject.xml")
public abstract class AbstractLabelableGeomObject extends AbstractCanvasObject
		implements IGeomObject, ILabelable {

	protected String label;

	protected AbstractLabelableGeomObject(IGeomObjectFactory factory,
			String typeId, String name, String uid, String label,
			ColorHolder color, EditableItem editable) {
		super(factory, typeId, name, uid, color, editable);
		this.label = label;
	}

	protected AbstractLabelableGeomObject(IGeomObjectFactory factory,
			String typeId, String name, NodeReader reader) throws StorageException {
		super(factory, typeId, name, reader);
		// The current field value is the default when the stored node has no label.
		label = reader.getChild("label").getString(label);
	}

	/**
	 * Query label, implementation of {@link rus.sketchpad.model.ILabelable}
	 * 
	 * @return label if exists, null otherwise
	 */
	public String getLabel() {
		// Validation runs before the label is read.
		validate();
		return label;
	}

	/**
	 * Sets new label for given object.
	 * 
	 * @param label
	 *            new label
	 */
	public void setLabel(String label) {
		this.label = label;
		// Invalidation comes first, and then PRESENTATION dependents such as formula views are
		// told to re-render.
		invalidate();
		getDependencyTracker().notifyInvalidated(DependencyType.PRESENTATION);
	}

	/**
	 * @return formatted for presentation representation of object
	 */
	public String toString() {
		// Only a valid object shows its label, since getLabel() would otherwise run validate(). A
		// null or empty label falls back to the base representation.
		if (isValid()) {
			String label = getLabel();
			if (label != null && label.length() > 0) {
				return label;
			}
		}
		return super.toString();
	}

	/**
	 * @param textFormat
	 *            text format
	 * @return if textFormat is {@link TextFormat#STRICT_PLAIN} return string
	 *         representation of this object without any modifications, in other
	 *         case given text format is ignored and the label-based
	 *         representation is returned
	 */
	public String toString(TextFormat textFormat) {
		// STRICT_PLAIN bypasses the label entirely.
		if (textFormat == TextFormat.STRICT_PLAIN) {
			return super.toString();
		} else {
			return toString();
		}
	}

	public void save(NodeWriter data) throws StorageException {
		super.save(data);
		// Written under "label", the same child the reader constructor reads back.
		data.openChild("label").putString(label);
	}

}
