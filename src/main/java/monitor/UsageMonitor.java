/*
 * Records how the user works with the application through a dedicated java.util.logging logger
 * named "big-brother". The static initializer runs once when the class is loaded, and only when
 * the system property spy-user is "true" does it send the logger to its own UTF-8 file and write
 * JVM and OS details. logDialogOpened and logToolInvoked are static and classify, respectively, an
 * opened dialog and the way a command was triggered, then write one INFO line each.
 */
package monitor;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;

import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.gui.dialogs.SwixmlDialog;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.model.ICanvasObject;

import app.command.CommandBase;
import app.action.StateMachineContext;

/** 
 * Big-brother class
 * Система использует запись в java-логгер при запуске с системным свойством '-Dspy-user=true'.
 */
public class UsageMonitor 
{
    private static final Logger log = Logger.getLogger("big-brother");
    
    static
    {
        try
        {
            if ("true".equals(System.getProperty("spy-user", "false")))
            {
                System.out.println("BIG-BROTHER:User monitoring enabled");
                // Records go only to handlers added here, not to the parent console handlers.
                log.setUseParentHandlers(false);
                
                try
                {
                    // The default pattern places the file under the user's home directory, since
                    // %h in a FileHandler pattern expands to it.
                    String logFile = System.getProperty("spy-log-name", "%h/.1CMathKit20/big-brother.log");
                    // Opened in append mode, so records from earlier runs are kept.
                    final FileHandler fh = new FileHandler(logFile, true);
                    fh.setLevel(Level.INFO);
                    fh.setEncoding("UTF-8");
                    fh.setFormatter(new LogFormatter());
                    log.addHandler(fh);
                } 
                catch (IOException t)
                {
                    // A handler failure is only printed; loading continues, and the logger then
                    // has no handler of its own.
                    System.err.println("Error in configuring monitoring log:" + t.getMessage());
                }
                catch (Throwable t)
                {
                    System.err.println("Error in configuring monitoring log:" + t.getMessage());
                }
                
                // informational output
                log.info(String.format("JVM: %1$s %2$s", System.getProperty("java.version"), System.getProperty("java.vendor")));
                log.info(String.format("OS: %1$s %2$s %3$s", System.getProperty("os.name"), System.getProperty("os.arch"), System.getProperty("os.version")));
                
                // timer resolution
                int n = Integer.getInteger("spy-speed-count", 1000000);
                float s = 0;
                long t1 = System.currentTimeMillis();
                for(int i = 0; i < n; i += n)
                {
                    // floating point work to be timed
                    s = (s + new Float(Math.sqrt(i))) * n;
                }
                long t2 = System.currentTimeMillis();
                log.info(String.format("Calibrating delay using timer specific routine: %1$s/%2s", t2 - t1, n, s));
            }
            else
            {
                System.out.println("BIG-BROTHER:User monitoring disabled");
            }
        }
        catch(Throwable t)
        {
            // Any failure during setup is reported on standard output and never stops the class
            // from loading.
            System.out.println("BIG-BROTHER:User monitoring configuration failed:" + t.getMessage());
        }
    }

    /**
     * Only the static methods are meant to be used.
     */
    private UsageMonitor() { }

    /**
     * A properties dialog is identified by its target object, a XML form dialog by its form path,
     * and any other dialog by its class.
     */
    public static void logDialogOpened(final JDialog dialog)
    {
        if(dialog instanceof PropertiesEditorDialog)
        {
            // The target's wrapped object is read without a null check, so the dialog must have a
            // target when it is passed in.
            Object target = ((PropertiesEditorDialog)dialog).getTarget().getObject();
            if(target instanceof ICanvasObject)
            {
                ICanvasObject canvasObject = (ICanvasObject)target;
                // Canvas objects are logged by name; other targets are logged through their
                // toString.
                log.info("dialog opened:" + canvasObject.getName());
            }                
            else
            {
                log.info("dialog opened:" + target);
            }
        }
        else if (dialog instanceof SwixmlDialog)
        {
            SwixmlDialog swd = (SwixmlDialog)dialog;
            String xulFormPath = swd.getXulFormPath();
            if(xulFormPath != null)
            {
                log.info("dialog opened:" + xulFormPath);
            }
            else
            {            
                // A dialog without a form path falls back to its runtime class.
                log.info("dialog opened:" + swd.getClass());
            }                
        }
        else
        {
            log.info("dialog opened:" + dialog.getClass());
        }
    }

    /**
     * The channel is inferred from the invoker hint stored on the command and is logged with the
     * controller and command ids.
     */
    public static void logToolInvoked(final CommandBase cmd)
    {
        final Object invoker = cmd.getHint("org.pietschy.command.invoker");
        String controllerID = cmd.getEvent().getControllerID();
        String cmdID = cmd.getId();
        
        // JMenuItem extends AbstractButton, so this test must come before the AbstractButton
        // branch or menu commands would be reported as toolbar use.
        if (invoker instanceof JMenuItem)
        {
            JMenuItem menuItem = (JMenuItem)invoker;
            // An item reachable from a menu bar counts as a main menu click; any other menu item
            // is treated as a popup entry.
            if(SwingHelper.findMenuBar(menuItem) != null)
            {
                log.info("tool " + controllerID + "[" + cmdID + "] invoked via menu");
            }
            else
            {
                log.info("tool " + controllerID + "[" + cmdID + "] invoked via popup");
            }
        }
        else if (invoker instanceof StateMachineContext)
        {
            log.info("tool " + controllerID + "[" + cmdID + "] invoked via hotkey");
        }
        else if (invoker instanceof AbstractButton)
        {
            // Any remaining button, such as a toolbar button, ends up here.
            log.info("tool " + controllerID + "[" + cmdID + "] invoked via toolbar");
        }
        else
        {
            log.info("tool " + controllerID + "[" + cmdID + "] invoked via unknown way");
        }
    }
}
