/*
 * Memberless contract implemented by GraphUserPropertiesImpl in this package.
 */
package com.elbedor.mesh.core.data.generic;

public interface UserProperties {
}
