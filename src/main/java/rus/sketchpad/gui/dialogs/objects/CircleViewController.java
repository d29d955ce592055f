/*
 * Circle dialog controller that enables the smart extent field, its label and the beautiful-smart
 * checkbox only while the smart checkbox is selected.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CircleViewController extends NewBaseObjectViewController implements ActionListener
{
    private final JCheckBox chkSmart;
    private final JCheckBox chkBeatifulSmart;

    public CircleViewController(final JComponent source)
    {
        super(source);

        chkSmart = (JCheckBox) engine.find("smart");
        chkBeatifulSmart = (JCheckBox) engine.find("beautifulSmart");

        // The form may lack this checkbox. actionPerformed dereferences it, so it is wired and run
        // only when present.
        if (chkSmart != null)
        {
            chkSmart.addActionListener(this);
            actionPerformed(null);
        }
    }

    public void actionPerformed(final ActionEvent e)
    {
        setEnabled("smartExtent", chkSmart.isSelected());
        setEnabled("beautifulSmart", chkSmart.isSelected());
        setEnabled("$smartExtentLabel", chkSmart.isSelected());
    }
}
