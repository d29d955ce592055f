/*
 * Transferable holding one MacroImpl for the JVM-local macro flavor only. The flavor check accepts
 * exactly MACRO_FLAVOR, and getTransferData hands back the same macro object each time.
 */
package transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import macro.MacroImpl;

/**
 * Макро-команда в буфере обмена (копирование объектов чертежа).
 */
public class MacroTransferable implements Transferable {
    private static final DataFlavor[] FLAVORS = { TransferConstants.MACRO_FLAVOR };

    private final MacroImpl macro;

    public MacroTransferable(MacroImpl macro) {
        this.macro = macro;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A clone is returned so callers cannot change the shared static array.
        return (DataFlavor[]) FLAVORS.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return TransferConstants.MACRO_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
        return macro;
    }
}
