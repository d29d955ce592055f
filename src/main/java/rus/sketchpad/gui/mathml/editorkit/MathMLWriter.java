package rus.sketchpad.gui.mathml.editorkit;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

/**
 * Сериализатор документа с формулами (теги formula и object-ref пишутся
 * как есть, с атрибутами). В отличие от HTMLWriter, который заменяет
 * ссылкой &amp;#NNN; каждый символ вне ASCII, здесь символ заменяется
 * только тогда, когда этого требует {@link CharacterFilter}.
 */
public class MathMLWriter extends HTMLWriter {

    /** Пишет весь документ: вызывающие отсчитывают len без заголовка (см. HtmlUtils.applyAttributes). */
    public MathMLWriter(Writer w, HTMLDocument doc, int pos, int len, CharacterFilter filter) {
        super(new EscapeFilteringWriter(w, filter), doc);
    }

    public void write() throws IOException, BadLocationException {
        super.write();
        getWriter().flush();
    }

    /** Шрифт формулы пишется ее стилем: тег font перед формулой HTML-читатель не понимает. */
    protected void writeAttributes(AttributeSet attr) throws IOException {
        super.writeAttributes(attr);
        String style = CssAttributeMap.fromAttributes(attr).toStyleString(true, true);
        if (style != null && MathMLDocument.formulaTag.equals(attr.getAttribute(StyleConstants.NameAttribute))) {
            write(" " + style);
        }
    }

    /**
     * Возвращает символы вне ASCII из ссылок &amp;#NNN; в текст, если фильтр
     * не требует их экранировать. Текстовый '&amp;' HTMLWriter пишет как
     * &amp;amp;, поэтому любая ссылка &amp;#NNN; в его выводе - его же замена.
     */
    static final class EscapeFilteringWriter extends Writer {
        private final Writer target;
        private final CharacterFilter filter;
        /** Начатая, но еще не законченная ссылка "&#..." */
        private final StringBuffer pending = new StringBuffer();

        EscapeFilteringWriter(Writer target, CharacterFilter filter) {
            this.target = target;
            this.filter = filter;
        }

        public void write(char[] cbuf, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                put(cbuf[i]);
            }
        }

        private void put(char c) throws IOException {
            int n = pending.length();
            if (n == 0) {
                if (c == '&') {
                    pending.append(c);
                } else {
                    target.write(c);
                }
            } else if (n == 1) {
                if (c == '#') {
                    pending.append(c);
                } else {
                    flushPending();
                    put(c);
                }
            } else if (c >= '0' && c <= '9' && n < 8) {
                pending.append(c);
            } else if (c == ';' && n > 2) {
                int code = Integer.parseInt(pending.substring(2));
                if (code > 127 && code <= Character.MAX_VALUE && !filter.needsEscape((char) code)) {
                    target.write((char) code);
                    pending.setLength(0);
                } else {
                    pending.append(c);
                    flushPending();
                }
            } else {
                flushPending();
                put(c);
            }
        }

        private void flushPending() throws IOException {
            target.write(pending.toString());
            pending.setLength(0);
        }

        public void flush() throws IOException {
            flushPending();
            target.flush();
        }

        public void close() throws IOException {
            flush();
            target.close();
        }
    }
}
