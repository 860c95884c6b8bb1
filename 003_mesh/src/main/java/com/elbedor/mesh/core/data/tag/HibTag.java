/*
 * Tag element contract that declares nothing beyond HibCoreElement.
 */
package com.elbedor.mesh.core.data.tag;

import com.elbedor.mesh.core.data.HibCoreElement;

public interface HibTag extends HibCoreElement {
}
