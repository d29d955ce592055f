/*
 * Declares a package-private class with no members of its own.
 */
package app.binding;

class EmptyHelper {
}
