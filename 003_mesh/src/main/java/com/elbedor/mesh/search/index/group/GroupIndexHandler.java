/*
 * Narrows the generic IndexHandler contract to HibGroup entities, adding no members.
 */
package com.elbedor.mesh.search.index.group;

import com.elbedor.mesh.core.data.group.HibGroup;
import com.elbedor.mesh.core.data.search.IndexHandler;

public interface GroupIndexHandler extends IndexHandler<HibGroup> {
}
