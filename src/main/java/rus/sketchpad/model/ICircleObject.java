package rus.sketchpad.model;

/**
 * Interface of circles on canvas.
 */
public interface ICircleObject extends IArcObject, ISmartable {
}
