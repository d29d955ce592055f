/*
 * Defines three named line kinds. Each kind has a lower and an upper bound, returned by
 * getRangeLower and getRangeUpper. The full list and lookup by name are delegated to the EnumType
 * helpers.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.EnumType;

public final class LineVariant extends EnumType {
  private static final Log log = LogFactory.getLog(LineVariant.class);
  
  public static final LineVariant LINE = new LineVariant("line-variant.line");
  public static final LineVariant RAY = new LineVariant("line-variant.ray");
  public static final LineVariant SEGMENT = new LineVariant("line-variant.segment");
  
  private LineVariant(final String key) {
    super(key);
  }

  /**
   * Together with getRangeLower this gives SEGMENT the range [0, 1], RAY the range [0, +infinity)
   * and LINE the range (-infinity, +infinity).
   */
  public double getRangeUpper() {
    return this == SEGMENT ? 1 : Double.POSITIVE_INFINITY;
  }

  public double getRangeLower() {
    return this == LINE ? Double.NEGATIVE_INFINITY : 0;
  }

  public static List getLineVariants() {
    return getEnumList(LineVariant.class);
  }
  
  public static LineVariant byName(final String name) {
    return (LineVariant) getEnum(LineVariant.class, name);
  }
}
