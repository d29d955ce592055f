/*
 * Runnable posted with SwingUtilities.invokeLater that runs the painter's queued repaint.
 */
package canvas;

class RepaintTask implements Runnable {

    final DirtyRegionPainter canvasPainter;

    RepaintTask(DirtyRegionPainter painter) {
        this.canvasPainter = painter;
    }

    public void run() {
        canvasPainter.repaint();
    }
}
