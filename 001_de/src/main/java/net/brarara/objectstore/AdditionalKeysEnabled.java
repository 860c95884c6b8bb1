/*
 * Exposes a per-object map where the controller records each indexed key value.
 */
package net.brarara.objectstore;

import java.util.Map;

public interface AdditionalKeysEnabled
{
  public Map      getAdditionalDatas();

  public void     setAdditionalDatas( Map                                     aAdditionalDatas );
}
