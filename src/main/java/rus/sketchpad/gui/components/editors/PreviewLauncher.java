/*
 * Runnable that main passes to invokeLater to open a sample preview dialog on the event thread.
 */
package rus.sketchpad.gui.components.editors;

import app.editor.NamesMap;

class PreviewLauncher implements Runnable {
    final NamesMap resolver;

    PreviewLauncher(NamesMap resolver) {
        this.resolver = resolver;
    }

    /**
     * Uses the names map as the resolver, so names like _A and _Z in the sample expression resolve
     * to their display text.
     */
    public void run() {
        FormulaPreviewDialog pd = new FormulaPreviewDialog();
        pd.setNamesResolver(resolver);
        pd.setText("_A * dist( _B; _Z )/_c");
        pd.setVisible(true);
    }

}
