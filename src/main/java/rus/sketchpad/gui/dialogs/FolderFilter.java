/*
 * File-chooser filter that shows only directories, listed under the Russian label for folders.
 */
package rus.sketchpad.gui.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Только папки. */
class FolderFilter extends FileFilter
{
    public boolean accept(File file)
    {
        return file.isDirectory();
    }

    public String getDescription()
    {
        return "Папки";
    }
}
