/*
 * Declares a package-private class that has no fields or methods.
 */
package app.binding;

class EmptyStub {
}
