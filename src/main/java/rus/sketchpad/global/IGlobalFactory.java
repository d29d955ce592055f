/*
 * Codec that also looks up canvas object factories by id and accepts new codecs and factories
 * after construction.
 */
package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObjectFactory;

import app.settings.Codec;

public interface IGlobalFactory extends Codec {

    public ICanvasObjectFactory getFactory(String factoryId);
    /** A factory can be registered multiply */
    public void registerFactory(Codec factory);
    public void registerFactory(ICanvasObjectFactory factory);

}
