/*
 * Converts angle values between units by going through radians; each constant stores how many
 * radians one of its units equals.
 */
package rus.sketchpad.model;

public enum AngleUnit {
    RADIAN(1.0),
    DEGREE(Math.PI / 180.0), 
    GRADIAN(0.015707963267948967);
    
    private final double factor;
    
    private AngleUnit(final double radianFactor) {
        this.factor = radianFactor;
    }
    
    public double convert(final double value, final AngleUnit from) {
        // Scales into radians with the source factor, then divides by this unit's factor. Example:
        // DEGREE.convert(Math.PI, RADIAN) gives Math.PI * 1.0 / (Math.PI / 180) = 180.
        return value * from.factor / factor;
    }
}
