/*
 * Runs SketchpadApplet the way a page would, with a construction the main program saved
 * beforehand. The construction holds one point and goes to a temporary .mkz file. The stub's code
 * base is that file's folder and its "construction" parameter is the bare file name, so the applet
 * has to resolve the name against the base. The finally block undoes the global state the applet
 * touches: it disposes the applet, restores the root frame and puts the fixture's program back
 * into SketchpadApplication's static instance field.
 */
package rus.sketchpad.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

import org.junit.Test;

import app.resource.ResourceFactory;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadApplication;

public class SketchpadAppletTest {
    @Test
    public void appletInAFrameShowsTheMainPanelWithTheConstructionOfItsParameter() throws Exception {
        IApplicationGlobal program = ProgramFixture.start();
        ProgramFixture.point(100, 100);
        File construction = File.createTempFile("applet", ".mkz");
        construction.deleteOnExit();
        // Saving runs on the EDT, like every other workbook change in these tests.
        ProgramFixture.onEdt(() -> program.getWorkbook().saveAs(ResourceFactory.forFile(construction), program.getGlobalFactory()));

        // то, что делает браузер: апплет в окне, параметры страницы, init и start
        SketchpadApplet applet = new SketchpadApplet();
        URL page = construction.getParentFile().toURI().toURL();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return page; }
            public URL getCodeBase() { return page; }
            public String getParameter(String name) { return "construction".equals(name) ? construction.getName() : null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        JFrame frame = new JFrame();
        // Kept so the finally block can restore it for the tests that run later.
        Frame previousRoot = SwingHelper.getRootFrame();
        try {
            ProgramFixture.onEdt(() -> {
                frame.getContentPane().add(applet);
                frame.setSize(800, 600);
                frame.setVisible(true);
            });
            // init and start run on the test thread; flush then waits for the work they posted to
            // the event queue.
            applet.init();
            applet.start();
            ProgramFixture.flush();

            assertSame(applet.getContentPane(), applet.mainPanel.getParent());
            assertTrue(applet.mainPanel.isShowing());
            assertTrue(applet.application.getViewManager().getViewCanvas().getComponent().isShowing());
            // The single object is the point saved above, which shows the applet loaded the file
            // its parameter names.
            assertEquals(1, applet.application.getWorkbook().getActiveSheet().getRootFrame().getObjects().size());
        } finally {
            applet.destroy();
            frame.dispose();
            // одно приложение на JVM: вернуть программу остальным тестам
            SwingHelper.setRootFrame(previousRoot);
            // Reflection resets the private static field to the program ProgramFixture started.
            java.lang.reflect.Field instance = SketchpadApplication.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, program);
        }
    }
}
