/*
 * Shows SketchpadApplet in an 800×600 JFrame, as a browser page would. Arguments become the stub's
 * parameters, and both the document base and the code base are the current working directory, so
 * relative parameter values such as a construction file resolve against it.
 */
package rus.sketchpad.gui;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Пример: апплет в окне. Делает то, что делает браузер: кладёт апплет в окно, даёт ему параметры
 * (аргументы вида имя=значение, например construction=file.xml) и вызывает init и start.
 */
public class AppletInFrame
{
    public static void main(String[] args) throws Exception
    {
        final Properties parameters = new Properties();
        // Each argument needs an '='. The name is what comes before the first one and the value is
        // everything after it, so "construction=a=b" gives name construction and value a=b.
        for (String arg : args)
            parameters.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));

        final URL base = new File(".").getAbsoluteFile().toURI().toURL();
        SketchpadApplet applet = new SketchpadApplet();
        applet.setStub(new AppletStub()
        {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return parameters.getProperty(name); }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });

        JFrame frame = new JFrame("SketchpadApplet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(800, 600);
        frame.setVisible(true);
        // init comes before start, and both run only once the frame is visible.
        applet.init();
        applet.start();
    }
}
