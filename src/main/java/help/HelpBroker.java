/*
 * Maps help ids to help page URLs read from an XML help map and opens them through the
 * application. The constructors parse the map, and each "map" element's "location" is resolved
 * against a base URL and, if one is given, an alternate base URL. resolveUrl turns a key into the
 * base URL, the mapped URL, or the alternate URL when a mapped local file is missing, and openHelp
 * hands that URL to the application. The static create method builds the base URLs from the help
 * settings, and getDefaultInstance returns the broker it last built.
 */
package help;

import org.jdom.Document;
import org.jdom.Element;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IApplicationGlobal;

import app.settings.NodeReader;

import org.jdom.input.SAXBuilder;

/** 
 * Multiplexer from help keys to help files URLs 
 */
public class HelpBroker implements HelpOpener
{
    /**
     * Shared commons-logging logger used for the mapping debug lines and the settings diagnostics
     * in create.
     */
    private final static Log log = LogFactory.getLog(HelpBroker.class);
    /**
     * Help id to URL resolved against baseURL; filled once by loadMap and only read afterwards.
     */
    private final Map helpUrls;
    /**
     * Help id to URL resolved against alternateBaseURL; stays empty when no alternate base is
     * given.
     */
    private final Map alternateUrls;
    private final URL baseURL;
    private final URL alternateBaseURL;
    private final IApplicationGlobal application;
    /**
     * Set only by create and read by getDefaultInstance; constructing a broker directly does not
     * change it.
     */
    private static HelpBroker defaultInstance = null;

    /** Creates the broker from the XML help map */
    public HelpBroker(URL baseURL, IApplicationGlobal application, URL helpMapUrl) throws Exception
    {
        // Passes no alternate base, so only helpUrls is filled and resolveUrl never falls back.
        this(baseURL, null, application, new SAXBuilder().build(helpMapUrl));
    }
  
    public HelpBroker(URL baseURL, URL alternateBaseURL, IApplicationGlobal application, URL helpMapUrl) throws Exception{
        this(baseURL, alternateBaseURL, application, new SAXBuilder().build(helpMapUrl));
    }

    public HelpBroker(URL baseURL, URL alternateBaseURL, IApplicationGlobal application, Document doc) throws Exception{
        this(baseURL, alternateBaseURL, application, doc.getRootElement());
    }

    /**
     * All other constructors end here; the maps must exist and both bases be assigned before
     * loadMap, which reads them.
     */
    public HelpBroker(URL baseURL, URL alternateBaseURL, IApplicationGlobal application, Element root) throws Exception
    {
        helpUrls = new HashMap(50);
        alternateUrls = new HashMap(50);
        this.baseURL = baseURL;
        this.alternateBaseURL = alternateBaseURL;
        this.application = application;        
        loadMap(root);        
    }

    /**
     * Reads every "map" child of root; an unknown or malformed location URL aborts construction
     * with MalformedURLException.
     */
    private void loadMap(final Element root) throws MalformedURLException
    {
        for (final Object o : (List) root.getChildren("map")) {
            final Element elem = (Element) o;            
            String helpKey = elem.getAttributeValue("help-id");
            String url = elem.getAttributeValue("location");

            // A repeated help-id is rejected rather than overwriting the earlier mapping, so the
            // whole map fails to load.
            if(helpUrls.containsKey(helpKey))
                throw new IllegalArgumentException("Can't parse help file content, dublicate id: '" + helpKey + "'");

            // Relative resolution drops the base's last segment: base file:/app/help/. with
            // location intro.html gives file:/app/help/intro.html, which is why create ends bases
            // with "/.".
            URL uri = new URL(baseURL, url);
            helpUrls.put(helpKey, uri);
            
            if(alternateBaseURL != null) {
                // The same relative location is resolved again against the alternate base, so both
                // maps share the same keys.
                URL alternateUri = new URL(alternateBaseURL, url);
                alternateUrls.put(helpKey, alternateUri);
            }
            log.debug("mapped '" + helpKey + "' -> '" + uri + "'");
        }
    }

    /** Open resolved url through the application */
    public boolean openHelp(final String helpKey)
    {
        // Exceptions from resolveUrl for an unknown key reach the caller; the boolean comes from
        // the application.
        URL url = resolveUrl(helpKey);
        return application.openURL(url);
    }

    public URL resolveUrl(final String helpKey){        
        // A null key means no specific page, so the help root itself is returned.
        if(helpKey == null)
            return baseURL;
                
        URL uri = (URL)helpUrls.get(helpKey);
        // Keys absent from the map are an error, not a silent fallback to the root.
        if(uri == null)
            throw new IllegalArgumentException("Can't map help-id:'" + helpKey + "'");
        
        // if file is missing, check for alternate path
        if("file".equals(uri.getProtocol())) {
            // Only file URLs are checked on disk; any other protocol is returned as mapped without
            // a check.
            String path = uri.getPath();
            File file = new File(path);
            if(!file.exists()) {
                URL alternate = (URL) alternateUrls.get(helpKey);
                // With no alternate mapping the missing local file URL is still returned.
                if(alternate != null)
                    return alternate;                
            }
        }
        return uri;
    }

    /** Create help broker with given global and
     * base urls taken from the help settings
     */
    public static HelpOpener create(final IApplicationGlobal application) throws Exception{
        // Settings are read from the "help" child of the loaded global settings node.
        NodeReader hs = application.getGlobalSettings().getLoadNode().getChild("help");
        
        URL baseUrl = null;
        URL alternateBaseUrl = null;
        
        // load system help folder (if available)
        String folderPath = hs.getChild("help-folder").getString("./help/.");
        // string containing overide for help address
        String helpUri = hs.getChild("help-url").getString(null);
        log.info("helpURL:" + helpUri);

        // load and normalize system help directory
        if(folderPath != null){
            // Forces the directory form, so "./help" becomes "./help/." and relative pages resolve
            // inside the folder, not beside it.
            if(!folderPath.endsWith("/."))
                folderPath = folderPath + "/.";
            try{
                File path = new File(folderPath).getAbsoluteFile();
                baseUrl = path.toURL();
            }
            catch (Throwable t){
                // A folder that cannot be turned into a URL is only logged; baseUrl stays null and
                // the help URL, if set, takes its place.
                log.warn(t);
            }
        }

        // append url if available
        if(helpUri != null){
            if(!helpUri.endsWith("/."))
                helpUri = helpUri + "/.";
            // A malformed help-url value is not caught and propagates out of create.
            URL uri = new URL(helpUri);
            // The local folder wins as primary base; the help URL then serves only as fallback for
            // missing local files.
            if(baseUrl == null)
                baseUrl = uri;
            else 
                alternateBaseUrl = uri;
        }

        final HelpBroker broker;
        // Both branches read the same bundled classpath map /resources/help-content.xml.
        if(alternateBaseUrl == null)
            broker = new HelpBroker(baseUrl, application, HelpBroker.class.getResource("/resources/help-content.xml"));
        else
            broker = new HelpBroker(baseUrl, alternateBaseUrl, application, HelpBroker.class.getResource("/resources/help-content.xml"));
                            
        // Each call replaces the previous default instance.
        defaultInstance = broker;
        return broker;
    }
       
    public static HelpBroker getDefaultInstance(){
        // Calling this before create has succeeded is an error.
        if(defaultInstance == null)
            throw new IllegalStateException("No one HelpBroker instance was created yet!");
        
        return defaultInstance;
    }
}
