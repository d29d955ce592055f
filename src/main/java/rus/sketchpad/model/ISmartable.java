/*
 * A smart flag and a numeric smart extent, plus an Interval computed for a given sheet and view.
 */
package rus.sketchpad.model;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.view.CanvasView;

public interface ISmartable {
	boolean isSmart();

	void setSmart(boolean smart);

	double getSmartExtent();

	void setSmartExtent(double smartExtent);

	Interval getSmartRange(ISheet sheet, CanvasView view);
}
