package sketchpad.gui.components;

import java.awt.Dimension;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

class ObjectChooserField$ToolWindow extends JDialog {
    final MathMLEditorPane label = new MathMLEditorPane();
    final JToggleButton btnCaptureFocus = new JToggleButton();

    private final WindowListener windowListener = new ToolWindowListener(this);
    final Document oldDocument;
    final ObjectChooserField owner;

    public ObjectChooserField$ToolWindow(ObjectChooserField chooser) {
        super((JFrame) chooser.getHost().getOwner());
        owner = chooser;
        JPanel contentPane = (JPanel) getContentPane();
        ObjectChooserField.initGUI(
            contentPane,
            chooser.captureFocusModel,
            btnCaptureFocus,
            label
        );
        oldDocument = label.getDocument();
        label.setDocument(owner.label.getDocument());
        contentPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 12));
        addWindowListener(windowListener);
        setResizable(false);
        pack();
        Dimension ownerSize = getOwner().getSize();
        Dimension mySize = getSize();
        setLocation(ownerSize.width - 2 * mySize.width, (int) (ownerSize.height * 0.3));
    }
}
