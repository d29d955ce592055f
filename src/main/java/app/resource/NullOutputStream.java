/*
 * OutputStream whose write methods have empty bodies. The private constructor leaves DISCARD as
 * the only instance.
 */
package app.resource;

import java.io.IOException;
import java.io.OutputStream;

class NullOutputStream extends OutputStream {

    public static final NullOutputStream DISCARD =
            new NullOutputStream();

    private NullOutputStream() {}

    public void write(byte[] b) throws IOException {}

    public void write(byte[] b, int off, int len) throws IOException {}

    public void write(int b) throws IOException {}

}
