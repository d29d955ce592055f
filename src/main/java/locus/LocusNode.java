/*
 * Doubly linked node for one curve sample: the point, which is null where the curve is undefined,
 * its parameter, and a status mark set when the point lies outside a visible y range. SampledLocus
 * walks a chain from head to tail through the prev link, so insertBefore puts a node next in that
 * walk and insertAfter puts it one step back.
 */
package locus;

import rus.sketchpad.model.Vector2D;

public class LocusNode implements NodeView{
	private Vector2D point;
	private int outboundStatus = 0;
	private double parameter;
	private LocusNode prev, next;
	
	public LocusNode(Vector2D point, double parameter)
	{
		this.point = point;
		this.parameter = parameter;
	}
	
	public void setOutboundStatus(int status)
	{
		outboundStatus = status;
	}
	
	public int getOutboundStatus()
	{
		return outboundStatus;
	}
	
	public boolean isEmpty()
	{
		return point == null;
	}

	public Vector2D getPoint() {
		return point;
	}

	public double getParameter() {
		return parameter;
	}

	public NodeView getPrevious() {
		return prev;
	}

	public NodeView getNext() {
		return next;
	}
	
	/**
	 * Joins the neighbours around this node; its own prev and next are left as they were, so it
	 * can still reach them afterwards.
	 */
	public void unlink()
	{
		if(next != null)
		{
			if(prev != null)
			{
				prev.next = next;
				next.prev = prev;
			} else
			{
				next.prev = null;
			}
		} else
		{
			if(prev != null)
			{
				prev.next = null;
			}
		}
	}
	/**
	 * Places node between this and its current prev; passing null cuts the chain right after this
	 * node.
	 */
	public void insertBefore(LocusNode node)
	{
		if(prev != null)
		{
			prev.next = node;
			if(node != null)
			{
				node.prev = prev;
			}
		}
		prev = node;
		if(node != null)
		{
			node.next = this;
		}
	}
	
	/**
	 * Mirror of insertBefore on the next side: node goes between this and its current next.
	 */
	public void insertAfter(LocusNode node)
	{
		if(next != null)
		{
			next.prev = node;
			if(node != null)
			{
				node.next = next;
			}
		}
		next = node;
		if(node != null)
		{
			node.prev = this;
		}
	}
	
	public LocusNode getPreviousNode()
	{
		return prev;
	}
}
