package rus.sketchpad.helpers;

import java.awt.Rectangle;

/**
 * Утилиты для сообщений об ошибках и отладочного журнала.
 */
public final class Diagnostics {

    private Diagnostics() {
    }

    /**
     * Исходная причина исключения (последняя в цепочке getCause)
     */
    public static Throwable rootCause(Throwable t) {
        Throwable result = t;
        while (result.getCause() != null && result.getCause() != result) {
            result = result.getCause();
        }
        return result;
    }

    /**
     * Текст исключения и не более maxFrames строк его стека
     */
    public static String formatTrace(Throwable t, int maxFrames) {
        if (t == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(t.toString());
        StackTraceElement[] frames = t.getStackTrace();
        for (int i = 0; i < frames.length && i < maxFrames; i++) {
            sb.append("\n\tat ").append(frames[i]);
        }
        if (frames.length > maxFrames) {
            sb.append("\n\t...");
        }
        return sb.toString();
    }

    public static String formatRectangle(Rectangle r) {
        return "[x=" + r.x + ", y=" + r.y + ", w=" + r.width + ", h=" + r.height + "]";
    }

    /**
     * Место в коде, откуда был вызван метод, вызвавший callerLocation()
     */
    public static String callerLocation() {
        StackTraceElement[] frames = new Throwable().getStackTrace();
        // [0] - callerLocation, [1] - метод, который спрашивает, [2] - тот, кто его вызвал
        return frames.length > 2 ? frames[2].toString() : "unknown";
    }
}
