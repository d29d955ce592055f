/*
 * Wraps another ContentSource so its bytes are read and written as a single ZIP entry. Reading
 * opens the inner stream and moves to the first entry, whatever its name. Writing starts a new
 * entry with the configured name and compression method, which default to DEFLATED and
 * "construction". Name and URL are those of the inner resource, and character streams come from
 * AbstractResource in UTF-8.
 */
package app.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.ContentSource;

public class ZipResource extends AbstractResource {

    private static final Log log = LogFactory.getLog(ZipResource.class);
    private final ContentSource resource;
    private final int zipMethod;
    private final String entryName;

    public ZipResource(ContentSource resource) {
        this(resource, ZipEntry.DEFLATED, "construction");
    }

    public ZipResource(ContentSource resource, int zipMethod, String entryName) {
        // Null arguments are rejected here, at construction, rather than on first use.
        if (resource == null)
            throw new NullPointerException("Can't operate with null resource");
        if (entryName == null)
            throw new NullPointerException("Can't operate with null entryName");
        this.resource = resource;
        this.zipMethod = zipMethod;
        this.entryName = entryName;
    }

    public String getName() {
        return resource.getName();
    }

    public InputStream getInputStream() {
        try {
            ZipInputStream zis = new ZipInputStream(resource.getInputStream());
            // If the archive has no entries, getNextEntry returns null and reads from the stream
            // report end of data at once.
            zis.getNextEntry();
            return zis;
        } catch (IOException e) {
            throw new RuntimeException("Error read zip entry from " +
                    getName(), e);
        }
    }

    public OutputStream getOutputStream() {
        try {
            ZipOutputStream zos = new ZipOutputStream(resource.getOutputStream());
            ZipEntry entry = new ZipEntry(entryName);
            entry.setMethod(zipMethod);
            // The caller writes the entry data to the returned stream and must close it, so that
            // the entry and the archive directory get written.
            zos.putNextEntry(entry);
            return zos;
        } catch (IOException e) {
            throw new RuntimeException("Error writing zip entry to " +
                    getName(), e);
        }
    }

    public URL toURL() {
        return resource.toURL();
    }
}
