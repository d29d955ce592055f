/*
 * Checked exception for a missing font parameter. It names the parameter and, when known, the size
 * and font.
 */
package rus.sketchpad.gui.TeX.util;

class ParameterNotFoundException extends Exception {
    private final String parameterName;
    private final long size;
    private final String fontName;

    ParameterNotFoundException(String parameterName) {
        // An unknown size is shown as -1 and an unknown font as "?". No message reaches the
        // superclass, so the details appear only through toString, for example "Parameter not
        // found: x/-1/?".
        this(parameterName, -1L, "?");
    }

    ParameterNotFoundException(String parameterName, long size) {
        this(parameterName, size, "?");
    }

    ParameterNotFoundException(String parameterName, long size, String fontName) {
        this.parameterName = parameterName;
        this.size = size;
        this.fontName = fontName;
    }

    @Override
    public String toString() {
        return "Parameter not found: " + parameterName + "/" + size + "/" + fontName;
    }
}
