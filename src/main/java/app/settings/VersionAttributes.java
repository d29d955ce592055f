/*
 * Static helpers for the version attribute. Reading from a JDOM element in the NS_MATHKIT
 * namespace returns a fixed fallback when the attribute is absent. Writing sets the current
 * version string, either through a NodeWriter without a namespace or directly on an element within
 * NS_MATHKIT.
 */
package app.settings;

import org.jdom.Element;

public final class VersionAttributes {

    private VersionAttributes() {
    }

    public static String readVersion(Element element) {
        return element.getAttributeValue("version", ValueCodec.NS_MATHKIT, "0.9.0.0");
    }

    public static void writeVersion(NodeWriter n) throws StorageException {
        n.setAttribute("version", "2.0.0.4");
    }


    public static void storeVersion(Element element) throws StorageException {
        element.setAttribute("version", "2.0.0.4", ValueCodec.NS_MATHKIT);
    }
}
