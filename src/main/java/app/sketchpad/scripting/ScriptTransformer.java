package app.sketchpad.scripting;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Decompiler;
import org.mozilla.javascript.Node;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ScriptOrFnNode;
import org.mozilla.javascript.UintMap;

public class ScriptTransformer {

    private final String source;
    private final StringBuffer result;

    private final Map idMap;

    public ScriptTransformer(String source, Map idMap) {
        this.idMap = idMap;
        this.source = source;
        result = new StringBuffer (source.length()+20);
    }

    /**
     * Walks the encoded string one code at a time. Payload cases pass the payload index to a
     * helper that returns the index just past it, so they continue without the trailing increment.
     * Case 105 copies its extra char itself and lets the increment step past it.
     */
    public void transform () {
        final int len = source.length();
        int i = 0;
        while (i < len) {
            int c = source.charAt(i);
            switch (c) {
                case 38 : // name, replaced through the id map
                    addToken(c);
                    i = readName(i+1);
                    continue;
                case 39 : // value with a type descriptor
                    addToken(c);
                    i = readTypeDescriptor(i+1);
                    continue;
                case 40 : // length-prefixed text, copied unchanged
                    addToken(c);
                    i = copyString(i+1);
                    continue;
                case 47 : // length-prefixed text, copied unchanged
                    addToken(c);
                    i = copyString(i+1);
                    continue;
                case 105 : // token followed by one extra char
                    addToken(c);
                    i++;
                    addToken(source.charAt(i));
                    break;
                case 147 : // beyond the token range, appended as is
                    result.append((char)c);
                    break;
                default: // Token type itself
                    addToken(c);
            }
            i++;
        }
    }

    /**
     * Decodes the length prefix and reads that many chars as the name. It writes the mapped name,
     * or the original when unmapped, under a prefix for its own length, so renaming x to width
     * writes 5 and then width.
     */
    private int readName(int i) {
        int c = source.charAt(i); ++i;  // read length
        if ((c & 0x8000) != 0) {        // long length spans two chars
            c = ((c & 0x7FFF) << 16) | source.charAt(i); ++i;
        }
        String name = source.substring(i, i+c);
        if (idMap.containsKey(name)) {
            name = (String) idMap.get(name);
        }
        appendString(name);
        i += c;
        return i;
    }

    /**
     * Uses the same length decoding as readName, but copies the text as is.
     */
    private int copyString(int i) {
        int c = source.charAt(i); ++i;  // read length
        if ((c & 0x8000) != 0) {        // long length spans two chars
            c = ((c & 0x7FFF) << 16) | source.charAt(i); ++i;
        }
        appendString(source.substring(i, i+c));
        i += c;
        return i;
    }

    /**
     * Copies a marker char and its payload: one char after S, four after J or D; any other marker
     * throws.
     */
    private int readTypeDescriptor(int i) {
         char c = source.charAt(i); ++i;
        result.append(c);
        if (c == 'S') {
            c = source.charAt(i); ++i;
            result.append((char)c);
        } else if (c == 'J' || c == 'D') {
            result.append(source.substring(i, i+4));
            i += 4;
        } else {
            throw new RuntimeException();
        }
        return i;
    }

 	/**
 	 * Refuses to write a value outside 0 to 146 as a token code.
 	 */
 	private void addToken(int token) {
		if (!(0 <= token && token <= 146)) {
		    throw new IllegalArgumentException();
        }
        result.append((char) token);
	}

 	/**
 	 * Writes the prefix the readers decode: one char below 0x8000, otherwise two chars, the first
 	 * holding the high bits with 0x8000 set. For example, length 0x12345 gives 0x8001 then 0x2345.
 	 */
 	private void appendString(String string) {
		int length = string.length();
		if (length < 0x8000) {
			result.append((char) length);
        } else {
			result.append((char) (0x8000 | (length >>> 16)));
			result.append((char) length);
		}
		result.append(string);
 	}

    public String getResult() {
        return result.toString();
    }

    public static String translate (String source, Map idMapping) {
        CompilerEnvirons env = new CompilerEnvirons();
        // Turning on source generation makes the parser record the encoded source that is read
        // below.
        env.setGeneratingSource(true);
        Parser p = new Parser(env, env.getErrorReporter());
        p.parse(source, "source", 0);
        String encodedSource = p.getEncodedSource();
        ScriptTransformer transformer = new ScriptTransformer (encodedSource, idMapping);
        transformer.transform();
        encodedSource = transformer.getResult();
        UintMap refsMap = new UintMap(1);
        refsMap.put(1, 4);

        source = Decompiler.decompile(encodedSource, 0, refsMap);
        return source;
    }

    /**
     * Shared by collectIds and parse; each call still builds its own Parser.
     */
    public static final CompilerEnvirons ENVIRONS = new CompilerEnvirons();

    public static Set collectIds (String source) {
        Parser p = new Parser(ENVIRONS, ENVIRONS.getErrorReporter());
        ScriptOrFnNode root = p.parse(source, "", 0);
        Set result = new HashSet();
        collectNames(root, result);
        return result;
    }

    /**
     * The tree is discarded; isValid treats anything thrown here as invalid text.
     */
    public static void parse (String source) {
        Parser p = new Parser(ENVIRONS, ENVIRONS.getErrorReporter());
        p.parse(source, "", 0);
    }

    /**
     * Goes depth-first over every descendant and adds getString() of each node of type 38; the set
     * drops duplicates.
     */
    private static void collectNames (Node n, Set result) {
        Node child = n.getFirstChild();
        while (child != null) {
            if (child.getType() == 38) {
                result.add(child.getString());
            }
            collectNames(child, result);
            child = child.getNext();
        }
    }
}
