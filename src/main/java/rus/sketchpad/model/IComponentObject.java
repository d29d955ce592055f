package rus.sketchpad.model;

import app.editor.NameResolver;

import javax.swing.JComponent;

import rus.sketchpad.model.impl.decorative.components.SelectionBorder;

/**
 * Interface for GUI components on canvas.
 */
public interface IComponentObject extends IDecorativeObject {
    public JComponent getComponent();

    public SelectionBorder getComponentBorder();

    /**
     * normalizeCanvasSize grows the canvas bounds to include this point for valid, visible
     * components.
     */
    public Vector2D getOrigin();

    public String getText();

    public void shiftLocation(Vector2D delta);

    /**
     * Get NameResolver for this component.
     */
    public NameResolver getNamesResolver();
}
