/*
 * Chooses at run time which IDependencyChain class to build, by class name, and builds instances
 * of it for trackers. setup must run first. It loads the class, checks that it implements
 * IDependencyChain, and stores the class's public constructor that takes one DependencyTracker.
 * create then calls that stored constructor, and on any exception it logs the error and returns a
 * DependencyChain0 instead.
 */
package rus.sketchpad.model.dependencies;

import java.lang.reflect.Constructor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.dependencies.chainImplementations.DependencyChain0;

public class DependencyChainFactory {

    private static final Log log =
            LogFactory.getLog(DependencyChainFactory.class);

    /**
     * Shared by every caller and null until setup succeeds, so calling create before setup fails
     * inside the try and ends in the fallback.
     */
    private static Constructor implementationConstructor;

    public static void setup(String implementationClassName) throws Exception {
        Class chainClass = Class.forName(implementationClassName);
        if (!IDependencyChain.class.isAssignableFrom(chainClass)) {
            throw new RuntimeException(implementationClassName
                    + " is not derived from IDependencyChain");
        }
        implementationConstructor =
                chainClass.getConstructor(new Class[]{
                        DependencyTracker.class});
        log.info("Implementation of dependency chains: " +
                implementationClassName);
    }

    public static IDependencyChain create(DependencyTracker owner) {
        try {
            return (IDependencyChain) implementationConstructor.newInstance(
                    new Object[]{owner});
        } catch (Exception ex) {
            // Resort to fallback implementation
            log.error(ex);
            return new DependencyChain0(owner);
        }
    }
}
