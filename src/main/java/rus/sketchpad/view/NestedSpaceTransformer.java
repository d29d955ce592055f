/*
 * Maps coordinates of a child space onto a parent SpaceTransformer: a local value is scale times
 * its offset from parentOrigin, and screen conversions pass through the parent after that mapping
 * is undone. The local frame is recomputed from parentFrame whenever the frame, origin or scale
 * changes. The transformer listens to its parent and passes the parent's moved and transformation
 * events on to its own listeners through the inherited cache. Scale must be nonzero, since the
 * inverse mappings divide by it.
 */
package rus.sketchpad.view;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public final class	NestedSpaceTransformer	extends SpaceTransformer implements SpaceListener, Space {

		private		SpaceTransformer	parent;

		/**
		 * Local units per parent unit; stays 0 until a constructor assigns it.
		 */
		private			double			scale = 0d;

		private		Rectangle2D			parentFrame;

		private		Vector2D			parentOrigin;

	/**
	 * Local-coordinate image of parentFrame, updated in place by recompute, so the rectangle
	 * returned by getFrame changes along with it.
	 */
	private final transient	Rectangle2D	frame = new Rectangle2D.Double(0d, 0d, 0d, 0d);

//////////////////////////////////// Конструкторы /////////////////////////////////////////

	public			NestedSpaceTransformer(SpaceTransformer parent, Rectangle2D frame, Vector2D origin, double scale) {
		// Listener registration comes first; update then runs with no previous frame or origin, so
		// it fires transformationChanged.
		setParent(parent);
		this.scale = scale;
		update(frame, origin);
	}

	public			NestedSpaceTransformer(NodeReader from) throws StorageException {
		parent = (SpaceTransformer)from.getValue("space");
		setParent(parent);
		// A missing scale reads as -1, and the zoom child is used instead.
		scale = from.getChild("scale").getDoubleOr(-1d);
		if (scale < 0d)
			scale = from.getChild("zoom").getDouble();
		update((Rectangle2D)from.getChild("frame-rect").getObject(),
			(Vector2D)from.getChild("origin").getObject());
	}

//////////////////////////////////// Методы доступа ///////////////////////////////////////

	public	void			setParent(Space par) {
		// Registers with the new parent and fires both the moved and the transformation-changed
		// events.
		parent = (SpaceTransformer)par;
		parent.addListener(this);
		cache.fireSpaceMoved();
		cache.fireTransformationChanged();
	}

	 /**
	  * Удаляет зависимость от родительского пространства.
	  */
	public	void	detach() {
		if (parent != null)
			parent.removeListener(this);
	}

	public	Rectangle2D	getFrame() {
		return frame;
	}

	public	Rectangle2D	getParentFrame() {
		return parentFrame;
	}

	public	void	setParentFrame(Rectangle2D r) {
		update(r, parentOrigin);
	}

	public	void	update(Rectangle2D	newParentFrame,
						   Vector2D		newParentOrigin) {
		if (parentOrigin != null && parentFrame != null) {
			// A frame that changes beyond 1e-10 while the origin stays the same fires
			// spaceResized. Equal sizes with the frame shifting exactly as the origin shifts fire
			// spaceMoved: frame (0,0,10,10) to (5,5,10,10) with origin (0,0) to (5,5) gives the x
			// term 0-5-(0-5)=0. An unchanged frame and origin also fire spaceMoved. Anything else
			// fires transformationChanged.
			boolean had_movement = !GeometryUtils.rectanglesApproximatelyEqual(parentFrame, newParentFrame, 1e-10) &&
					parentOrigin.equals(newParentOrigin);
			boolean had_smth_odd = !had_movement &&
					GeometryUtils.isNearZero(parentFrame.getWidth() - newParentFrame.getWidth()) &&
					GeometryUtils.isNearZero(parentFrame.getHeight() - newParentFrame.getHeight()) &&
					GeometryUtils.isNearZero(parentFrame.getX() - newParentFrame.getX() - (parentOrigin.getX() - newParentOrigin.getX())) &&
					GeometryUtils.isNearZero(parentFrame.getY() - newParentFrame.getY() - (parentOrigin.getY() - newParentOrigin.getY()));
			boolean had_transformation = !had_smth_odd && !had_movement;
			// The state is recomputed before any event fires, so listeners read the new frame.
			recompute(newParentFrame, newParentOrigin, scale);
			if (had_transformation)
				cache.fireTransformationChanged();
			else if (had_smth_odd)
				cache.fireSpaceMoved();
			else if (had_movement)
				cache.fireSpaceResized();
		} else {
			recompute(newParentFrame, newParentOrigin, scale);
			cache.fireTransformationChanged();
		}
	}

	private	void	recompute(Rectangle2D	newParentFrame,
							  Vector2D		newParentOrigin,
							  double		newScale) {
		scale = newScale;
		parentFrame = newParentFrame;
		parentOrigin = newParentOrigin;
		// Example: scale 2, parentOrigin (10,5) and parentFrame (10,5,4,3) give frame (0,0,8,6).
		double
			x = scaleX(parentFrame.getX()),
			y = scaleY(parentFrame.getY()),
			w = scaleLength(parentFrame.getWidth()),
			h = scaleLength(parentFrame.getHeight());
		frame.setFrame(x, y, w, h);
	}

	public	Vector2D	getParentOrigin() {
		return parentOrigin;
	}

	public	Space		getParent() {
		return parent;
	}

	public	double		getScale() {
		return scale;
	}

	public	void		setScale(double t) {
		// Frame and origin are kept and only the scale changes, which always fires a
		// transformation change.
		recompute(parentFrame, parentOrigin, t);
		cache.fireTransformationChanged();
	}

	@Override
	public double	lengthToScreen(double logical) {
		// The logical length is first turned back into parent units: with scale 2, length 8
		// becomes 4 before the parent maps it.
		return parent.lengthToScreen(logical/scale);
	}

	@Override
	public double	toLocalLength(double viewLength) {
		return parent.toLocalLength(viewLength)*scale;
	}

	@Override
	protected	double	xToScreen(double x) {
		return parent.xToScreen(unscaleX(x));
	}

	@Override
	protected	double	yToScreen(double y) {
		return parent.yToScreen(unscaleY(y));
	}

	@Override
	protected	double	xToLogical(double x) {
		return scaleX(parent.xToLogical(x));
	}

	@Override
	protected	double	yToLogical(double y) {
		return scaleY(parent.yToLogical(y));
	}

		/**
		 * Переводит локальную координату в координату родительского пространства.
		 */

	double	unscaleX(double x) {
		// Inverse of scaleX: with scale 2 and origin x 10, local 6 maps to 6/2+10 = 13.
		return x/scale + parentOrigin.x;
	}

	final double	unscaleY(double y) {
		return y/scale + parentOrigin.y;
	}

		/**
		 * Переводит координату родительского пространства в локальную.
		 */

	private	final double	scaleX(double x) {
		return scale*(x - parentOrigin.x);
	}

	private 			 final double	scaleY(double y) {
		return scale*(y - parentOrigin.y);
	}

	private final double	scaleLength(double length) {
		return scale*length;
	}

	public	String	getTypeID()		{
		return "nested-space-transformer";
	}

	/**
	 * Writes scale, frame and origin only; the reading constructor takes the parent from a "space"
	 * value.
	 */
	public	void	save(NodeWriter to) throws StorageException {
		to.openChild("scale").putDouble(scale);
		to.openChild("frame-rect").put(parentFrame);
		to.openChild("origin").put(parentOrigin);
	}

////////////////////// Методы интерфейса SpaceListener ////////////////////////////////////

	public	void	spaceResized()			{}

	public	void	spaceMoved()			{
		// The inputs are unchanged, so the frame keeps its values; the call exists to pass the
		// parent's event on to this space's listeners.
		recompute(parentFrame, parentOrigin, scale);
		cache.fireSpaceMoved();
	}

	public	void	transformationChanged()	{
		recompute(parentFrame, parentOrigin, scale);
		cache.fireTransformationChanged();
	}
}
