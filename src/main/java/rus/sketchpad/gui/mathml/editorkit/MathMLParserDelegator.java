/*
 * A parser delegator that parses each document with a fresh DocumentParser over the kit's extended
 * DTD, so formula, object-ref and the math entities are recognized.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;
import javax.swing.text.html.parser.ParserDelegator;

class MathMLParserDelegator extends ParserDelegator {

    public void parse(Reader reader, HTMLEditorKit.ParserCallback callback, boolean ignoreCharSet) throws IOException {
        // Ensures the DTD is built before the first parse; after that, loadDtd returns at once.
        DTD dtd = getDtd();

        // A new parser for each call keeps parse state out of the shared delegator.
        DocumentParser parser = new DocumentParser(dtd);
        parser.parse(reader, callback, ignoreCharSet);
    }

    private static DTD getDtd() throws IOException {
        MathMLEditorKit.loadDtd();
        return MathMLEditorKit.htmlDtd;
    }
}
