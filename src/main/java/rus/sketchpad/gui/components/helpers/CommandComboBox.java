/*
 * A Swing combo box that lists ActionCommand objects in its own CommandListModel, with an item
 * listener attached at construction; selectCommand changes the selection without notifying that
 * listener.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;

/**
 * A kind of combo box for commands
 */
public class CommandComboBox extends JComboBox {

    final static Log log = LogFactory.getLog(CommandComboBox.class);

    private static final int MAX_VISIBLE_ROWS = 10;

    final CommandListModel listModel = new CommandListModel();
    private CommandItemListener selectionListener;

    public CommandComboBox() {
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(false);
        setFocusable(false);
        setMaximumRowCount(MAX_VISIBLE_ROWS);
        setModel(listModel);
        // The model is installed before the listener is attached, so setting the model produces no
        // event for it.
        selectionListener = new CommandItemListener(this);
        addItemListener(selectionListener);
    }

    public void addCommand(ActionCommand command) {
        listModel.addItem(command);
    }

    public void selectCommand(ActionCommand command) {
        // The listener is detached so this programmatic selection does not reach it. The finally
        // block reattaches it even if setSelectedItem throws.
        removeItemListener(selectionListener);
        try {

            listModel.setSelectedItem(command);
        }
        finally {
            addItemListener(selectionListener);
        }
    }

    public CommandListModel getListModel() {
        return listModel;
    }

    /**
     * Logs when the garbage collector finalizes the box.
     */
    protected void finalize() {
        log.info("comboBox.finalized");
    }

}
