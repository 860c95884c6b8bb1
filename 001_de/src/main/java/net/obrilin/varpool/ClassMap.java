/*
 * Builds a lookup from integer type codes to value classes by filling the inherited IntClassMap in
 * its constructor, so every new instance gets the same eight pairs put here; BLOB and VARPOOL
 * codes are not put.
 */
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
    super();
    put(VarpoolConsts.BOOLEAN,  Boolean.class);
    put(VarpoolConsts.DATE, CPDate.class);
    // DT is the timestamp code, the same one AbstractVarpool.type returns for CPTimeStamp values.
    put(VarpoolConsts.DT, CPTimeStamp.class);
    put(VarpoolConsts.FP,  Double.class);
    put(VarpoolConsts.INTEGER,  Integer.class);
    put(VarpoolConsts.STRING, String.class);
    put(VarpoolConsts.TIME, CPTime.class);
    put(VarpoolConsts.VPTYPE_ENUM, CPEnum.class);
  }

}
