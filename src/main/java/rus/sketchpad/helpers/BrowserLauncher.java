/*
 * Opens a URL in an external browser by choosing a launch command from the os.name system
 * property. Windows goes through rundll32's URL handler and Mac OS X through open. Any other
 * system, including one with no os.name, first tries the browser named in the KDE settings, then
 * netscape, then mozilla. Each launcher starts a process, blocks until it exits, and counts only
 * exit code 0 as success. Because Runtime.exec(String) splits the command on whitespace, a URL
 * containing spaces is passed on as several arguments.
 */
package rus.sketchpad.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BrowserLauncher {
    private static final Log log = LogFactory.getLog(BrowserLauncher.class);

    private BrowserLauncher() {
    }

    /**
     * Returns false without starting any process when the URL is null or empty; otherwise the
     * result is that of the chosen platform launcher, and launch errors propagate as exceptions.
     */
    public static boolean openHelp(String url) throws Exception {
        boolean result = false;
        if (url != null && url.length() > 0) {
            String osName = System.getProperty("os.name");
            // A null os.name makes both flags false, so such systems take the Unix path.
            boolean windows = osName != null && osName.startsWith("Windows");
            boolean mac = osName != null && osName.startsWith("Mac OS X");
            if (windows) {
                result = openWithWindows(url);
            } else {
                if (mac) {
                    result = openWithMac(url);
                } else {
                    result = openWithUnix(url);
                }
            }
        } else {
            result = false;
        }
        return result;
    }


    // This method will open the documentation using the default
    // html file viewer provided by the operating system
    private static boolean openWithWindows(String url) throws Exception {
        Process p = Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
        // waitFor blocks the caller until the launched process exits.
        int chk = p.waitFor();
        boolean result = chk == 0;
        if (!result) {
            // The error stream is read only on a non-zero exit, so its text goes into the log.
            log.error("Can't open help '" + url + "': \n" + Utils.readStream(p.getErrorStream()));
        }
        return result;

    }

    private static boolean openWithMac(String url) throws Exception {
        Runtime runtime = Runtime.getRuntime();
        // Only the exit code is checked; unlike the Windows path, nothing is logged on failure.
        Process p = runtime.exec("open " + url);
        int chk = p.waitFor();
        boolean result = chk == 0;

        return result;
    }

    private static boolean openWithUnix(String url) throws Exception {
        // netscape is tried only when the KDE attempt returns false.
        if (openWithKde(url)) {
            return true;
        } else {
            // fall back to Netscape, then to Mozilla
            try {
                return openWithNetscape(url);
            } catch (Exception e) {
                // mozilla is tried only when the netscape attempt throws, for example when exec
                // cannot start the program; a netscape run that merely exits non-zero returns
                // false here without trying mozilla.
                return openWithMozilla(url);
            }

        }
    }

    private static String resolveKdeBrowser(String browser, String kdeDir) {
        return null;
    }

    /**
     * Never throws: any exception, such as a missing kdeglobals file, is swallowed and reported as
     * false.
     */
    private static boolean openWithKde(String url) {
        String userProp = System.getProperty("user.home");
        String kde = System.getenv("KDEDIR");
        // Both the user.home property and the KDEDIR environment variable must be set, or nothing
        // is attempted.
        if (null != userProp && null != kde) {
            String BROWSER = null;
            try {
                // read the browser configured in the KDE global settings
                String opt = userProp + (userProp.endsWith("/") ? "" : "/") + ".kde/share/config/kdeglobals";
                File kdeConfigFile = new File(opt);
                BufferedReader bufferedReader = new BufferedReader(new FileReader(kdeConfigFile));
                String line = null;
                while (null != (line = bufferedReader.readLine())) {
                    if (line.startsWith("BrowserApplication")) {
                        // The text after the first '=' is kept, and a later BrowserApplication
                        // line overwrites an earlier one, so the last matching line wins.
                        BROWSER = line.substring(1 + line.indexOf("="));
                    }
                }
                bufferedReader.close();

                if (null != BROWSER) {
                    // A leading '!' is stripped, so a value of "!foo" launches "foo".
                    if (null != BROWSER && BROWSER.startsWith("!")) {
                        BROWSER = BROWSER.substring(1);
                    }
                    else if (BROWSER.startsWith("kde-")) {
                        BROWSER = resolveKdeBrowser(BROWSER, kde);
                    }
                }

                // A missing, empty or blank setting, including a null result from the kde- lookup,
                // falls back to konqueror.
                if (null == BROWSER || 0 == BROWSER.trim().length()) {
                    BROWSER = "konqueror";
                }

                Process process = Runtime.getRuntime().exec(BROWSER + " " + url);
                // Only a zero exit code counts as success; a non-zero exit leads to the final
                // return false.
                if (0 == process.waitFor()) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;

    }

    private static boolean openWithMozilla(String url) throws Exception {
        return openWithRemote("mozilla", url);
    }

    private static boolean openWithNetscape(String url) throws Exception {
        return openWithRemote("netscape", url);
    }

    /**
     * Tries the browser's remote-control form first and runs the browser directly only if that
     * exits non-zero, so up to two processes are run in sequence.
     */
    private static boolean openWithRemote(String browser, String url) throws Exception {
        String myUrl = url;
        Runtime runtime = Runtime.getRuntime();

        // Builds a command of the form "<browser> -remote openURL(<url>)".
        String cmd = browser + " " + "-remote openURL" + "(" + myUrl + ")";
        Process p = runtime.exec(cmd);
        int chk = p.waitFor();
        boolean result = chk == 0;

        /**
         * If the -remote command fails, launch the browser
         * directly with the url.
         */
        if (!result) {
            cmd = browser + " " + myUrl;

            p = Runtime.getRuntime().exec(cmd);
            chk = p.waitFor();
            result = chk == 0;
        }

        return result;
    }

}
