/*
 * An empty package-private class with no members.
 */
package actions;

class Placeholder {
}
