/*
 * Empty package-private class with no fields or methods.
 */
package app.sketchpad.tool;

class Placeholder {
}
