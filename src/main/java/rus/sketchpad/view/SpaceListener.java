/*
 * Callback interface for moves, resizes and transformation changes of a coordinate space.
 */
package rus.sketchpad.view;

public interface SpaceListener {
    void spaceMoved();

    void spaceResized();

    void transformationChanged();
}
