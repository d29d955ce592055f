/*
 * File-chooser filter that shows directories, so the user can navigate, plus files ending in .htm
 * or .html.
 */
package rus.sketchpad.gui.dialogs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Страницы HTML (*.htm, *.html) и папки. */
class HtmlFilter extends FileFilter
{
    public boolean accept(File file)
    {
        if (file.isDirectory())
            return true;
        // Lower-casing makes the suffix check case-insensitive, so "INDEX.HTML" matches too.
        String name = file.getName().toLowerCase();
        return name.endsWith(".htm") || name.endsWith(".html");
    }

    public String getDescription()
    {
        return "Страницы HTML (*.htm, *.html)";
    }
}
