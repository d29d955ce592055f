/*
 * Send button handler: it builds the mail body from the user's comment and the stack area, reads
 * address, subject and sender from the global settings' support node with SendErrorDialog's
 * constants as defaults, then sends. A false return from sendMail shows an error dialog;
 * exceptions are only logged, and the dialog stays open either way.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.settings.NodeReader;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.view.Dialogs;

/**
 * @description: Обработчик события нажатия на кнопку отсылки письма с пользовательским отчетом
 */
class SendReportListener implements ActionListener {
    final SendErrorDialog sed;

    SendReportListener(SendErrorDialog sed) {
        this.sed = sed;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            String text = sed.userReportArea.getText() + "\n\nStackTrace:\n" + sed.stackTraceArea.getText();
            int len = text.length();
            SketchpadApplication app = SketchpadApplication.getApplication();
            /* попытаемся получить из глобальных настроек адреса, на которые посылаются
            * пользовательские ошибки
            */
            NodeReader root = app.getGlobalSettings().getLoadNode().getChild("support");
            String email = root.getChild("email").getString(SendErrorDialog.SUPPORT_EMAIL);
            String subject = root.getChild("subject").getString(SendErrorDialog.SUBJECT);
            String from = root.getChild("from").getString(SendErrorDialog.FROM);
            //посылаем письмо в службу технической поддержки
            if (!app
                    .sendMail(email, from, subject, text.substring(0, Math.min(len, SendErrorDialog.MAX_MSG_LENGTH)))) {
                Dialogs.showRootError(SketchpadResources.getString("error.send-email"));
            }
        } catch (Exception ex) {
            SendErrorDialog.log.error("Error in sending user report", ex);
        }
    }
}
