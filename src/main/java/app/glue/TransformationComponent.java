/*
 * Loads transformation objects and their glues from storage by type name. SUPPORTED_TYPES is
 * handed to the ComponentFactory constructor. load reads the node's "type" attribute and calls the
 * matching class's NodeReader constructor. Each name must appear both in the set and in load's
 * chain, and must equal the string the class passes to its own super constructor.
 */
package app.glue;

import java.util.HashSet;
import java.util.Set;

import app.settings.NodeReader;
import app.settings.StorageException;
import app.transform.TransformedObjectGlue;
import rus.sketchpad.model.impl.decorative.components.ComponentFactory;

/**
 * Класс для фабрики XML-фрагментов для компонента преобразований
 */
public class TransformationComponent extends ComponentFactory {
    /**
     * This is a raw set of type names. It holds fourteen entries, and the HashSet grows past its
     * initial capacity of 10 as they are added.
     */
    private static final Set SUPPORTED_TYPES = new HashSet(10);

    static {
        SUPPORTED_TYPES.add("transformation");
        SUPPORTED_TYPES.add("transformation-glue:translation-two-points");
        SUPPORTED_TYPES.add("transformation-glue:rotation-4-points");
        SUPPORTED_TYPES.add("transformation-glue:rotation-3-points");
        SUPPORTED_TYPES.add("transformation-glue:reflection-line");
        SUPPORTED_TYPES.add("transformation-glue:homothety-5-points");
        SUPPORTED_TYPES.add("transformation-glue:homothety-4-points");
        SUPPORTED_TYPES.add("transformation-glue:homothety-fixed");
        SUPPORTED_TYPES.add("transformation-glue:rotation-fixed");
        SUPPORTED_TYPES.add("transformation-glue:translation-fixed");
        SUPPORTED_TYPES.add("transformation-glue:generic-rotation");
        SUPPORTED_TYPES.add("transformation-glue:generic-homothety");
        SUPPORTED_TYPES.add("transformation-glue:empty");
        SUPPORTED_TYPES.add("transformed-object-glue");
    }

    public TransformationComponent() {
        super("Transformation", "component-transformation", SUPPORTED_TYPES);
    }

    public Object load(NodeReader source) throws StorageException {
        // Each test calls equals on the literal, so a missing type attribute is not dereferenced.
        // It falls through to the final exception instead.
        final String type = source.getAttribute("type");
        Object result;

        if ("transformation".equals(type)) {
            // Each branch hands over the same reader, and the chosen constructor reads its own
            // child nodes from it.
            result = new TransformationObject(this, source);
        } else if ("transformation-glue:translation-two-points".equals(type)) {
            result = new TranslationTwoPointsGlue(source);
        } else if ("transformation-glue:rotation-3-points".equals(type)) {
            result = new ThreePointRotationGlue(source);
        } else if ("transformation-glue:rotation-4-points".equals(type)) {
            result = new RotationGlue(source);
        } else if ("transformation-glue:reflection-line".equals(type)) {
            result = new ReflectionLineGlue(source);
        } else if ("transformation-glue:homothety-5-points".equals(type)) {
            result = new FivePointHomothetyGlue(source);
        } else if ("transformation-glue:homothety-4-points".equals(type)) {
            result = new HomothetyFourPointsGlue(source);
        } else if ("transformed-object-glue".equals(type)) {
            result = new TransformedObjectGlue(source);
        } else if ("transformation-glue:homothety-fixed".equals(type)) {
            result = new HomothetyFixedGlue(source);
        } else if ("transformation-glue:rotation-fixed".equals(type)) {
            result = new RotationFixedGlue(source);
        } else if ("transformation-glue:translation-fixed".equals(type)) {
            result = new TranslationFixedGlue(source);
        } else if ("transformation-glue:generic-rotation".equals(type)) {
            result = new GenericRotationGlue(source);
        } else if ("transformation-glue:generic-homothety".equals(type)) {
            result = new GenericHomothetyGlue(source);
        } else if ("transformation-glue:empty".equals(type)) {
            result = new EmptyGlue(source);
        } else {
            // An unknown type raises IllegalArgumentException, not StorageException.
            throw new IllegalArgumentException("Can't process type '" + type + "'");
        }

        return result;
    }
}
