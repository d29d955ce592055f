/*
 * Transferable carrying one TreePath in the JVM-local tree path flavor. Only that flavor is
 * reported and accepted, and the same path instance is returned each time.
 */
package transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Перетаскиваемый путь в дереве.
 */
public class PathSelection implements Transferable {
    private static final DataFlavor[] FLAVORS = { TransferConstants.TREE_PATH_FLAVOR };

    private final TreePath path;

    /** true - путь копируется, false - переносится */
    private final boolean copy;

    public PathSelection(TreePath path, boolean copy) {
        this.path = path;
        this.copy = copy;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A clone is returned so callers cannot change the shared static array.
        return (DataFlavor[]) FLAVORS.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return TransferConstants.TREE_PATH_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Requests in any other flavor, plain text included, fail with UnsupportedFlavorException.
        if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
        return path;
    }
}
