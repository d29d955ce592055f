/*
 * Owner whose release() always refuses, so its transactions cannot be displaced.
 */
package app.sketchpad.commands;

import app.sketchpad.controller.Releasable;

class UnknownOwner implements Releasable
{
	public boolean release()
	{
		return false;
	}

	public String toString()
	{
		return "[UNKNOWN owner]";
	}
}
