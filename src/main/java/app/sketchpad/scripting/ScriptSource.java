/*
 * Holds one script's text together with its kind: a JavaScript program or an expression. It offers
 * parsing, validation, conversion to JavaScript, identifier listing and identifier renaming.
 * Expressions are parsed through ExpressionParser and the tree is cached on first use; JavaScript
 * work goes to ScriptTransformer, which uses Rhino. Text and type never change, so renaming
 * returns a new instance. Sources persist through NodeReader and NodeWriter as two children,
 * source and type.
 */
package app.sketchpad.scripting;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.RhinoException;

import ast.ParseResult;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.Persistable;
import app.settings.StorageException;
import app.syntax.ExpressionParser;
import app.syntax.ParseFailure;
import app.syntax.Token;
import expr.functions.JavaScriptPrinter;

public class ScriptSource implements Persistable {

    /**
     * Shared empty sources of each kind, safe to reuse because their text cannot change.
     */
    public static final ScriptSource EMPTY_JAVASCRIPT = new ScriptSource("", ScriptSourceType.JAVA_SCRIPT);
    public static final ScriptSource EMPTY_EXPRESSION = new ScriptSource("", ScriptSourceType.EXPRESSION);

    private final ScriptSourceType type;
    private final String source;

    /**
     * Lazy caches of the JavaScript translation and the parse tree; transient, and ignored by
     * equals and hashCode since both follow from source and type.
     */
    private transient String transformedSource = null;
    private transient ParseResult rootNode = null;


    public static ScriptSource createExpression(String source) {
        return new ScriptSource(source, ScriptSourceType.EXPRESSION);
    }

    public static ScriptSource createJavaScript(String source) {
        return new ScriptSource(source, ScriptSourceType.JAVA_SCRIPT);
    }

    /**
     * Treats the text as an expression and parses it at once, so syntax errors surface here as
     * ScriptSourceException; the returned instance keeps the parsed tree cached.
     */
    public static ScriptSource parse(String source) throws ScriptSourceException {
        ScriptSource result = createExpression(source);
        try {
            result.getRootNode();
        } catch (ParseFailure e) {
            throw new ScriptSourceException(e);
        }
        return result;
    }

