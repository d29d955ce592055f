/*
 * Reports a Swing component's current size through SizedComponent by delegating getSize to the
 * wrapped JComponent.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Dimension;

import javax.swing.JComponent;

public class ComponentSizeAdapter implements SizedComponent {

    private final JComponent component;

    public ComponentSizeAdapter(JComponent component) {
        this.component = component;
    }

    public Dimension getSize() {
        return component.getSize();
    }

}
