/*
 * Read-only access to one sample node and its neighbours in a locus chain.
 */
package locus;

import rus.sketchpad.model.Vector2D;

public interface NodeView {
	public Vector2D getPoint();
	public int getOutboundStatus();
	public NodeView getPrevious();
	public NodeView getNext();
	public boolean isEmpty();
}
