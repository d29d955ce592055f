/*
 * Wraps a file filter and accepts exactly the files the wrapped filter rejects.
 */
package app.applet;

import java.io.File;
import java.io.FileFilter;

class NegatedFileFilter implements FileFilter {
  final FileFilter delegate;

  NegatedFileFilter(FileFilter ff) {
    delegate = ff;
  }

  public boolean accept(File pathname) {
    return !delegate.accept(pathname);
  }
}
