/*
 * Writer that accepts and discards all output; the private constructor leaves DISCARD as the only
 * instance.
 */
package app.resource;

import java.io.IOException;
import java.io.Writer;

class NullWriter extends Writer {

    public static final NullWriter DISCARD =
            new NullWriter();

    private NullWriter() {}

    public void write(char[] cbuf, int off, int len) throws IOException {}

    public void flush() throws IOException {}

    public void close() throws IOException {}

}
