/*
 * Declares a persistable coordinate space: a frame and a scale, conversions of points, sizes,
 * lengths and rectangles between local and view coordinates, a parent link, derived spaces and
 * change listeners. NestedSpaceTransformer implements it by routing each conversion through its
 * parent.
 */
package rus.sketchpad.view;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.model.Vector2D;

import app.settings.Persistable;

public interface	Space						extends Persistable {

	public	Rectangle2D	getFrame();

						double	getScale();

						 void	setScale(double zoom);

	   public	Point2D	vectorToPoint(Vector2D v);

	 public	Point2D	coordsToPoint(double x, double y);

	  public Rectangle2D	toViewRect(Rectangle2D rect);

	   public ModelPoint	transform(ModelPoint pt);

	    public ModelPoint	sizeToScreen(double x, double y);

	   public ModelPoint	sizeToLocal(double x, double y);

	  public	 double		toLocalLength(double length);

	 public	Vector2D	pointToVector(Point2D p);

	  public	Vector2D	toVector(double x, double y);

	 public Rectangle2D	toSheetRect(Rectangle2D rect);

	  public	Vector2D	toSheetVector(double x, double y);

	   public	Space		getParent();

	   public	Space		withFrame(Rectangle2D f, Vector2D origin, double zoom);

	    /**
	     * NestedSpaceTransformer both receives spaceMoved and transformationChanged events through
	     * this method and re-fires them.
	     */
	    public	void		addListener(SpaceListener l);

	    public	void		removeListener(SpaceListener l);
}
