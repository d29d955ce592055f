/*
 * Declares an empty package-private class with no members.
 */
package sheet;

class Placeholder {
}
