/*
 * Glue that links a label to the object it labels, with a distance setting.
 */
package label;

import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IMovableGlue;

public interface LabelGlue extends IMovableGlue
{
	ILabelable getParent();

	double getDistance();

	void setDistance(double distance);

}
