/*
 * Key for cached formula images that combines the TeX source with font name, size, foreground and
 * background colours, name resolver and formatter.
 */
package rus.sketchpad.gui.TeX.util;

import app.editor.NameResolver;

import app.editor.ObjectFormatter;

import java.awt.Color;

class CacheKey {
    final String texSource;
    final NameResolver namesResolver;
    final ObjectFormatter formatter;
    final String fontName;
    final long size;
    final Color color, background;

    CacheKey(String texSource, String fontName, long size, Color color, Color background, NameResolver namesResolver, ObjectFormatter formatter) {
        this.texSource = texSource;
        this.fontName = fontName;
        this.size = size;
        this.color = color;
        this.background = background;
        this.namesResolver = namesResolver;
        this.formatter = formatter;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares source, font name, size, both colours and formatter, but not the
        // resolver. All compared fields must be non-null.
        if (!(obj instanceof CacheKey)) {
            return false;
        }

        CacheKey other = (CacheKey) obj;
        return texSource.equals(other.texSource)
            && fontName.equals(other.fontName)
            && size == other.size
            && color.equals(other.color)
            && background.equals(other.background)
            &&  formatter.equals(other.formatter);
    }

    @Override
    public int hashCode() {
        // Hashing on the source alone stays consistent with equals, because equal keys share a
        // source; keys that differ only in font or colour land in the same bucket.
        return texSource.hashCode();
    }
}
