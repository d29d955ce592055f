/*
 * A filter under which no character needs escaping; it backs CharacterFilter.NONE.
 */
package rus.sketchpad.gui.mathml.editorkit;

class NoEscapeFilter implements CharacterFilter {

    public boolean needsEscape(char c) {
        return false;
    }
}
