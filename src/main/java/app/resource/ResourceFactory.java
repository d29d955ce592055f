/*
 * Picks a ContentSource for a file or a URL. A name ending in the letter z gets a ZipResource
 * around the plain resource, so drawing.xmz is zipped while drawing.xml is not.
 */
package app.resource;

import java.io.File;
import java.net.URL;

import rus.sketchpad.helpers.ContentSource;

public class ResourceFactory {

    public static ContentSource forFile(File file) {
        if (file.getName().endsWith("z")) {
            return new ZipResource(new FileResource(file));
        } else {
            return new FileResource(file);
        }
    }

    public static ContentSource forUrl(URL url) {
        // getFile includes any query string, so a query that ends in z also matches.
        if (url.getFile().endsWith("z")) {
            return new ZipResource(new URLResource(url));
        } else {
            return new URLResource(url);
        }
    }
}
