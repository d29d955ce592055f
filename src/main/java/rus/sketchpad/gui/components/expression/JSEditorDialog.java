/*
 * Dialog around a JSEditorPanel, built from the SwiXML document found for this class, with
 * SwingEngine treating this dialog as its client for the public component and Action fields. OK
 * sets wasOkPressed and disposes, while Cancel only disposes, so callers read wasOkPressed() and
 * getScript() once the dialog has closed. start() packs and positions the dialog before requesting
 * focus.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;

import app.sketchpad.scripting.ScriptingContext;
import org.jdom.Document;
import org.swixml.SwingEngine;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.SwingHelper;

@Named(name = "/rus/sketchpad/gui/components/expression/JSEditorDialog.xml")
public class JSEditorDialog extends JDialog {
    public JSEditorPanel panelJS;
    public JButton btnHELP;
    public JButton btnOK;
    public JButton btnCANCEL;

    private boolean wasOkPressed;

    /**
     * These initializers run before the constructor body, so the actions already exist when init()
     * inserts the layout.
     */
    public final Action onOK = new OkAction(this);
    public final Action onCancel = new CancelAction(this);
    public final Action onHelp = new NoOpAction(this);

    public JSEditorDialog(Frame owner, boolean modal) throws Exception {
        super(owner, modal);
        init();
    }

    public JSEditorDialog(Dialog owner, boolean modal) throws Exception {
        super(owner, modal);
        init();
    }

    private void init() throws Exception {
        final Document document = SwingHelper.findBinder(JSEditorDialog.class);
        final SwingEngine engine = new SwingEngine(this);
        engine.insert(document, this); // клиент движка - диалог (swixml 2.5 делает клиентом контейнер вставки)
        addWindowListener(new DialogCloseAdapter(this));
    }

    public boolean wasOkPressed() {
        return wasOkPressed;
    }

    protected void onOK() {
        this.wasOkPressed = true;
        dispose();
    }

    protected void onCancel() {
        dispose();
    }

    public String getScript() {
        return panelJS.getScript();
    }

    public void setScript(String script) {
        panelJS.setScript(script);
    }

    public void setContext(ScriptingContext ctx) {
        panelJS.setScriptingContext(ctx);
    }

    public void start() {
        pack();
        moveTopLeft();
        requestFocus();
    }

    private void moveTopLeft() {
        final Dimension parentSize = getOwner().getSize();
        final Dimension mySize = getSize();

        // The right edge lands at 90% of the owner's width and the top at 10% of its height; for
        // example an owner of 1000x800 and a dialog 300 wide give x = 9*1000/10 - 300 = 600 and y
        // = 80. Window locations are screen coordinates, so the owner's own position is not added.
        setLocation(9 * parentSize.width / 10 - mySize.width, (int) (parentSize.height * 0.1));
    }
}
