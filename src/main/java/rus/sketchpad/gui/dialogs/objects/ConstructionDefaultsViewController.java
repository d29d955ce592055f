/*
 * Lets the user step through the cards of a CardLayout panel with a page combo box and
 * next/previous buttons that wrap around. The combo gets one entry per card in the panel's child
 * order, and its selection alone switches the shown card; the buttons only move that selection.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import sketchpad.gui.components.ComboItem;
import sketchpad.gui.components.EditorPanelBase;

public class ConstructionDefaultsViewController extends EditorPanelBase {

    /**
     * Field initializers run after super(aComponent) returns, so they can already use engine.
     */
    final JPanel panelCards = (JPanel) engine.find("$panelCards");
    final CardLayout cardsLayout = (CardLayout)panelCards.getLayout();
    final JComboBox cmbPages = (JComboBox) engine.find("$cmbPages");
    private final JButton btnNext = (JButton) engine.find("$btnNext");
    private final JButton btnPrev = (JButton) engine.find("$btnPrevious");
    
    public ConstructionDefaultsViewController(JComponent aComponent) {
        super(aComponent);
        
        Component[] pages = panelCards.getComponents();

        for (int i = 0; i < pages.length; i++) {
            Component c = pages[i];
            cmbPages.addItem(new ComboItem(c.getName(), c));
        }

        cmbPages.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The page's "_constraints" client property is the card name handed to
                // CardLayout.show.
                JComponent comp = (JComponent) ((ComboItem) cmbPages.getSelectedItem()).getValue();
                String constr = (String) comp.getClientProperty("_constraints");
                cardsLayout.show(panelCards, constr);
                
                // Packing resizes the dialog to fit the card just shown.
                getDialog().pack();
            }
        });

        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Wraps forward: with 3 pages, index 2 + 1 = 3 equals the count and becomes 0.
                int index = cmbPages.getSelectedIndex() + 1;
                
                if (index == cmbPages.getItemCount()) {
                    index = 0;
                }
                cmbPages.setSelectedIndex(index);
            }
        });
        btnPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Wraps backward: from index 0, -1 becomes the last index, 2 when there are 3
                // pages.
                int index = cmbPages.getSelectedIndex() - 1;
                
                if (index < 0) {
                    index = cmbPages.getItemCount() - 1;
                }
                cmbPages.setSelectedIndex(index);
            }
        });
    }
}
