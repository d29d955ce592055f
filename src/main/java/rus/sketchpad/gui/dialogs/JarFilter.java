/*
 * File-chooser filter that shows directories, so the user can navigate, plus files whose name ends
 * in .jar in any letter case.
 */
package rus.sketchpad.gui.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Архивы *.jar и папки. */
class JarFilter extends FileFilter
{
    public boolean accept(File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".jar");
    }

    public String getDescription()
    {
        return "Архивы JAR (*.jar)";
    }
}
