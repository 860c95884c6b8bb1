/*
 * Project element contract that declares nothing beyond HibCoreElement.
 */
package com.elbedor.mesh.core.data.project;

import com.elbedor.mesh.core.data.HibCoreElement;

public interface HibProject extends HibCoreElement {
}
