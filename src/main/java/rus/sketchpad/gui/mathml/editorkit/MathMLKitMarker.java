/*
 * Empty package-private class with no members, state or behaviour.
 */
package rus.sketchpad.gui.mathml.editorkit;

class MathMLKitMarker {
}
