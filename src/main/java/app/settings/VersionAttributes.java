package app.settings;

import io.XmlElement;

public final class VersionAttributes {

    private VersionAttributes() {
    }

    public static String readVersion(XmlElement element) {
        return element.getAttribute("version", ValueCodec.NS_MATHKIT, "0.9.0.0");
    }

    public static void writeVersion(NodeWriter n) throws StorageException {
        n.setAttribute("version", "2.0.0.4");
    }


    public static void storeVersion(XmlElement element) throws StorageException {
        element.setAttribute("version", "2.0.0.4", ValueCodec.NS_MATHKIT);
    }
}