    public ScriptSource(String source, ScriptSourceType type) {
        if (source == null) throw new NullPointerException("Source can't be null");
        if (type == null) throw new NullPointerException("Type can't be null");
        if ((type != ScriptSourceType.JAVA_SCRIPT) && (type != ScriptSourceType.EXPRESSION)) {
            throw new IllegalArgumentException("Unknown type:"+type);
        }
        this.source = source;
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public ScriptSourceType getType() {
        return type;
    }

    /**
     * The same kind returns the text unchanged. An expression requested as JavaScript is printed
     * from its parse tree and the result is cached. Requesting a JavaScript source as an
     * expression always throws.
     */
    public String getSourceAs(ScriptSourceType newType) throws ScriptSourceException {
        if (type == newType) {
            return source;
        } else {
            if (newType == ScriptSourceType.JAVA_SCRIPT) {
                if (transformedSource != null) return transformedSource;
                try {
                    transformedSource = JavaScriptPrinter.toJavaScript(getRootNode());
                    return transformedSource;
                } catch (ParseFailure e) {
                    throw new ScriptSourceException(e);
                }
            } else {
                throw new ScriptSourceException("JavaScript can't be transformed to expression format");
            }
        }
    }

    /**
     * Returns a new source with identifiers renamed through mapping, whose values are cast to
     * String. JavaScript is rewritten through Rhino's encoded form; expressions are rewritten
     * token by token.
     */
    public ScriptSource replaceIds (Map mapping) throws ScriptSourceException {
        if (type == ScriptSourceType.JAVA_SCRIPT) {
            String newSource = ScriptTransformer.translate(source, mapping);
            return new ScriptSource(newSource, type);
        } else {
            try {
                ParseResult root = getRootNode();
                StringBuffer newSource = new StringBuffer (source.length()+10);
                // Rebuilds the text from the token chain, replacing a type-2 token whose whole
                // text is a key and copying every other token. With {a=b} and type-2 tokens a and
                // ab around a +, the result is b+ab.
                for (Token token = root.getFirstToken(); token != null; token = token.getNext()) {
                    final String tokenText = source.substring(token.getStartPos(), token.getEndPos());
                    final String substitution;
                    if (token.getTokenType() == 2 &&
                        (substitution = (String) mapping.get(tokenText)) != null)
                    {
                        newSource.append(substitution);
                    } else {
                        newSource.append(tokenText);
                    }
                }
                return new ScriptSource(newSource.toString(), type);
            } catch (ParseFailure parseFailure) {
                throw new ScriptSourceException("Can't parse expression", parseFailure);
            }
        }
    }

    /**
     * Expression names come from walking the parse tree for function calls and variables;
     * JavaScript names come from Rhino's parse tree. Either kind of parse failure is wrapped in
     * ScriptSourceException.
     */
    public Set getIds () throws ScriptSourceException {
        if (type == ScriptSourceType.EXPRESSION) {
            Set result = new HashSet ();
            try {
                getRootNode().accept(new IdentifierCollector(this, result), null);
            } catch (ParseFailure parseFailure) {
                throw new ScriptSourceException(parseFailure);
            }
            return result;
        } else {
            try {
                return ScriptTransformer.collectIds(source);
            } catch (RhinoException e) {
                throw new ScriptSourceException(e);
            }
        }
    }

    /**
     * Only expressions have a tree; JavaScript sources throw IllegalStateException. Only a
     * successful parse is kept in rootNode, so a failing parse is retried on each call.
     */
    public ParseResult getRootNode() throws ParseFailure, IllegalStateException {
        if (type != ScriptSourceType.EXPRESSION) {
            throw new IllegalStateException("Only expressions have ASTRootNode");
        }
        if (rootNode == null) {
            rootNode = getAnalyzer().parseCached(source);
        }
        return rootNode;
    }

    private ExpressionParser getAnalyzer() {
        return new ExpressionParser();
    }

    public String getTypeID () {
        return "script-source";
    }

    /**
     * Restores a saved source from its source and type children; an unknown type string makes
     * fromContentType throw IllegalArgumentException.
     */
    public ScriptSource (NodeReader nodeReader) throws StorageException {
        source = nodeReader.getChild("source").getString();
        type = ScriptSourceType.fromContentType (nodeReader.getChild("type").getString());
    }

    public void save (NodeWriter nodePutter) throws StorageException {
        nodePutter.openChild("source").putString(source);
        nodePutter.openChild("type").putString(type.getContentType());
    }

    /**
     * A stored plain String is read as JavaScript text; any other stored object is cast to
     * ScriptSource, so other types throw ClassCastException.
     */
    public static ScriptSource read (NodeReader reader) throws StorageException {
        final Object o = reader.getObject();
        if (o instanceof String) {
            return ScriptSource.createJavaScript((String) o);
        } else {
            return (ScriptSource) o;
        }
    }

    public String toString () {
        if (type == ScriptSourceType.JAVA_SCRIPT) {
            return "JS:"+source;
        } else {
            return "EXPR:"+source;
        }
    }

    /**
     * Sources are equal when both kind and text match; hashCode combines the same two values.
     */
    public boolean equals (Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof ScriptSource)) return false;
        ScriptSource another = (ScriptSource) obj;
        return (type == another.type) && (source.equals(another.source));
   }

    public int hashCode() {
        return source.hashCode()*31 + type.hashCode();
   }

    /**
     * An expression is valid when it parses; JavaScript is valid when Rhino parses it without
     * throwing anything.
     */
    public boolean isValid () {
        switch (type) {
            case EXPRESSION:
                try {
                    getRootNode();
                    return true;
                } catch (ParseFailure parseFailure) {
                    return false;
                }
            case JAVA_SCRIPT:
                try {
                    ScriptTransformer.parse(source);
                    return true;
                } catch (Throwable e) {
                    return false;
                }
            default:
                throw new IllegalStateException("Unknown type:"+type);
        }
    }

}
