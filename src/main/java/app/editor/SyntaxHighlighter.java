/*
 * Colors a styled document from its tokens and parse tree. install registers the named styles on
 * the document, subscribes a document listener and colors at once. reparse parses the text itself
 * only for documents that are not a SyntaxDocument, and queues at most one deferred refresh task
 * on the event thread. applyHighlighting resets everything to the default style and styles each
 * token by its type. It then either passes the tree to a StyleVisitor or, with no tree, marks the
 * unparsed tail with the error style. variableStyle and functionStyle give per-name style names
 * with fixed fallbacks.
 */
package app.editor;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ast.ParseResult;
import app.syntax.CharSegment;
import app.syntax.CharStream;
import app.syntax.ExpressionParser;
import app.syntax.ParseFailure;
import app.syntax.Token;
import app.syntax.Tokenizer;

/**
 * Сначала вызвать {@link #install(javax.swing.text.DefaultStyledDocument)}.
 * Стили можно добавлять или указывать в {@link #install(javax.swing.text.DefaultStyledDocument)}
 * {@link #setFunctionStyle(String, String)} - определить пользовательский стиль для функции
 * (нужно вызывать ДО {@link #install(javax.swing.text.DefaultStyledDocument)})
 * <p/>
 */
public class SyntaxHighlighter {
    private static final Log log = LogFactory.getLog(SyntaxHighlighter.class);
    /**
     * Used only when the document is not a SyntaxDocument; otherwise tokens and tree come from the
     * document.
     */
    private final Tokenizer parser = new Tokenizer();
    private final ExpressionParser analyzer = new ExpressionParser(parser);
    /**
     * Maps token type codes to style names; types with no entry, or whose style is missing, are
     * painted with defaultStyle.
     */
    private final Map tokenStyleNames = new HashMap();
    /**
     * Both are set by install. The styles created inside install are made before defaultStyle is
     * read, so on the first install their parent is null.
     */
    private Style defaultStyle, errorStyle;
    private boolean enabled = true;
    /**
     * While true, reparse queues no further refresh task, so a burst of edits yields one deferred
     * task until the flag is cleared.
     */
    boolean updatePending = false;

    private final DocumentListener documentListener = new EditorDocumentListener(this);
    private ParseResult rootNode;
    private DefaultStyledDocument document;
    private final transient CharSegment textSegment = new CharSegment();
    private final Runnable refreshTask = new DeferredUpdate(this);
    private final Map aliases = new HashMap();
    private final Map variableStyleNames = new HashMap();
    private final Map functionStyleNames = new HashMap();

    public SyntaxHighlighter() {
        // Keys are autoboxed to Integer, so lookups with an int token type find them.
        tokenStyleNames.put(2, "ID");
        tokenStyleNames.put(6, "LBR");
        tokenStyleNames.put(7, "RBR");
        tokenStyleNames.put(5, "OPERATOR");
        tokenStyleNames.put(8, "ARGS_DELIMITER");
        tokenStyleNames.put(3, "NUMBER");
        tokenStyleNames.put(4, "STRING");
    }

    public void install(final DefaultStyledDocument document) {
        // Detaches from any previously installed document so this highlighter stops listening
        // there.
        if (this.document != null) {
            this.document.removeDocumentListener(documentListener);
        }
        this.document = document;
        createStyle("NUMBER", Color.MAGENTA.darker(), Font.PLAIN);
        createStyle("ID", Color.GREEN.darker().darker(), Font.PLAIN);

        Color bg = app.paint.RenderUtils.withAlpha(Color.PINK, 70);
        createStyleWithBackground("VARIABLE", Color.GREEN.darker().darker(), bg, Font.PLAIN);
        createStyle("FUNCTION", Color.BLUE.darker().darker(), Font.PLAIN);
        createStyle("STRING", Color.RED, Font.PLAIN);
        createStyle("OPERATOR", Color.BLACK, Font.BOLD);
        createStyle("LBR", Color.ORANGE.darker(), Font.BOLD);
        createStyle("RBR", Color.ORANGE.darker(), Font.BOLD);
        createStyle("ARGS_DELIMITER", Color.ORANGE.darker(), Font.PLAIN);

        errorStyle = createStyle("ERROR", Color.RED, Font.PLAIN);
        StyleConstants.setUnderline(errorStyle, true);

        defaultStyle = document.getStyle("default");
        StyleConstants.setUnderline(defaultStyle, false);
        StyleConstants.setStrikeThrough(defaultStyle, false);

        // The listener is added before the first parse and coloring, which run at once instead of
        // waiting for an edit.
        document.addDocumentListener(documentListener);
        reparse();
        applyHighlighting();
    }

    public Style createStyle(final String styleName, Color color, int flags) {
        final Style currentStyle = defaultStyle;
        final Style newStyle = document.addStyle(styleName, currentStyle);
        StyleConstants.setForeground(newStyle, color);
        // Only the BOLD and ITALIC bits of flags are read: Font.BOLD | Font.ITALIC (3) sets both,
        // and Font.PLAIN (0) sets both false.
        if ((flags & Font.BOLD) != 0) {
            StyleConstants.setBold(newStyle, true);
        } else {
            StyleConstants.setBold(newStyle, false);
        }
        if ((flags & Font.ITALIC) != 0) {
            StyleConstants.setItalic(newStyle, true);
        } else {
            StyleConstants.setItalic(newStyle, false);
        }
        // Decorations are set to false explicitly so the new style overrides any underline,
        // strike-through or script inherited from its parent.
        StyleConstants.setUnderline(newStyle, false);
        StyleConstants.setStrikeThrough(newStyle, false);
        StyleConstants.setSubscript(newStyle, false);
        StyleConstants.setSuperscript(newStyle, false);
        return newStyle;
    }

