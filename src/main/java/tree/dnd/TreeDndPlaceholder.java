/*
 * Declares an empty package-private class with no members.
 */
package tree.dnd;

class TreeDndPlaceholder {
}
