/*
 * Schema element contract that declares nothing beyond HibCoreElement.
 */
package com.elbedor.mesh.core.data.schema;

import com.elbedor.mesh.core.data.HibCoreElement;

public interface HibSchema extends HibCoreElement {
}
