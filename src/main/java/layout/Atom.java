package layout;

/**
 * Элемент горизонтального/вертикального списка при вёрстке формул:
 * бокс ({@link Box}) или клей (glue.GlueSpec, glue.StretchLength, glue.ShrinkLength).
 */
public interface Atom {
}
