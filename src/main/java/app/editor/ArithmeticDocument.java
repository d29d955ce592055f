/*
 * Keeps a Swing styled document in step with a parsed arithmetic expression. On every insertion,
 * insertUpdate re-tokenizes and re-parses the whole text. It then builds element specs for the
 * inserted range from the tokens that range overlaps, marking resolver-defined type 2 tokens with
 * IDENTIFIER and splitting type 1 tokens into paragraphs at line feeds. Removals re-parse after
 * the element update. The SyntaxHighlighter installed in the constructor reads the tokenizer and
 * tree, and markIdentifiers and insertIdentifier add IDENTIFIER afterwards through the tree or the
 * token list.
 */
package app.editor;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import ast.ParseResult;
import app.syntax.CharSegment;
import app.syntax.CharStream;
import app.syntax.ExpressionParser;
import app.syntax.ParseFailure;
import app.syntax.Token;
import app.syntax.Tokenizer;
import rus.sketchpad.view.HtmlUtils;

/**
 * <p>Владеет экземпляром {@link SyntaxHighlighter}.
 * Умеет помечать свои элементы как {@code IDENTIFIER}
 * {@linkplain SyntaxDocument#setNamesResolver(app.editor.NameResolver)    после установки namesResolver}
 * или вызовом {@linkplain #markIdentifiers()}.
 * </p>
 * Свойства документа:
 * <ul>
 * <li>{@code OBJECT_FORMATTER}
 * - форматировщик (устанавливается в {@link #setNamesResolver(NameResolver)})
 * </li>
 * </ul>
 *
 */