    public Style createStyleWithBackground(final String styleName, Color fg, Color bg, int attrib) {
        final Style newStyle = createStyle(styleName, fg, attrib);
        StyleConstants.setBackground(newStyle, bg);
        return newStyle;
    }

    final void reparse() {
        rootNode = null;

        if (!(document instanceof SyntaxDocument)) { // если поддерживает, то его метод сам выполнил парсинг
            try {
                document.getText(0, document.getLength(), textSegment);
                rootNode = analyzer.parse(new CharStream(textSegment));
            } catch (BadLocationException e) {
                log.warn(e.getMessage());
            } catch (ParseFailure e) {
                log.warn(e.getMessage());
            }
        }

        // Nothing is queued while highlighting is disabled.
        if (enabled && !updatePending) {
            updatePending = true;
            // запланировать на следующий проход цикла обработки событий
            SwingUtilities.invokeLater(refreshTask);
        }
    }

    final void applyHighlighting() {
        // Undo listeners are detached for the duration so the attribute changes made here are not
        // recorded as undoable edits; finally restores them even when coloring throws.
        UndoableEditListener[] listeners = document.getUndoableEditListeners();
        for (UndoableEditListener listener : listeners) {
            document.removeUndoableEditListener(listener);
        }
        try {
            // раскраска
            document.setCharacterAttributes(0, document.getLength(), defaultStyle, false);

            int pos = 0;
            final ParseResult root;
            final Tokenizer parser;
            if (document instanceof SyntaxDocument) {
                root = ((SyntaxDocument) document).getRootNode();
                parser = ((SyntaxDocument) document).getParser();
            } else {
                root = rootNode;
                parser = this.parser;
            }
            // на стадии парсинга для идентификаторов стили неизвестны
            for (Token token = parser.getHead(); token != null; token = token.getNext()) {
                int start, end;
                // pos ends as the start of the last token, or 0 when there are none.
                start = pos = token.getStartPos();
                end = token.getEndPos();

                final String styleName = (String) tokenStyleNames.get(token.getTokenType());
                final Style style;
                if (styleName != null && ((style = document.getStyle(styleName)) != null)) {
                    setAttributes(start, end, style);
                } else {
                    setAttributes(start, end, defaultStyle);
                }
            }

            // Without a tree, text from the last token's start to the end gets the underlined
            // error style. For example, with length 10 and the last token at 7, the style covers
            // 7..10; with no tokens it covers the whole text.
            if (root != null) {
                // переопределить функции и переменные
                root.accept(new StyleVisitor(), this);
            } else if (document.getLength() > pos) { // фрагмент текста после ошибки парсинга
                setAttributes(pos, document.getLength(), errorStyle);
            }
        } finally {
            for (UndoableEditListener listener : listeners) {
                this.document.addUndoableEditListener(listener);
            }
        }
    }

    final void applyTokenStyle(Token token, String styleName) {
        setStyleByName(token.getStartPos(), token.getEndPos(), styleName);
    }

    private void setStyleByName(int start, int end, String styleName) {
        final Style style = getStyle(styleName);
        document.setCharacterAttributes(start, end - start, style, false);
    }

    /**
     * end is exclusive, so the span 2..5 covers 3 characters, and existing attributes are merged,
     * not replaced.
     */
    void setAttributes(int start, int end, AttributeSet style) {
        document.setCharacterAttributes(start, end - start, style, false);
    }

    protected Style getStyle(String name) {
        return document.getStyle(name);
    }

    public DefaultStyledDocument getDocument() {
        return document;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        // Enabling recolors at once; disabling keeps the current colors and only stops reparse
        // from queuing refreshes.
        this.enabled = enabled;
        if (enabled) {
            applyHighlighting();
        }
    }

    /**
     * A per-name entry wins; otherwise every variable gets VARIABLE, and functionStyle likewise
     * falls back to FUNCTION.
     */
    final String variableStyle(String variableName) {
        final String styleName = (String) variableStyleNames.get(variableName);
        if (styleName == null) {
            return "VARIABLE";
        } else {
            return styleName;
        }
    }

    final String functionStyle(String expression) {
        final String styleName = (String) functionStyleNames.get(expression);
        if (styleName == null) {
            return "FUNCTION";
        } else {
            return styleName;
        }
    }

    public void setFunctionStyle(String functionName, String styleName) {
        // Only the name mapping is stored; no style is created here.
        functionStyleNames.put(functionName, styleName);
    }

    /**
     * Определить псевдоним.
     *
     * @param localexpression псевдоним
     * @param fullName     полное имя
     */
    public void setAlias(String localexpression, String fullName) {
        aliases.put(localexpression, fullName);
    }
}
