/*
 * Decides for each character whether serialized output must escape it; NONE escapes nothing.
 */
package rus.sketchpad.gui.mathml.editorkit;

public interface CharacterFilter {
    static final CharacterFilter NONE = new NoEscapeFilter();

    boolean needsEscape(char c);
}
