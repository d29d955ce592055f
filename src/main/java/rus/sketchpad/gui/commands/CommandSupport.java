/*
 * Declares an empty package-private class with no members.
 */
package rus.sketchpad.gui.commands;

class CommandSupport {
}
