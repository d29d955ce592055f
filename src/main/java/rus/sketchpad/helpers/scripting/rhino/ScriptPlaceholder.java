/*
 * An empty package-private class with no fields or methods.
 */
package rus.sketchpad.helpers.scripting.rhino;

class ScriptPlaceholder
{
}
