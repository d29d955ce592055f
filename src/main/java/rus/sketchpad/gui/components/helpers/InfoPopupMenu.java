/*
 * Shows menu items as a grid of icon buttons instead of a vertical list. Each added JMenuItem is
 * wrapped in a JButton that copies its icon and tooltip, and the button is placed in a borderless,
 * non-floating toolbar whose GridLayout is resized after every add or remove. Clicking a button
 * hides the popup and then clicks the wrapped item. A map from item to button lets an item be
 * removed later, and components that are not JMenuItems are rejected.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A PopupMenu that renders menu items in a grid-like manner
 */
public class InfoPopupMenu extends JPopupMenu {

    protected final JLabel infoLabel = new JLabel("...");

    protected final JToolBar gridToolbar = new JToolBar();

    protected final GridLayout layout = new GridLayout();

    protected final String infoPattern;

    private final Map itemsToButtons = new HashMap();
    
    private final MouseListener mlistener = new InfoLabelMouseAdapter(this);

    
    public InfoPopupMenu(String infoPattern){
        this.infoPattern = infoPattern;
        setBorderPainted(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        
        setOpaque(false);
        setFocusable(false);
        
        gridToolbar.setLayout(layout);
        gridToolbar.setBorder(null);
        gridToolbar.setFloatable(false);
        gridToolbar.setRollover(true);
        gridToolbar.setBorderPainted(false);
        
        // Calls the superclass add because this class's own add(Component) accepts only JMenuItems
        // and would throw for the toolbar.
        super.add(gridToolbar);
    }



    //expose methods for the gridToolbar:

    public JMenuItem add(JMenuItem item) {
        JButton button = createButton(item);
        gridToolbar.add(button);
        adjustLayout();
        return item;
    }

    private JButton createButton(JMenuItem item) {
        JButton button = new JButton();
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setIcon(item.getIcon());
        button.setToolTipText(item.getToolTipText());
        
        button.addActionListener(new PopupItemActionListener(this, item));
        button.addMouseListener(mlistener);
        
        // Recorded so that remove(Component) can find the button that stands for a given item.
        itemsToButtons.put(item, button);
        
        return button;
    }

    private void adjustLayout() {
        int nButtons = gridToolbar.getComponentCount();
        
        // Picks a near-square grid with one spare row or column. For 5 buttons: sqrt gives 2, so
        // the grid starts at 3 by 3. Nine cells leave 4 empty, which is at least a full row, so
        // the grid drops to 3 columns and 2 rows.
        int nrows = (int)Math.sqrt(nButtons) + 1;
        int ncols = nrows;
        if (nrows * ncols - nButtons >= ncols)
            nrows --;
        
        // Columns are set before rows because GridLayout rejects rows and columns that are both
        // zero. With 0 buttons, rows become 0, and the initial layout has 0 columns.
        layout.setColumns(ncols);
        layout.setRows(nrows);
    }

    public Component add(Component component) {
        if (component instanceof JMenuItem)
            return add((JMenuItem) component);

        throw new IllegalArgumentException("Can't add " + component);
    }

    public void remove(int index) {
        gridToolbar.remove(index);
        adjustLayout();
    }

    public void remove(Component component) {
        if (component instanceof JMenuItem) {
            // An item that was never added maps to no button, and the call does nothing.
            JButton button = (JButton)itemsToButtons.remove(component);
            if (button != null) {
                gridToolbar.remove(button);
                adjustLayout();
            }
         
            return;
        }
        
        throw new IllegalArgumentException("Can't remove " + component);
    }

    public void removeAll() {
        gridToolbar.removeAll();
        itemsToButtons.clear();
        adjustLayout();
    }
}
