package rus.sketchpad.helpers;

/**
 * Which coordinate form a curve's defining functions use.
 */
public enum CurveType {
    R_FROM_PHI, // r = r(phi)
    X_FROM_Y, // x = x(y)
    Y_FROM_X, // y = y(x)
    GENERAL // x=x(t), y=y(t)
}
