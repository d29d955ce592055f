/*
 * Recolours a JTextPane's text whenever characters are inserted or removed: each change schedules
 * a run on the Swing event queue, and that run restyles the whole document from the tokens
 * ExpressionScanner returns. updatePending is set when a run is queued and cleared when that run
 * starts, so a burst of edits leads to a single pass. During the pass the document's undoable-edit
 * listeners are detached so the attribute changes do not reach them, and a finally block
 * reattaches them even if styling fails.
 */
package highlight;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Подсветка JavaScript в текстовой панели: после каждой правки документа
 * (на следующем проходе цикла событий) раскрашивает лексемы {@link ExpressionScanner}.
 */
public class ExpressionHighlighter implements DocumentListener, Runnable {
    private static final Log log = LogFactory.getLog(ExpressionHighlighter.class);

    private final ExpressionScanner scanner;
    private final JTextPane pane;
    private boolean updatePending = false;

    public ExpressionHighlighter(ExpressionScanner scanner, JTextPane pane) {
        this.scanner = scanner;
        this.pane = pane;
        pane.getDocument().addDocumentListener(this);
        // Schedules a first pass so text already in the pane is coloured without waiting for an
        // edit.
        scheduleUpdate();
    }

    public void insertUpdate(DocumentEvent e) {
        scheduleUpdate();
    }

    public void removeUpdate(DocumentEvent e) {
        scheduleUpdate();
    }

    /**
     * Attribute changes made by run arrive here, and ignoring them keeps each pass from scheduling
     * another.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    private void scheduleUpdate() {
        if (!updatePending) {
            updatePending = true;
            // запланировать на следующий проход цикла обработки событий
            SwingUtilities.invokeLater(this);
        }
    }

    public void run() {
        // Cleared before styling, so an edit made after this point queues a new pass.
        updatePending = false;
        final StyledDocument document = pane.getStyledDocument();
        // раскраска не должна попадать в историю отмены
        UndoableEditListener[] listeners = new UndoableEditListener[0];
        // Only AbstractDocument exposes its listeners; for any other document nothing is removed,
        // and the finally loop re-adds nothing.
        if (document instanceof AbstractDocument) {
            listeners = ((AbstractDocument) document).getUndoableEditListeners();
            for (UndoableEditListener listener : listeners) {
                document.removeUndoableEditListener(listener);
            }
        }
        try {
            final String text = document.getText(0, document.getLength());
            document.setCharacterAttributes(0, text.length(), styleFor(0), false);
            for (Iterator it = scanner.scan(text).iterator(); it.hasNext();) {
                final int[] token = (int[]) it.next();
                // Each token is {start, end, type} with end exclusive, so {4, 9, KEYWORD} styles
                // the five characters from offset 4. Attributes are merged, but every style sets
                // bold, italic and foreground, so those three are always replaced.
                document.setCharacterAttributes(token[0], token[1] - token[0], styleFor(token[2]), false);
            }
        } catch (BadLocationException e) {
            log.warn(e.getMessage());
        } finally {
            for (UndoableEditListener listener : listeners) {
                document.addUndoableEditListener(listener);
            }
        }
    }

    private MutableAttributeSet styleFor(int type) {
        final MutableAttributeSet style = new SimpleAttributeSet();
        Color color = pane.getForeground();
        StyleConstants.setBold(style, type == ExpressionScanner.KEYWORD);
        StyleConstants.setItalic(style, type == ExpressionScanner.COMMENT);
        switch (type) {
        case ExpressionScanner.KEYWORD:
            color = Color.BLUE.darker().darker();
            break;
        case ExpressionScanner.NUMBER:
            color = Color.MAGENTA.darker();
            break;
        case ExpressionScanner.STRING:
            color = Color.RED;
            break;
        case ExpressionScanner.COMMENT:
            color = Color.GRAY;
            break;
        case ExpressionScanner.NAME:
            color = Color.GREEN.darker().darker();
            break;
        default:
            break;
        }
        StyleConstants.setForeground(style, color);
        return style;
    }
}
