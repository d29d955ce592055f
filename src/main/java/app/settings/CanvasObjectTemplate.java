/*
 * Abstract base for templates that hold the style, model restriction, z-order, visibility and
 * tooltip flag used for new canvas objects. An instance is built either from explicit style and
 * restriction, or read back from a NodeReader. save writes exactly the child keys that the reading
 * constructor reads. setup copies the settings onto an ICanvasObject.
 */
package app.settings;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.EditableItem;

public abstract class CanvasObjectTemplate implements Template {
	private final ColorHolder style;
	private Visibility visibility = Visibility.VISIBLE;
	private int zOrder = 0;
	private boolean showDefaultTooltip = true;
	private final EditableItem modelRestriction;

	public CanvasObjectTemplate(ColorHolder style,
			EditableItem modelRestriction) {
		this.modelRestriction = modelRestriction;
		this.style = style;
	}

	/**
	 * Style and model-restriction are read with getObject, with no fallback. z-order falls back to
	 * 0, visibility to VISIBLE and the tooltip flag to true when absent.
	 */
	public CanvasObjectTemplate(NodeReader n) throws StorageException {
		style = (ColorHolder) n.getChild("style").getObject();
		modelRestriction = (EditableItem) n.getChild("model-restriction")
				.getObject();
		zOrder = n.getChild("z-order").getInt(0);
		visibility = (Visibility) n.getChild("visibility").getObjectOr(
				Visibility.VISIBLE);
		showDefaultTooltip = n.getChild("show-default-tooltip").getBooleanOr(
				true);
	}

	public ColorHolder getStyle() {
		return style;
	}

	public EditableItem getMR() {
		return modelRestriction;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public void setVisibility(Visibility visibility) {
		this.visibility = visibility;
	}

	public int getZOrder() {
		return zOrder;
	}

	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public boolean isShowDefaultTooltip() {
		return showDefaultTooltip;
	}

	public void setShowDefaultTooltip(boolean showDefaultTooltip) {
		this.showDefaultTooltip = showDefaultTooltip;
	}

	/**
	 * Style and restriction are passed as clones, not as the template's own instances, so the
	 * objects and the template do not share those references.
	 */
	public void setup(ICanvasObject n) {
		n.setStyle(style.clone());
		n.setModelRestriction(modelRestriction.clone());
		n.setShowDefaultTooltip(showDefaultTooltip);
		n.setZOrder(zOrder);
	}

	/**
	 * Bridges Template.setup(Object); an argument that is not an ICanvasObject fails the cast with
	 * ClassCastException.
	 */
	public void setup(Object n) {
		setup((ICanvasObject) n);
	}

	/**
	 * Keys and value types mirror the NodeReader constructor; renaming one here without the other
	 * breaks reading.
	 */
	public void save(NodeWriter n) throws StorageException {
		n.openChild("style").put(style);
		n.openChild("model-restriction").put(modelRestriction);
		n.openChild("z-order").putInt(zOrder);
		n.openChild("visibility").put(visibility);
		n.openChild("show-default-tooltip").putBoolean(showDefaultTooltip);
	}
}
