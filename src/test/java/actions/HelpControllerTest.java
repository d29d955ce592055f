/*
 * Checks the Help menu: each help page id resolves to a file that exists on disk, and the about
 * command opens its dialog, which a helper thread then closes.
 */
package actions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;

import org.junit.Test;

import help.HelpBroker;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.dialogs.AboutDialog;

public class HelpControllerTest {
    @Test
    public void helpMenuPagesAreWhereTheProgramLooksForThem() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        HelpBroker broker = (HelpBroker) application.getHelpBroker();
        // F1 и "Руководство" - manual, затем пункты меню "Справка" и справка диалогов
        for (String id : new String[]{"manual", "intro", "quick-start", "reference", "properties", "macros", "export-applet"}) {
            URL url = broker.resolveUrl(id);
            // Turning the URL into a File through toURI works only for a file URL; as the message
            // says, the pages are looked up with the project folder as the working folder.
            assertTrue(url + " (tests run in the project folder)", new File(url.toURI()).isFile());
        }
    }

    @Test
    public void aboutShowsItsDialog() throws Exception {
        ProgramFixture.start();
        AboutDialog[] shown = new AboutDialog[1];
        // execute doesn't return while the about dialog is open, so a second thread waits for the
        // window and presses OK on the event thread; join caps the wait at ten seconds.
        Thread closer = new Thread(() -> {
            try {
                shown[0] = ProgramFixture.window(AboutDialog.class);
                if (shown[0] != null) javax.swing.SwingUtilities.invokeLater(() -> shown[0].getBtnOK().doClick());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        closer.start();
        ProgramFixture.execute("about");
        closer.join(10000);
        assertNotNull(shown[0]);
    }
}
