/*
 * Marks every character outside the Cyrillic Unicode block, ASCII included, as needing an escape.
 */
package rus.sketchpad.gui.mathml.editorkit;

class NonCyrillicEscapeFilter implements CharacterFilter {
    public boolean needsEscape(char c) {
        Character.UnicodeBlock tag = Character.UnicodeBlock.of(c);
        return tag != Character.UnicodeBlock.CYRILLIC;
    }
}
