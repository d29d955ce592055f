/*
 * Document contract pairing styled text with expression parsing. It exposes the tokenizer and
 * parser, the latest tree and parse error, token lookup by offset, a name resolver, a free-editing
 * flag and root insets.
 */
package app.editor;

import java.awt.Insets;

import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

import ast.ParseResult;
import app.syntax.ExpressionParser;
import app.syntax.Token;
import app.syntax.Tokenizer;

public interface SyntaxDocument extends Document, StyledDocument {
    NameResolver getNamesResolver();

    void setNamesResolver(NameResolver namesResolver);

    Tokenizer getParser();

    ExpressionParser getAnalyzer();

    ParseResult getRootNode();

    Token getToken(int offset);

    boolean isAllowFreeEditing();

    void setAllowFreeEditing(boolean val);

    Throwable getLastError();

    void setInsets(Insets insets);
}
