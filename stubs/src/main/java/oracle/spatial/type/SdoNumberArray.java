// Stand-in for the database's spatial Java API: the SQL type SDO_NUMBER_ARRAY as a Java value.
package oracle.spatial.type;

import java.math.BigDecimal;

public class SdoNumberArray {
  private final BigDecimal[] values;

  public SdoNumberArray(BigDecimal[] values) {
    this.values = values;
  }

  public int length() {
    return values == null ? 0 : values.length;
  }

  public BigDecimal[] getArray() {
    return values;
  }
}
