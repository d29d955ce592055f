/*
 * ContentSource for a resource on the classpath, looked up relative to a given class or to
 * ClassResource itself. Output goes to NullOutputStream.DISCARD.
 */
package app.resource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ClassResource extends AbstractResource {

    private final String name;
    private final Class resourceClass;

    /**
     * Without a class, a relative name resolves against this class's package, while a name
     * starting with a slash resolves from the classpath root.
     */
    public ClassResource(String name) {
        this.name = name;
        resourceClass = ClassResource.class;
    }

    public ClassResource(String name, Class resourceClass) {
        this.name = name;
        this.resourceClass = resourceClass;
    }

    public InputStream getInputStream() {
        InputStream is = resourceClass.getResourceAsStream(name);
        // getResourceAsStream gives null for a missing resource, which is turned into an exception
        // here. toURL, by contrast, returns that null as is.
        if (is == null)
            throw new RuntimeException("Can't find resource '" + name +
                    "' in classpath based on class " + resourceClass);
        return is;
    }

    public OutputStream getOutputStream()
    {
        return NullOutputStream.DISCARD;
    }

    public URL toURL() {
        return resourceClass.getResource(name);
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return "ClassPathResource:[" + resourceClass + "->" + getName() + "]";
    }

}
