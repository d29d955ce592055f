/*
 * Toolbar whose orientation is fixed at construction.
 */
package sketchpad.gui.components;

import javax.swing.JToolBar;

/** Панель инструментов заданной ориентации. */
public class OrientedToolBar extends JToolBar {
	public OrientedToolBar(int orientation) {
		super(orientation);
	}
}
