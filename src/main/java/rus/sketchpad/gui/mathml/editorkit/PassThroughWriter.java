/*
 * A writer that forwards each write, flush and close to the target writer unchanged, holding the
 * kit that created it.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.io.IOException;
import java.io.Writer;

class PassThroughWriter extends Writer {
    final Writer target;
    final MathMLEditorKit kit;

    PassThroughWriter(MathMLEditorKit kit, Writer target) throws IOException {
        this.kit = kit;
        this.target = target;

    }

    /**
     * The range arguments go straight through, so the target sees the same offset and length.
     */
    public void write(char cbuf[], int off, int len) throws IOException {
        String mm = new String(cbuf, off, len);
        target.write(cbuf, off, len);
    }

    public void flush() throws IOException {
        target.flush();
    }

    /**
     * Closing this writer closes the target as well.
     */
    public void close() throws IOException {
        target.close();
    }
}
