/*
 * Base factory for geometric objects. It passes dependencies, name, icon and renderer up to
 * AbstractCanvasObjectFactory and keeps a UidGenerator, which it exposes through getLabelGenerator
 * as part of the ILabelableFactory contract.
 */
package sketchpad.model.geom;

import labels.generator.UidGenerator;

import java.util.Set;

import rus.sketchpad.model.IGeomObjectFactory;
import rus.sketchpad.model.ILabelableFactory;
import rus.sketchpad.view.ObjectRenderer;
import sheet.AbstractCanvasObjectFactory;

public abstract class AbstractGeomObjectFactory extends
		AbstractCanvasObjectFactory implements IGeomObjectFactory,
		ILabelableFactory {

	private final UidGenerator labelGenerator;

	public AbstractGeomObjectFactory(Set dependencies, String name,
			String icon, ObjectRenderer renderer,
			UidGenerator labelGenerator) {
		super(dependencies, name, icon, renderer);
		this.labelGenerator = labelGenerator;
	}

	public UidGenerator getLabelGenerator() {
		return labelGenerator;
	}

}