public class ArithmeticDocument extends DefaultStyledDocument
        implements SyntaxDocument {
    /**
     * Installed on this document by the constructor; because this is a SyntaxDocument, the
     * highlighter takes tokens and tree from the document instead of parsing itself.
     */
    private final SyntaxHighlighter syntaxHighlighter = new SyntaxHighlighter();
    private ParseResult rootNode;
    private final app.syntax.Tokenizer parser = new app.syntax.Tokenizer();
    private final app.syntax.ExpressionParser analyzer = new app.syntax.ExpressionParser(parser);
    private final transient ReferenceCollector referenceCollector = new ReferenceCollector(this);
    /**
     * Null until setNamesResolver is called; while it is null, insertUpdate marks no identifiers.
     */
    private NameResolver resolver = null;

    // переиспользуемые объекты
    private final transient CharSegment textSegment = new CharSegment();
    /**
     * Reads from textSegment, so each parse only refills the segment and resets this stream rather
     * than creating new objects.
     */
    private final transient CharStream tokenReader = new CharStream(textSegment);
    private Throwable lastError;

    /**
     * True only for a non-null token of type 2, the type the highlighter maps to the ID style.
     */
    public static boolean isIdentifierToken(Token token) {
        if (token == null) return false;
        return token.getTokenType() == 2;
    }

    /**
     * Вернет токен по указанной позиции
     *
     * @param position позиция
     */
    public Token getToken(int position) {
        // The cost grows with the number of tokens, and insertUpdate calls this twice per
        // insertion.
        final Token firstToken = parser.getHead();
        for (Token token = firstToken; token != null; ) {
            if (token.contains(position)) {
                return token;
            }
            token = token.getNext();
        }
        return null;
    }

    /**
     * Разрешено ли редактирование формулы вручную
     */
    public boolean isAllowFreeEditing() {
        final Object property = getProperty("FREE_EDIT");
        return property != null && (Boolean) property;
    }

    /**
     * Включает или выключает режим свободного редактирования через свойство документа "FREE_EDIT".
     *
     * @param val вкл/выкл
     * @see #isAllowFreeEditing()
     */
    public void setAllowFreeEditing(boolean val) {
        putProperty("FREE_EDIT", val);
    }

    /**
     * Removes and reinserts the whole text, so postRemoveUpdate and insertUpdate run again and
     * tokens, tree and elements are rebuilt. Character attributes other than those insertUpdate
     * assigns are lost, and a BadLocationException is rethrown unchecked.
     */
    public void refresh() {
        try {
            final String text = getText(0, getLength());
            remove(0, getLength());
            insertString(0, text, null);
        } catch (BadLocationException e) {
            throw new RuntimeException(e);
        }
    }

    public ArithmeticDocument() {
        this(new GapContent(4 * 1024));
    }

    public ArithmeticDocument(AbstractDocument.Content c) {
        // A StyleContext of its own keeps the styles the highlighter adds private to this
        // document.
        super(c, new StyleContext());
        syntaxHighlighter.install(this);
    }

    public NameResolver getNamesResolver() {
        return resolver;
    }

    /**
     * Устанавливает объект разрешения имен и форматировщик объектов.
     *
     * @param resolver контекст для разрешения объектов
     */
    public void setNamesResolver(NameResolver resolver) {
        // The field drives identifier marking, while the NAMES_RESOLVER property makes the same
        // object reachable through getProperty; the object formatter property is set at the same
        // time.
        this.resolver = resolver;
        putProperty("NAMES_RESOLVER", resolver);
        putProperty("OBJECT_FORMATTER", HtmlUtils.mathFormatter);
    }

    public SyntaxHighlighter getSyntaxHighlighter() {
        return syntaxHighlighter;
    }

    public Tokenizer getParser() {
        return parser;
    }

    public ExpressionParser getAnalyzer() {
        return analyzer;
    }

    public ParseResult getRootNode() {
        return rootNode;
    }

    /**
     * Разбор содержимого документа во вспомогательном списке и в синтаксическом дереве.
     * В случае ошибки разбора она сохраняется, см. {@link #getLastError()}.
     */
    private void parseContent() {
        rootNode = null;
        lastError = null;
        try {
            getText(0, getLength(), textSegment);
            tokenReader.reset();
            rootNode = analyzer.parse(tokenReader);
        } catch (BadLocationException e) {
            lastError = e;
        } catch (ParseFailure e) {
            lastError = e;
        }
    }

    @Override
    protected void insertUpdate(AbstractDocument.DefaultDocumentEvent chng, AttributeSet attr) {
        // Swing has already put the new text into the content when insertUpdate runs, so this
        // parse sees the text after the insertion and token positions match it.
        parseContent();
        int offset = chng.getOffset();
        int len = chng.getLength();

        if (attr == null) {
            attr = SimpleAttributeSet.EMPTY;
        }
        List allElements = new ArrayList();

        Token firstChangedToken = getToken(offset);
        Token lastChangedToken = getToken(offset + len - 1);
        // начальная точка
        int lastEnd = offset;
        for (Token token = firstChangedToken; token != null; ) {
            final String source = token.getRawContent();
            final int tokenType = token.getTokenType();
            // Only the part inside the inserted range is used: a token at 2..6 with one character
            // inserted at 4 gives start 4, end 5 and source.substring(2, 3).
            int start = Math.max(offset, token.getStartPos());
            int end = Math.min(offset + len, token.getEndPos());
            String content = source.substring(start - token.getStartPos(),
                    end - token.getStartPos());

            // Токены, кроме типа 1, образуют непрерывные элементы;
            // токены типа 1 разбиваются по строкам
            if (tokenType != 1) {
                DefaultStyledDocument.ElementSpec spec;
                // A defined type 2 token gets a copy of attr plus IDENTIFIER = true; copying
                // leaves the shared attr unchanged for the other specs.
                if (tokenType == 2 && resolver != null && resolver.isDefined(source)) {
                    // заметить определяемый идентификатор
                    final SimpleAttributeSet localAttr = new SimpleAttributeSet(attr);
                    localAttr.addAttribute("IDENTIFIER", true);
                    spec = new DefaultStyledDocument.ElementSpec(localAttr, DefaultStyledDocument.ElementSpec.ContentType, content.length());
                } else {
                    spec = new DefaultStyledDocument.ElementSpec(attr, DefaultStyledDocument.ElementSpec.ContentType, content.length());
                }
                // склеить со смежными блоками
                if (token == firstChangedToken && token.getStartPos() < offset) {
                    spec.setDirection(DefaultStyledDocument.ElementSpec.JoinPreviousDirection);
                } else if (token == lastChangedToken && token.getEndPos() > (offset + len)) {
                    spec.setDirection(DefaultStyledDocument.ElementSpec.JoinNextDirection);
                }
                allElements.add(spec);
                lastEnd = end;
            } else {
                // разбить по строкам
                int ix = 0, endLine = 0;
                while ((endLine = content.indexOf('\n', ix)) >= 0) {
                    allElements.add(new DefaultStyledDocument.ElementSpec(attr, DefaultStyledDocument.ElementSpec.ContentType, endLine - ix + 1));
                    allElements.add(new DefaultStyledDocument.ElementSpec(attr, DefaultStyledDocument.ElementSpec.EndTagType));
                    allElements.add(new DefaultStyledDocument.ElementSpec(attr, DefaultStyledDocument.ElementSpec.StartTagType));
                    ix = endLine + 1;
                }
                // остаток после последнего перевода строки
                if (content.length() > ix) {
                    allElements.add(new DefaultStyledDocument.ElementSpec(attr, DefaultStyledDocument.ElementSpec.ContentType, content.length() - ix));
                }
                lastEnd = end;
            }

            // If no token holds the last inserted character, lastChangedToken is null and the walk
            // runs to the end of the list.
            if (token == lastChangedToken) { // последний токен
                break;
            }
            token = token.getNext();
        }
        // добавить вставленный текст, не покрытый токенами
        if (lastEnd < (offset + len)) {
            allElements.add(new DefaultStyledDocument.ElementSpec(attr, DefaultStyledDocument.ElementSpec.ContentType, (offset + len) - lastEnd));
        }

        // An empty list, as when no token overlaps and len is 0, ends in AssertionError.
        if (!allElements.isEmpty()) {
            final DefaultStyledDocument.ElementSpec[] elems = (DefaultStyledDocument.ElementSpec[])
                    allElements.toArray(new DefaultStyledDocument.ElementSpec[allElements.size()]);
            // The element buffer applies the specs at offset and records the structural changes in
            // chng, the event later delivered to listeners.
            this.buffer.insert(offset, len, elems, chng);
        } else {
            throw new AssertionError("Code bug");
        }
    }

    @Override
    protected void postRemoveUpdate(AbstractDocument.DefaultDocumentEvent chng) {
        // The superclass updates the elements first; the parse then sees the text as it is after
        // the removal.
        super.postRemoveUpdate(chng);
        parseContent();
    }

    /**
     * Возвращает последнюю ошибку разбора выполненного {@link #parseContent()}.
     * Это BadLocationException или ParseFailure
     */
    public Throwable getLastError() {
        return lastError;
    }

    /**
     * With a parse tree, the collector marks every variable node it visits; without one, each type
     * 2 token whose content the resolver defines is marked.
     */
    public void markIdentifiers() {
        if (rootNode != null) {
            rootNode.accept(referenceCollector, null);
        } else {
            Token token = parser.getHead();
            while (token != null) {
                if (token.getTokenType() == 2) {
                    final String src = token.getContent();
                    if (resolver.isDefined(src)) {
                        markIdentifier(src, token.getStartPos(), token.getEndPos());
                    }
                }
                token = token.getNext();
            }
        }
    }

    /**
     * The text is inserted unstyled so insertUpdate builds its elements, then its span is marked:
     * alpha at 5 marks 5..10.
     */
    public void insertIdentifier(int pos, String identifier) throws BadLocationException {
        insertString(pos, identifier, null);
        markIdentifier(identifier, pos, pos + identifier.length());
    }

    @Override
    protected Element createLeafElement(Element parent, AttributeSet a, int p0, int p1) {
        if (p0 > p1) {
            throw new RuntimeException("Length must be positive, but got (" + p0 + ", " + p1 + ")");
        }
        return new AbstractDocument.LeafElement(parent, a, p0, p1);
    }

    @Override
    protected Element createBranchElement(Element parent, AttributeSet a) {
        return super.createBranchElement(parent, a);
    }

    /**
     * Merges IDENTIFIER = true into the existing attributes from startPos up to endPos, exclusive;
     * 3..7 affects 4 characters.
     */
    public void markIdentifier(String identifier, int startPos, int endPos) {
        final SimpleAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute("IDENTIFIER", true);
        setCharacterAttributes(startPos, endPos - startPos, attr, false);
    }

    /**
     * Устанавливает отступы корневого элемента со всех сторон.
     */
    public void setInsets(Insets insets) {
        // Root element attributes can only be changed by the thread holding the write lock;
        // finally releases it even when a change throws.
        writeLock();
        try {
            final AbstractDocument.AbstractElement rootElement = (AbstractDocument.AbstractElement) getDefaultRootElement();
            SimpleAttributeSet newAttributes = new SimpleAttributeSet();
            StyleConstants.setSpaceAbove(newAttributes, insets.top);
            StyleConstants.setSpaceBelow(newAttributes, insets.bottom);
            StyleConstants.setLeftIndent(newAttributes, insets.left);
            StyleConstants.setRightIndent(newAttributes, insets.right);
            rootElement.removeAttributes(newAttributes);
            rootElement.addAttributes(newAttributes);
        } finally {
            writeUnlock();
        }
    }
}
