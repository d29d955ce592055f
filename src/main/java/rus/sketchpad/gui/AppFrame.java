/*
 * Main window type: a plain JFrame that adds only a public, shared commons-logging logger.
 */
package rus.sketchpad.gui;

import javax.swing.JFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppFrame
        extends JFrame
{

    public static final Log log = LogFactory.getLog(AppFrame.class);
}
