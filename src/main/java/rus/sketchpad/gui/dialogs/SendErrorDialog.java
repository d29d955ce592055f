/*
 * Dialog for mailing an error report. The implicit super constructor builds the layout named by
 * @Named and injects the component fields. This constructor then writes JRE and OS lines plus the
 * root cause's stack trace into the stack area, wires Cancel and Send, and makes Send the default
 * button. SendReportListener later joins the user's comment with that text and mails it.
 */
package rus.sketchpad.gui.dialogs;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.Named;

/**
 * @description: диалоговое окно отправки описания ошибки в службу технической поддержки
 */
@Named(name = "/rus/sketchpad/gui/dialogs/SendErrorDialog.xml")
public class SendErrorDialog extends SwixmlDialog {

    static final Log log = LogFactory.getLog(SendErrorDialog.class);

    //пользовательские кнопки на диалоговом окне
    private JButton sendButton;
    /**
     * The component fields have no initializers, so the values injected during the super
     * constructor are not overwritten before this constructor reads them.
     */
    private JButton btnCANCEL;

    //текстовая область со стеком вызовов
    JTextArea stackTraceArea;
    //текстовая область для ввода комментария пользователя
    JTextArea userReportArea;


    /**
     * Fallback address, sender and subject that SendReportListener passes as defaults when reading
     * the global support settings.
     */
    public static final String SUPPORT_EMAIL = "hotline@support.example";
    public static final String FROM = "user-report@support.example";
    public static final String SUBJECT = "user-bug-report (Application 2.0.0.4)";
    /**
     * Maximum number of characters of the combined comment and stack text that is actually sent.
     */
    public static final int MAX_MSG_LENGTH = 1000;

    public SendErrorDialog(Throwable e) {
        //находим первопричину исключения
        Throwable ex = e;
        // Walks to the deepest cause; e must not be null, and a throwable whose cause is itself
        // ends the loop because getCause then returns null.
        while (ex.getCause() != null) {
            ex = ex.getCause();
        }
        StringWriter out = new StringWriter(200);
        out.append(String.format("jre: %1$s %2$s\n",
                System.getProperty("java.version"), System.getProperty("java.vendor")));
        out.append(String.format("OS: %1$s %2$s %3$s\n", System.getProperty("os.name"), System.getProperty("os.arch"),
                System.getProperty("os.version")));
        ex.printStackTrace(new PrintWriter(out));
        stackTraceArea.setText(out.toString());
        //устанавливаем обработчики для кнопок
        btnCANCEL.addActionListener(new SendErrorCloseListener(this));
        sendButton.addActionListener(new SendReportListener(this));
        //устанавливаем кнопку по-умолчанию
        getRootPane().setDefaultButton(sendButton);
    }

    public JButton getBtnSEND() {
        return sendButton;
    }

    public void setBtnSEND(JButton btnSEND) {
        this.sendButton = btnSEND;
    }

    public JButton getBtnCANCEL() {
        return btnCANCEL;
    }

    public void setBtnCANCEL(JButton btnCANCEL) {
        this.btnCANCEL = btnCANCEL;
    }

    public JTextArea getTextStackTrace() {
        return stackTraceArea;
    }

    public void setTextStackTrace(JTextArea textStackTrace) {
        this.stackTraceArea = textStackTrace;
    }

    public JTextArea getTextUserReport() {
        return userReportArea;
    }

    public void setTextUserReport(JTextArea textUserReport) {
        this.userReportArea = textUserReport;
    }
}
