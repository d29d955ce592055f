package rus.sketchpad.helpers;

import persistence.SimpleNode;

/**
 * Корневой узел хранилища, в который читается книга в режиме просмотра.
 */
public class ObjectRegistry extends SimpleNode {

    public ObjectRegistry() {
    }
}
