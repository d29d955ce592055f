package transfer;

import java.awt.datatransfer.DataFlavor;

/**
 * Форматы данных для буфера обмена и drag'n'drop.
 */
public final class TransferConstants {
    /** Макро-команда внутри одной JVM: данные - объект macro.Macro */
    public static final DataFlavor MACRO_FLAVOR =
            localFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=macro.Macro", "Macro");

    /** Сериализованная макро-команда: данные - InputStream */
    public static final DataFlavor SERIALIZED_FLAVOR =
            new DataFlavor("application/x-sketchpad-macro; class=java.io.InputStream", "Serialized macro");

    /** Макро-команда в XML: данные - String */
    public static final DataFlavor XML_FLAVOR =
            new DataFlavor("text/xml; class=java.lang.String", "Macro XML");

    /** Простой текст */
    public static final DataFlavor TEXT_FLAVOR = DataFlavor.stringFlavor;

    /** Путь в дереве внутри одной JVM: данные - javax.swing.tree.TreePath */
    public static final DataFlavor TREE_PATH_FLAVOR =
            localFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=javax.swing.tree.TreePath", "Tree path");

    private TransferConstants() {
    }

    private static DataFlavor localFlavor(String mimeType, String name) {
        try {
            return new DataFlavor(mimeType, name, TransferConstants.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Can't create data flavor " + mimeType, e);
        }
    }
}
