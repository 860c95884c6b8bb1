/*
 * Group element contract that declares nothing beyond HibCoreElement.
 */
package com.elbedor.mesh.core.data.group;

import com.elbedor.mesh.core.data.HibCoreElement;

public interface HibGroup extends HibCoreElement {
}
