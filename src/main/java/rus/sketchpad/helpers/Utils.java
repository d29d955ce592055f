/*
 * Static helpers used across the application: null-tolerant equality and toString, reading all
 * text from a reader or stream, encoding any Image with ImageIO, extension handling for file
 * names, OS detection, and file creation and copying. Copying goes through copyFile, which calls
 * ensureFile to create the target and its folders, then copyStream between file streams that are
 * closed in finally blocks.
 */
package rus.sketchpad.helpers;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Общие статические утилиты.
 */
public final class Utils {

    private Utils() {
    }

    public static boolean nullSafeEquals(Object obj1, Object obj2) {
        // The same reference, including both being null, counts as equal.
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        return obj1.equals(obj2);
    }

    public static String toStringOrEmpty(Object o) {
        return o == null ? "" : o.toString();
    }

    public static String readText(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int n;
        // Reads in 4096-char chunks until end of stream; the reader is not closed here.
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }

    public static String readStream(InputStream in) throws IOException {
        // An InputStreamReader without a charset decodes with the platform default encoding.
        return readText(new InputStreamReader(in));
    }

    /**
     * Кодирует изображение в заданный формат (например "png"); для null возвращает null
     */
    public static byte[] encodeImage(Image image, String format) throws IOException {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false and writes nothing when no writer matches the format; the
        // returned array is then empty.
        ImageIO.write(toBufferedImage(image), format, out);
        return out.toByteArray();
    }

    public static BufferedImage toBufferedImage(Image image) {
        // A BufferedImage is returned as is, not copied.
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // дождёмся загрузки, чтобы знать размеры
        image = new ImageIcon(image).getImage();
        // TYPE_INT_ARGB keeps transparency; width and height are read after the ImageIcon step,
        // once the image is loaded.
        BufferedImage result = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        // Releases the graphics context created above.
        g.dispose();
        return result;
    }

    /**
     * Возвращает файл, если его имя оканчивается одним из расширений, иначе добавляет расширение по умолчанию
     */
    public static File withExtension(File file, String[] extensions, String defaultExt) {
        // The match ignores case: "Draw.PNG" with extensions {"png"} is returned unchanged, while
        // "draw" becomes "draw." plus defaultExt.
        String name = file.getName().toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            if (name.endsWith("." + extensions[i].toLowerCase())) {
                return file;
            }
        }
        // The new file keeps the same parent; with a null parent the name stays relative.
        return new File(file.getParentFile(), file.getName() + "." + defaultExt);
    }

    /**
     * Имя класса без пакета
     */
    public static String simpleNameOf(Class clazz) {
        String name = clazz.getName();
        // For "a.b.C", lastIndexOf gives 3, so the result is "C"; with no dot the index is -1 + 1
        // = 0, giving the whole name. Nested classes keep the "$" part, for example "Outer$Inner".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static boolean isMacOSX() {
        String osName = System.getProperty("os.name");
        return osName != null && osName.startsWith("Mac OS X");
    }

    /**
     * Создаёт файл вместе с недостающими папками
     */
    public static void ensureFile(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        // Only missing parent folders are created; if mkdirs fails, IOException is thrown.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Can't create folder " + parent);
        }
        if (!file.exists()) {
            // An existing file is left untouched here; copyFile then overwrites it by opening a
            // FileOutputStream.
            file.createNewFile();
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Flushes but does not close either stream; closing is left to the caller.
        out.flush();
    }

    public static void copyFile(File source, File target) throws IOException {
        ensureFile(target);
        // The nested try/finally closes out and then in, even when copying throws.
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                copyStream(in, out);
            }
            finally {
                out.close();
            }
        }
        finally {
            in.close();
        }
    }
}
