/*
 * Top-level script scope that stands for the application object. The constructor exposes it as a
 * read-only, permanent variable named application, and copies the application's bean properties in
 * as read-only globals. It then registers a fixed set of Java classes and enum types, and adds the
 * shared global library. As a Wrapper it unwraps to the application, and it refuses any parent
 * scope, so it stays at the top of the scope chain.
 */
package scripting.bridge;

import java.awt.Color;
import java.awt.Font;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.animation.Task;
import rus.sketchpad.helpers.scripting.rhino.RhinoConversions;
import rus.sketchpad.helpers.scripting.rhino.RhinoGlobalLibrary;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.PointType;
import rus.sketchpad.view.TextMode;

/**
 * Global scope that allows to import non-defined variables
 * from application object.
 */
public class ApplicationScope
 extends ImporterTopLevel
 implements Wrapper {

    /**
     * Classes passed to defineClasses so scripts can use colours, fonts, tasks, vectors and the
     * display enum types.
     */
    private static final Class[] exportedTypes = {
        Color.class,
        Font.class,

        Task.class,
        Vector2D.class,
        Visibility.class,
        TextMode.class,
        LineVariant.class,
        LineType.class,
        PointType.class,
        AngleType.class,

        EnumType.class,
    };

    private final IApplicationGlobal application;

    public ApplicationScope(Context         context,
                            IApplicationGlobal application)
    {
        super(context);
        this.application = application;

        // The value is the scope itself, so scripts reach the application through this wrapper
        // rather than through the raw Java object.
        defineProperty("application", this, READONLY | PERMANENT);

        try 
        {
            RhinoConversions.defineBeanProperties(this, this.application, READONLY | PERMANENT);
        } 
        catch(Exception ex) 
        {
            throw new RuntimeException("Can't export global object properties", ex);
        }

        RhinoConversions.defineClasses(this, exportedTypes);
        RhinoGlobalLibrary.export(this);
    }

    public String getClassName() {
        return "Application";
    }

    public String toString() {
        return "[object Application]";
    }

    public Object unwrap() {
        return application;
    }

    public void setParentScope(Scriptable parentScope) 
    {
        throw new UnsupportedOperationException("Can't set parent scope for global object!");
    }
}
