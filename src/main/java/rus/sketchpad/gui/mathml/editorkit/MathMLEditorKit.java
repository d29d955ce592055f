/*
 * An HTML editor kit for math documents. It parses with an HTML 3.2 DTD extended with math
 * entities and two object elements, builds MathMLDocument instances over a default style sheet,
 * renders through MathViewFactory and adds its own cut, copy and paste actions. The DTD and the
 * default style sheet are loaded lazily into static fields that all kits share. Writing switches
 * to MathMLWriter when the document requests advanced serializing through a property; otherwise
 * the standard HTML writer runs.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.TextAction;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MathMLEditorKit extends HTMLEditorKit {

    /**
     * A shared logger; PasteAction also logs through it.
     */
    static final Log log = LogFactory.getLog(MathMLEditorKit.class);

    // HTML 3.2 DTD extended with math entities and the formula / object-ref elements
    static DTD htmlDtd = null;

    /**
     * One parser serves all kits; it loads the DTD on its first parse.
     */
    private final static MathMLParserDelegator parser = new MathMLParserDelegator();

    private static StyleSheet defaultStyleSheet;
    /**
     * Used when the document has no CHARACTER_ESCAPE_FILTER property; it marks every character
     * outside the Cyrillic block as needing an escape.
     */
    private static CharacterFilter escapeFilter = new NonCyrillicEscapeFilter();

    private static final ViewFactory viewFactory = MathViewFactory.getInstance();

    /**
     * These are added on top of the HTML kit's list; augmentList replaces inherited actions that
     * have the same name.
     */
    private static final Action[] editActions = {
        new CutAction(),
        new CopyAction(),
        new PasteAction()
    };

    public MathMLEditorKit() {
    }

    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    public Parser getParser() {
        return parser;
    }

    /**
     * Each document gets its own FontlessStyleSheet that links the shared default sheet, so rules
     * added to one document stay out of the shared sheet.
     */
    public Document createDefaultDocument() {
        StyleSheet styles = getStyleSheet();
        StyleSheet ss = new FontlessStyleSheet();
        ss.addStyleSheet(styles);
        HTMLDocument doc = new MathMLDocument(ss);
        return doc;
    }

    /**
     * Loads default.css, found beside this class, on the first call and caches it. If loading
     * fails, the error is printed and the HTML kit's own sheet is returned.
     */
    public StyleSheet getStyleSheet() {

        if (defaultStyleSheet == null) {
            defaultStyleSheet = new javax.swing.text.html.StyleSheet();

            InputStream in = MathMLEditorKit.class.getResourceAsStream("default.css");
            Reader r = new BufferedReader(new InputStreamReader(in));
            try {
                defaultStyleSheet.loadRules(r, null);
            } catch (Throwable e) {
                e.printStackTrace(System.err);
                return super.getStyleSheet();
            } finally {
                try {
                    // Closing in finally releases the resource stream on both paths; failures
                    // during close are ignored.
                    r.close();
                } catch (Exception e) {
                }
            }
        }

        return defaultStyleSheet;
    }

    public static void loadDtd() throws java.io.IOException {
        if (htmlDtd == null) {
            // DTD.getDTD returns the instance registered under html32, so the additions below
            // change that shared DTD.
            DTD dtd = DTD.getDTD("html32");

            //
            // math characters
            //
            dtd.defEntity("pi", DTD.GENERAL, 0x03c0);
            dtd.defEntity("theta", DTD.GENERAL, 0x03b8);
            dtd.defEntity("sigma", DTD.GENERAL, 0x03a3);
            dtd.defEntity("part", DTD.GENERAL, 0x2202);
            dtd.defEntity("ExponentialE", DTD.GENERAL, 0x2147);
            dtd.defEntity("DifferentialD", DTD.GENERAL, 0x2146);
            dtd.defEntity("CapitalDifferentialD", DTD.GENERAL, 0x2145);
            dtd.defEntity("ImaginaryI", DTD.GENERAL, 0x2148);
            dtd.defEntity("int", DTD.GENERAL, 0x222b);
            dtd.defEntity("forall", DTD.GENERAL, 0x2200);
            dtd.defEntity("exists", DTD.GENERAL, 0x2203);
            dtd.defEntity("minusplus", DTD.GENERAL, 0x2213);
            dtd.defEntity("minus", DTD.GENERAL, 0x2212);
            dtd.defEntity("ndash", DTD.GENERAL, 0x2013);
            dtd.defEntity("infinity", DTD.GENERAL, 0x221e);
            // plusminus reuses the character data of the existing plusmn entity rather than a code
            // point.
            dtd.defineEntity("plusminus", DTD.GENERAL, dtd.getEntity("plusmn").getData());


            // invisible characters
            dtd.defEntity("InvisibleTimes", DTD.GENERAL, 0x2062);
            dtd.defEntity("InvisibleComma", DTD.GENERAL, 0x2063);
            dtd.defEntity("ApplyFunction", DTD.GENERAL, 0x2061);

            //
            // Элементы, соответствующие объектам
            //
            Element img = dtd.getElement("img");
            // formula and object-ref copy img's content model and attributes but take type ANY.
            Element fml = DtdElements.defineElementLike(dtd, "formula", DTD.ANY, img);
            Element ref = DtdElements.defineElementLike(dtd, "object-ref", DTD.ANY, img);

            Element i = dtd.getElement("i");

            // Wherever i may appear, formula and object-ref are now allowed too, so these objects
            // can sit inline in text.
            DtdElements.addAlternativeToAll(dtd, i, fml);
            DtdElements.addAlternativeToAll(dtd, i, ref);

            // htmlDtd is assigned only after all edits, so a non-null htmlDtd means the DTD is
            // complete.
            htmlDtd = dtd;
        }
    }

    public Action[] getActions() {
        Action[] ha = super.getActions();
        return TextAction.augmentList(ha, MathMLEditorKit.editActions);
    }

    public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {

        // The document opts in by setting USE_ADVANCED_SERIALIZING to Boolean.TRUE; any other
        // value, or a document that is not an HTMLDocument, uses the standard writer.
        Object useNewSerializer = doc.getProperty("USE_ADVANCED_SERIALIZING");

        if ((doc instanceof HTMLDocument) && (Boolean.TRUE.equals(useNewSerializer))) {
            CharacterFilter filter = (CharacterFilter) doc.getProperty("CHARACTER_ESCAPE_FILTER");
            if (null == filter) {
                filter = escapeFilter;
            }

            StringWriter[] sw = {new StringWriter(), new StringWriter()};

            MathMLWriter mathmlWriter = new MathMLWriter(sw[0], (HTMLDocument) doc, pos, len, filter);
            HTMLWriter htmlWriter = new HTMLWriter(sw[1], (HTMLDocument) doc, pos, len);

            // попросим сериализаторы нам рассказать о том, что они знают об объектах
            mathmlWriter.write();
            htmlWriter.write();


            // Output goes through PassThroughWriter, which forwards each write to out unchanged.
            PassThroughWriter ptw = new PassThroughWriter(this, out);

            // а теперь честно напишем в выходной класс
            (new MathMLWriter(ptw, (HTMLDocument) doc, pos, len, filter)).write();
            new HTMLWriter(ptw, (HTMLDocument) doc, pos, len);

        } else {
            super.write(out, doc, pos, len);
        }
    }

}
