package rus.sketchpad.gui.components.helpers;

/** Каретка MathML-панелей, которые только рисуют текст (см. {@link ReadOnlyCaret}). */
public class PlainCaret extends ReadOnlyCaret {
    public PlainCaret() {
    }
}
