package net.obrilin.varpool;

import net.obrilin.basetypes.CPDate;
import net.obrilin.basetypes.CPEnum;
import net.obrilin.basetypes.CPTime;
import net.obrilin.basetypes.CPTimeStamp;
import net.obrilin.basetypes.SpecializedMaps;

// ==========================================================
/**
 * Maps varpool type codes to the classes of their values.
 */
final class ClassMap
  extends SpecializedMaps.IntClassMap
{
  /**
   * Creates a default ClassMap implementation.
   */
  ClassMap()
  {
    // Code 15 maps CPEnum here, but type(Object) in AbstractVarpool never returns 15, and blob (2)
    // and varpool (7) have no entry.
    super();
    put(6,  Boolean.class);
    put(11, CPDate.class);
    put(10, CPTimeStamp.class);
    put(5,  Double.class);
    put(4,  Integer.class);
    put(13, String.class);
    put(12, CPTime.class);
    put(15, CPEnum.class);
  }

}
