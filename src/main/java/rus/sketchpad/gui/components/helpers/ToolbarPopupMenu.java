/*
 * Presents a popup menu's items as toolbar buttons instead of menu rows. Each item passed to add
 * becomes a button. Items with a CONSTRAINTS client property go straight into the outer
 * BorderLayout toolbar at that position. The rest fill grid toolbars stacked in a central vertical
 * toolbar, and addSeparator starts a new grid group. A map from each item to its button lets
 * remove and removeAll find the button again. An optional info label at the bottom shows the
 * hovered button's tooltip through infoPattern.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * A popup menu that shows its menu items as toolbar buttons laid out in a grid
 */
public class ToolbarPopupMenu extends JPopupMenu {
    public static final String CONSTRAINTS = "constraints";
    public static final String NON_FRONT_BUTTON = "non-front-button";

    final JLabel infoLabel = new JLabel("...");

    /**
     * The outer toolbar uses BorderLayout: the stack of groups sits in CENTER, the info label in
     * SOUTH, and constrained buttons in their named regions.
     */
    private final JToolBar backToolbar = new JToolBar(JToolBar.VERTICAL);
    private final JToolBar centerToolbar = new JToolBar(JToolBar.VERTICAL);
    private final List toolbars = new ArrayList(3);
    private final List layouts = new ArrayList(3);
    /**
     * True until the first grid button is added and again after each separator or removeAll, so
     * the next grid button opens a fresh group.
     */
    private boolean startNewGroup = true;
    final String infoPattern;
    private final Map itemsToButtons = new HashMap();
    private final MouseListener mlistener = new ToolbarInfoMouseAdapter(this);
    /**
     * Fixed column count for grid groups; zero or less lets each group's size choose its column
     * count.
     */
    private int columns;

    public ToolbarPopupMenu(String infoPattern) {
        this(infoPattern, 5);
    }

    public ToolbarPopupMenu(String infoPattern, int columns) {
        this.columns = columns;
        this.infoPattern = infoPattern;

        setBorderPainted(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setOpaque(false);
        setFocusable(false);

        backToolbar.setFloatable(false);
        backToolbar.setRollover(true);
        backToolbar.setFocusable(false);
        backToolbar.setLayout(new BorderLayout());
        super.add(backToolbar);

        centerToolbar.setBorder(null);
        centerToolbar.setFloatable(false);
        centerToolbar.setRollover(true);
        centerToolbar.setBorderPainted(false);
        centerToolbar.setFocusable(false);
        backToolbar.add(centerToolbar, BorderLayout.CENTER);

        // A null pattern means no info label and no hover listeners on the buttons.
        if (infoPattern != null) {
            // the info component
            infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
            infoLabel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.BLACK));
            backToolbar.add(infoLabel, BorderLayout.SOUTH);
        }
    }

    /**
     * Returns the last group toolbar, first creating and stacking a new grid toolbar when a new
     * group was requested.
     */
    private JToolBar getActiveToolbar() {
        if (startNewGroup) {
            startNewGroup = false;
            final JToolBar toolbar = new JToolBar();
            final GridLayout layout = new GridLayout();
            toolbar.setLayout(layout);
            toolbar.setBorder(null);
            toolbar.setFloatable(false);
            toolbar.setRollover(true);
            toolbar.setBorderPainted(false);
            layouts.add(layout);
            toolbars.add(toolbar);
            centerToolbar.add(toolbar);
            return toolbar;
        } else {
            return (JToolBar) toolbars.get(toolbars.size() - 1);
        }
    }

    public JMenuItem add(JMenuItem menuItem) {
        final String constraints = (String) menuItem.getClientProperty(CONSTRAINTS);
        final JButton button = createButton(menuItem, constraints);
        if (constraints != null) {
            backToolbar.add(button, constraints);
        } else {
            final JToolBar toolbar = getActiveToolbar();
            toolbar.add(button);
            adjustLayout(toolbar);
        }
        return menuItem;
    }

    public void addSeparator() {
        centerToolbar.addSeparator();
        startNewGroup = true;
    }

    private JButton createButton(JMenuItem menuItem, String constraints) {
        final JButton button = new JButton();
        button.setMargin(new Insets(1, 1, 1, 1));
        // A null or empty item text leaves the button showing only its icon.
        if (menuItem.getText() != null && menuItem.getText().length() > 0) {
            button.setText(menuItem.getText());
        }
        button.setIcon(menuItem.getIcon());
        button.setToolTipText(menuItem.getToolTipText());
        button.setFocusable(false);
        // ToolbarButtonAction receives the popup, the button and the item. The item-to-button
        // mapping is recorded for remove and removeAll.
        button.addActionListener(new ToolbarButtonAction(this, button, menuItem));
        itemsToButtons.put(menuItem, button);

        if (constraints != null) {
            button.setAlignmentX(Component.CENTER_ALIGNMENT);
            button.setAlignmentY(Component.CENTER_ALIGNMENT);
            button.setHorizontalAlignment(SwingConstants.CENTER);
            button.setHorizontalTextPosition(SwingConstants.CENTER);
        } else {
            if (infoPattern != null) {
                button.addMouseListener(mlistener);
            }
        }

        return button;
    }

    private void adjustLayout(JComponent toolbar) {
        final int count = toolbar.getComponentCount();
        final GridLayout layout = (GridLayout) toolbar.getLayout();
        if (columns > 0) {
            // Setting rows to 0 lets GridLayout add rows as needed for the fixed column count.
            layout.setColumns(columns);
            layout.setRows(0);
        } else {
            // Automatic mode uses floor(sqrt(count))+1 columns: seven buttons give 3 columns over
            // 3 rows, and four buttons give 3 columns over 2 rows.
            layout.setColumns((int) Math.sqrt(count) + 1);
            layout.setRows(0);
        }
    }

    public Component add(Component c) {
        if (c instanceof JMenuItem) {
            return add((JMenuItem) c);
        }
        // The outer toolbar is the only non-item component accepted; anything else throws
        // IllegalArgumentException.
        if (c == backToolbar) {
            return super.add(c);
        }
        throw new IllegalArgumentException("Can't add " + c);
    }

    public Component add(String name, Component comp) {
        return super.add(name, comp);
    }

    public void add(Component comp, Object constraints) {
        super.add(comp, constraints);
    }

    public void remove(Component component) {

        if (component instanceof JMenuItem) {
            // An item that was never added here maps to no button and is ignored.
            JButton button = (JButton) itemsToButtons.remove(component);
            if (button != null) {
                // The button is removed from each group toolbar, and every group is laid out
                // again.
                final Iterator i = toolbars.iterator();
                while (i.hasNext()) {
                    JToolBar toolbar = (JToolBar) i.next();
                    toolbar.remove(button);
                    adjustLayout(toolbar);
                }
            }
        }
        else if (component == backToolbar) {
            super.remove(component);
        }
        else {
            throw new IllegalArgumentException("Can't remove " + component);
        }
    }

    public void removeAll() {
        // Removes the group toolbars and separators but keeps the outer toolbar and the info
        // label.
        centerToolbar.removeAll();
        // clearing forces getActiveToolbar() to create new groups
        toolbars.clear();
        startNewGroup = true;
        final Iterator i = itemsToButtons.values().iterator();
        while (i.hasNext()) {
            // Only constrained buttons are children of the outer toolbar, so this loop detaches
            // those.
            backToolbar.remove((Component) i.next());
        }
        itemsToButtons.clear();
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        // The new count takes effect the next time a group is laid out, on a later add or remove.
        this.columns = columns;
    }
}
