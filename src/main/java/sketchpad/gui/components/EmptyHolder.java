/*
 * Declares a package-private class with no fields or methods.
 */
package sketchpad.gui.components;

class EmptyHolder {
}
