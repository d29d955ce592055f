/*
 * Accepts only the exporter's template file, read on each call, so later setTemplateFile changes
 * apply.
 */
package app.applet;

import java.io.File;
import java.io.FileFilter;

class ProjectFileFilter implements FileFilter {
  final AppletExporter exporter;

  ProjectFileFilter(AppletExporter exporter) {
    this.exporter = exporter;
  }

  public boolean accept(File pathname) {
    return exporter.templateFile.equals(pathname);
  }
}
