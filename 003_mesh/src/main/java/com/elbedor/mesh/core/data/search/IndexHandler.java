/*
 * Memberless generic contract, parameterized by a HibCoreElement subtype.
 */
package com.elbedor.mesh.core.data.search;

import com.elbedor.mesh.core.data.HibCoreElement;

public interface IndexHandler<T extends HibCoreElement> {
}
