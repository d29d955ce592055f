package rus.sketchpad.control.impl.fsm;

import java.util.List;

/**
 * Заместитель, объединяющий несколько объектов листа в один (см. {@link CanvasObjectProxies}).
 */
public final class CanvasObjectMulticastProxy {
    private CanvasObjectMulticastProxy() {
    }

    /**
     * Интерфейс заместителя: возвращает замещаемые объекты.
     */
    public interface CanvasObjectProxy {
        List getProxiedObjects();
    }
}
