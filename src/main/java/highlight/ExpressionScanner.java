/*
 * Splits JavaScript text into highlight tokens in one left-to-right pass. At each position scan
 * tries, in order, a line comment, a block comment, a quoted string, a number and an identifier,
 * and skips one character when none matches. Each token is an int[] of start, exclusive end and a
 * type code. Identifiers are classed as a keyword from the fixed set, as NAME when the
 * Highlightable given to the constructor resolves them to NAME, or else as a plain identifier.
 */
package highlight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Лексический разбор текста JavaScript для подсветки: ключевые слова, числа,
 * строки, комментарии и идентификаторы (известные имена узнаются через {@link Highlightable}).
 */
public class ExpressionScanner {
    /**
     * Type codes stored in the third slot of each token array.
     */
    static final int KEYWORD = 1;
    static final int NUMBER = 2;
    static final int STRING = 3;
    static final int COMMENT = 4;
    static final int IDENTIFIER = 10;
    static final int NAME = 11;

    private static final Set keywords = new HashSet(Arrays.asList(new String[] {
        "break", "case", "catch", "continue", "default", "delete", "do", "else", "false",
        "finally", "for", "function", "if", "in", "instanceof", "new", "null", "return",
        "switch", "this", "throw", "true", "try", "typeof", "var", "void", "while", "with"
    }));

    private final Highlightable names;

    public ExpressionScanner(Highlightable names) {
        this.names = names;
    }

    /**
     * Разбирает текст.
     * @return список лексем в виде {начало, конец, тип}; пробелы и операторы не включаются
     */
    List scan(String text) {
        final List tokens = new ArrayList();
        final int length = text.length();
        int pos = 0;
        while (pos < length) {
            final char c = text.charAt(pos);
            final int start = pos;
            final int type;
            if (c == '/' && pos + 1 < length && text.charAt(pos + 1) == '/') {
                // The line break is left out of the comment and is then skipped as an untokenised
                // character.
                while (pos < length && text.charAt(pos) != '\n') {
                    pos++;
                }
                type = COMMENT;
            } else if (c == '/' && pos + 1 < length && text.charAt(pos + 1) == '*') {
                final int end = text.indexOf("*/", pos + 2);
                // An unclosed block comment runs to the end of the text.
                pos = end < 0 ? length : end + 2;
                type = COMMENT;
            } else if (c == '"' || c == '\'') {
                pos++;
                while (pos < length && text.charAt(pos) != c && text.charAt(pos) != '\n') {
                    // A backslash makes the next character part of the string, so an escaped quote
                    // does not end it.
                    if (text.charAt(pos) == '\\') {
                        pos++;
                    }
                    pos++;
                }
                // Steps past the closing quote or the line break that stopped the loop; the cap
                // covers unclosed strings, e.g. for the three characters quote, a, backslash the
                // escape leaves pos at 4 and the cap brings the end back to 3.
                pos = Math.min(pos + 1, length);
                type = STRING;
            } else if (Character.isDigit(c) || (c == '.' && pos + 1 < length && Character.isDigit(text.charAt(pos + 1)))) {
                pos++;
                while (pos < length) {
                    final char d = text.charAt(pos);
                    final char prev = text.charAt(pos - 1);
                    // Letters are taken so hex and suffixed forms stay one token; a sign counts
                    // only right after e or E, so 3.14e-2 is one NUMBER while in 2-1 the minus
                    // ends the number.
                    if (Character.isLetterOrDigit(d) || d == '.'
                            || ((d == '+' || d == '-') && (prev == 'e' || prev == 'E'))) {
                        pos++;
                    } else {
                        break;
                    }
                }
                type = NUMBER;
            } else if (Character.isJavaIdentifierStart(c)) {
                pos++;
                // Identifier characters follow Java's rules, so $ and _ are accepted, and the
                // keyword check is made on the whole word.
                while (pos < length && Character.isJavaIdentifierPart(text.charAt(pos))) {
                    pos++;
                }
                final String id = text.substring(start, pos);
                if (keywords.contains(id)) {
                    type = KEYWORD;
                } else if (names.resolve(id) == NAME) {
                    type = NAME;
                } else {
                    type = IDENTIFIER;
                }
            } else {
                pos++;
                continue;
            }
            tokens.add(new int[] {start, pos, type});
        }
        return tokens;
    }
}
