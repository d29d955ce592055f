/*
 * Builds a popup holding a scrollable JList of entries from CommandPopupListModel above a centered
 * label that describes the selection. Selection changes feed SelectionInfoUpdater, which rewrites
 * the label from infoPattern. Scroll-bar movement feeds ScrollSelectionListener, which stretches
 * the selection to the visible rows. The renderer pulls a names resolver and formatter for each
 * row from the model. The popup listens to itself, so each time it opens the list scrolls to the
 * top with its first entry selected, and each time it closes the selection is cleared.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;

/**
 * A popup menu showing a scrollable list of entries with a selection info label
 */
public class CommandPopupMenu extends JPopupMenu implements PopupMenuListener {
    private static final Log log = LogFactory.getLog(CommandPopupMenu.class);

    private static final int MAX_VISIBLE_ROWS = 10;

    /**
     * These fields are package-private so the helper listeners in this package can read and drive
     * the list, the label and the pattern directly.
     */
    final JList list;
    final CommandPopupListModel listModel = new CommandPopupListModel();

    private final JScrollPane scrollPane;

    final JLabel infoLabel = new JLabel();
    final String infoPattern;

    private NameResolver resolver;
    private ObjectFormatter formatter;

    public CommandPopupMenu(String infoPattern)
    {
        this.infoPattern = infoPattern;

        setBorderPainted(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(true);
        setFocusable(false);

        // One handler receives the list's motion events and, through insertFirst, its ordinary
        // mouse events.
        final CommandListMouseHandler mouseHandler = new CommandListMouseHandler(this);

        list = new JList(listModel);
        list.setCellRenderer(new CommandListCellRenderer(CommandPopupMenu.this));
        list.setVisibleRowCount(MAX_VISIBLE_ROWS);
        list.setFocusable(false);
        list.setRequestFocusEnabled(false);
        list.setAutoscrolls(true);
        list.setBorder(null);
        // Single-interval mode keeps the selection contiguous, which lets the info label count it
        // as max minus min plus one.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.addMouseMotionListener(mouseHandler);
        insertFirst(list, mouseHandler);

        // update selection info when changing the selection
        ListSelectionListener selectionListener = new SelectionInfoUpdater(this);
        list.getSelectionModel().addListSelectionListener(selectionListener);

        scrollPane = new JScrollPane(list);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getVerticalScrollBar().addAdjustmentListener(new ScrollSelectionListener(CommandPopupMenu.this));
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.setFocusable(false);
        super.add(scrollPane);

        // the info component
        infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        super.add(infoLabel);

        this.addPopupMenuListener(this);
    }


    /**
     * Get the names resolver.
     *
     * @return the names resolver.
     */
    public NameResolver getNamesResolver()
    {
        return resolver;
    }


    /**
     * Set the names resolver.
     *
     * @param resolver the names resolver to set.
     */
    public void setNamesResolver(NameResolver resolver)
    {
        this.resolver = resolver;
    }


    /**
     * Get the object formatter.
     *
     * @return the object formatter.
     */
    public ObjectFormatter getObjectFormatter()
    {
        return formatter;
    }


    /**
     * Set the object formatter.
     *
     * @param formatter the object formatter to set.
     */
    public void setObjectFormatter(ObjectFormatter formatter)
    {
        this.formatter = formatter;
    }


    public CommandPopupListModel getListModel() {
        return listModel;
    }

    /**
     * Removes every mouse listener the list has at this point and then adds handler, so handler
     * ends up as the list's only mouse listener.
     */
    private static void insertFirst(JList list, CommandListMouseHandler handler) {
        MouseListener[] listeners = list.getMouseListeners();
        for (MouseListener listener : listeners) {
            list.removeMouseListener(listener);
        }
        list.addMouseListener(handler);

    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // An empty model hides the list so only the info label shows.
        if (0 == listModel.getSize()) {
            list.setVisible(false);
        } else {
            list.setVisible(true);
            list.ensureIndexIsVisible(0);
            list.setSelectedIndex(0);
            // The row count is one more than the entry count, capped at MAX_VISIBLE_ROWS: three
            // entries give four rows, and twenty give ten.
            list.setVisibleRowCount(Math.min(MAX_VISIBLE_ROWS, listModel.getSize() + 1));
        }
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        list.clearSelection();
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }


}
