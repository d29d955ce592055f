/*
 * Dialog for picking one value from a list. The constructor fills a JList, preselects defValue,
 * lays the list out with OK and Cancel buttons in a JGoodies form and centers the dialog on its
 * parent. OK, which is also the default button for Enter, stores the selected value as the return
 * value; Cancel stores null, and both dispose the dialog. A double-click handled by
 * SelectionDoubleClickListener acts like OK.
 */
package rus.sketchpad.gui.dialogs;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;

/**
 * @description: диалоговое окно выбора объекта из списка
 */
public class SelectionDialog extends AbstractInputDialog implements ActionListener {

    /**
     * Action commands that let the single actionPerformed tell the two buttons apart.
     */
    public static final String OK_COMMAND = "OK";
    public static final String CANCEL_COMMAND = "CANCEL";

    /**
     * список для выбора
     */
    protected JList selectionList = null;

    public SelectionDialog(Frame frame, String title, String label, Object[] values, Object defValue) throws HeadlessException {
        super(frame, title);
        selectionList = new JList(values);
        selectionList.addMouseListener(new SelectionDoubleClickListener(this));
        // Scrolls to defValue if present; if it is null or not among values, nothing is selected
        // and OK then returns null.
        selectionList.setSelectedValue(defValue, true);
        JButton okButton = new JButton(SketchpadResources.getString("gui.editor.dialog.okbutton"));
        okButton.setActionCommand(OK_COMMAND);
        okButton.addActionListener(this);
        getRootPane().setDefaultButton(okButton);
        JButton cancelButton = new JButton(SketchpadResources.getString("gui.editor.dialog.cancelbutton"));
        cancelButton.setActionCommand(CANCEL_COMMAND);
        cancelButton.addActionListener(this);
        // Columns: the list, at least 90dlu and growing, a 6dlu gap, then the buttons; rows: label
        // separator, OK, a 2dlu gap, Cancel, then a growing row of at least 80dlu that the list
        // also spans.
        FormLayout layout = new FormLayout("fill:max(90dlu;pref):grow, 6dlu, pref", "pref, pref, 2dlu, pref, fill:max(80dlu;pref):grow");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();
        builder.addSeparator(label, cc.xyw(1, 1, 3));
        builder.add(new JScrollPane(selectionList), cc.xywh(1, 2, 1, 4));
        builder.add(okButton, cc.xy(3, 2));
        builder.add(cancelButton, cc.xy(3, 4));
        getContentPane().add(builder.getPanel(), BorderLayout.CENTER);
        getRootPane().setDefaultButton(okButton);
        //приводим диалоговое окно в состояние готовности
        selectionList.requestFocusInWindow();
        pack();
        //позиционируем диалоговое окно
        SwingHelper.centerDialogOnParent(this);
    }

    /**
     * Any command other than OK, not only Cancel, yields null.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(OK_COMMAND)) {
            setReturnValue(selectionList.getSelectedValue());
        }
        else {
            setReturnValue(null);
        }
        dispose();
    }
}
